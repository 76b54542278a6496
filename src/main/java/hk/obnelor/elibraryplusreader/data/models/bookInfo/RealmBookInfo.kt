/*
 * Persists the same book metadata as a mutable Realm object keyed by id, with every other field
 * nullable and unset by default.
 */
package hk.obnelor.elibraryplusreader.data.models.bookInfo

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * Open because Realm subclasses model classes.
 */
open class RealmBookInfo : RealmObject() {

    /**
     * The default of -1 is shared by any object whose id is never assigned, so two such objects
     * clash on this primary key.
     */
    @PrimaryKey
    var id: Int = -1

    var category: String? = null

    var title: String? = null

    var remarks_type: String? = null

    var adapted_by: String? = null

    var abridged_by: String? = null

    var edited_by: String? = null

    var isbn: String? = null

    var publisher: String? = null

    var epublisher: String? = null

    var copyright_year: String? = null

    var copyright_statement: String? = null

    var eclass_logo: Int? = null

    var level: Int? = null

    var lexile_level: String? = null

    var remarks: String? = null

    var worksheet_filename: String? = null

    var language: String? = null

    var worksheet_answer_filename: String? = null

    var input_format: Int? = null

    var author: String? = null

    var author_type: String? = null
}
