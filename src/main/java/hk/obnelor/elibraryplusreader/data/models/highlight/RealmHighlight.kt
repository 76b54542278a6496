/*
 * Realm-stored record of a text highlight: its location in the book by href and CFI range, the
 * selected text with optional surrounding context, style, note, timestamp and sync state.
 */
package hk.obnelor.elibraryplusreader.data.models.highlight

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class RealmHighlight : RealmObject() {

    @PrimaryKey
    var id: String = ""

    var bookId: Int = 0
    var userId: Int = 0
    var href: String = ""
    var cfiRange: String = ""

    var contentBefore: String? = null
    var content: String = ""
    var contentAfter: String? = null

    var typeString: String = ""
    var colorHexString: String = ""
    var note: String = ""

    var date: Long = 0

    // Stores the name of a PendingSyncStatus value
    var pendingSyncStatus: String = "NONE"
}
