/*
 * Keeps a Realm copy of EPUBProgressLog's fields, keyed by the string id. The class is open and
 * every field has a default because Realm subclasses models and needs a no-argument constructor.
 */
package hk.obnelor.elibraryplusreader.data.models.activity

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class RealmProgressLog(
    @PrimaryKey
    var id: String = "",
    var bookId: Int = 0,
    var userId: Int = 0,
    var progress: Int = 0,
    var cfiRange: String? = null,
    var pageNum: Int? = null,
    var content: String? = null,
    var startTimestamp: Long = 0L,
    var endTimestamp: Long = 0L,
) : RealmObject()
