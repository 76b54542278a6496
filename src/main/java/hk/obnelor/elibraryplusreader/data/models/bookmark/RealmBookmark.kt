/*
 * Realm row that stores a bookmark locally, keyed by id. Colour is kept as a hex string, the form
 * EPUBBookmarkColor.fromHexCode accepts, and sync status as text defaulting to NONE.
 */
package hk.obnelor.elibraryplusreader.data.models.bookmark

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class RealmBookmark : RealmObject() {
    @PrimaryKey
    var id: String = ""
    var bookId: Int = -1
    var userId: Int = -1
    var href: String = ""
    var cfiRange: String? = null
    var pageNum: Int? = null
    var content: String = ""
    var colorHexString: String = ""
    var date: Long = -1L
    var pendingSyncStatus: String = "NONE"
}
