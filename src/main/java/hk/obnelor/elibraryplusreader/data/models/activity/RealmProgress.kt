/*
 * Stores a Realm reading position for a book, user and device type, with optional cfiRange, page
 * number and content.
 */
package hk.obnelor.elibraryplusreader.data.models.activity

import io.realm.RealmObject

open class RealmProgress(
    var id: Int = 0,
    var bookId: Int = 0,
    var userId: Int = 0,
    var deviceType: String = "",
    var progress: Int = 0,
    var cfiRange: String? = null,
    var pageNum: Int? = null,
    var content: String? = null,
) : RealmObject()
