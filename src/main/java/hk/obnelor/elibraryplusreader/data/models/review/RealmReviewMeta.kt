/*
 * Per-book review summary. Because bookId is the primary key, each book has at most one row.
 */
package hk.obnelor.elibraryplusreader.data.models.review

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class RealmReviewMeta : RealmObject() {
    @PrimaryKey
    var bookId: Int = 0
    var averageStarRating: Double = 0.0
    var totalReviews: Int = 0
}
