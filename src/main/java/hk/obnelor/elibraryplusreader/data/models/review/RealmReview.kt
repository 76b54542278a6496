/*
 * Realm storage form of a review, keyed by its id.
 */
package hk.obnelor.elibraryplusreader.data.models.review

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class RealmReview : RealmObject() {
    @PrimaryKey
    var id: String = ""
    var chiName: String = ""
    var engName: String = ""
    var content: String = ""
    /**
     * Holds a PendingSyncStatus enum name as text. toReview maps any name it cannot parse back to
     * NONE.
     */
    var pendingSyncStatus: String = "NONE"
    var bookId: Int = 0
    var createDate: Long = 0L
    var likeCount: Int = 0
    var liked: Boolean = false
    var star: Int = 0
    var userId: Int = 0
}
