/*
 * Holds one note as a Realm row, with its sync state stored as text that the DAO matches by name.
 */
package hk.obnelor.elibraryplusreader.data.models.note

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class RealmNote : RealmObject() {
    /**
     * The primary key lets insertOrUpdate overwrite a note with the same id instead of adding a
     * duplicate.
     */
    @PrimaryKey
    var id: String = ""
    var date: Long = 0
    var userId: Int = 0
    var bookId: Int = 0
    var content: String = ""
    var cfiRange: String? = null
    var pageNum: Int? = null
    var href: String = ""
    var note: String = ""
    var pendingSyncStatus: String = "NONE" // NONE, ADD, UPDATE, DELETE

}
