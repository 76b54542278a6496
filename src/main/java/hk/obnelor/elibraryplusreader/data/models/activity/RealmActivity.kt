/*
 * Stores per-book, per-user reading totals in Realm: views, reading time, and the nullable highest
 * progress and last-accessed values.
 */
package hk.obnelor.elibraryplusreader.data.models.activity

import io.realm.RealmObject

open class RealmActivity(
    var id: String = "",
    var bookId: Int = 0,
    var userId: Int = 0,
    var totalViews: Int = 0,
    var totalReadingTime: Int = 0,
    var maxProgress: Int? = null,
    var lastAccessed: Long? = null,
) : RealmObject()
