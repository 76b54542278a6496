/*
 * Parts of speech for glossary entries, each with a short stored code.
 */
package hk.obnelor.elibraryplusreader.data.models.glossary

import kotlinx.serialization.Serializable

@Serializable
enum class EPUBGlossaryPartOfSearch(val value: String) {
    NOUN("n"), VERB("v"), ADJECTIVE("adj"), ADVERB("adv"),
}
