/*
 * Realm-stored form of a glossary entry, keyed by the string id, with every field marked required.
 */
package hk.obnelor.elibraryplusreader.data.models.glossary

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.annotations.Required

open class RealmGlossary: RealmObject() {
    @PrimaryKey
    @Required
    var id: String = ""

    @Required
    var bookId: Int = 0

    @Required
    var chapterHref: String = ""

    @Required
    var chapterTitle: String = ""

    @Required
    var chapterTermId: String = ""

    @Required
    var wording: String = ""

    /**
     * Holds the short code of an EPUBGlossaryPartOfSearch value, such as "adj", not the enum name.
     */
    @Required
    var partOfSpeech: String = ""

    @Required
    var translation: String = ""

    @Required
    var audioFileName: String = ""
}
