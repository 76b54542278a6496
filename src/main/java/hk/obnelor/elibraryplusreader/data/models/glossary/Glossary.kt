/*
 * Parcelable glossary entry that links a word, its part of speech, translation and audio file name
 * to a book chapter; a new random UUID id is used only when no id is passed, while reading from
 * storage passes the stored id.
 */
package hk.obnelor.elibraryplusreader.data.models.glossary

import android.os.Parcelable
import java.util.UUID
import kotlinx.parcelize.Parcelize

@Parcelize
data class Glossary(
    val id: String = UUID.randomUUID().toString(),  //just for unique per each glossary item
    val bookId: Int,
    val chapterHref: String,
    val chapterTitle: String,
    val chapterTermId: String,
    val wording: String,
    val partOfSpeech: EPUBGlossaryPartOfSearch,
    val translation: String,
    val audioFileName: String
) : Parcelable
