/*
 * Converts glossary entries to and from the Realm-stored RealmGlossary, copying fields one-to-one
 * except part of speech, which is stored as its short code.
 */
package hk.obnelor.elibraryplusreader.data.models.glossary

/**
 * A stored code matching no enum value, such as "x", becomes NOUN instead of failing.
 */
fun RealmGlossary.toGlossary() =  Glossary(
    id = id,
    bookId = bookId,
    chapterHref = chapterHref,
    chapterTitle = chapterTitle,
    chapterTermId = chapterTermId,
    wording = wording,
    partOfSpeech = EPUBGlossaryPartOfSearch.entries.find {it.value == partOfSpeech} ?:
        EPUBGlossaryPartOfSearch.NOUN,
    translation = translation,
    audioFileName = audioFileName
)

fun Glossary.toRealmGlossary() = RealmGlossary().apply {
    id = this@toRealmGlossary.id
    bookId = this@toRealmGlossary.bookId
    chapterHref = this@toRealmGlossary.chapterHref
    chapterTitle = this@toRealmGlossary.chapterTitle
    chapterTermId = this@toRealmGlossary.chapterTermId
    wording = this@toRealmGlossary.wording
    partOfSpeech = this@toRealmGlossary.partOfSpeech.value
    translation = this@toRealmGlossary.translation
    audioFileName = this@toRealmGlossary.audioFileName

}
