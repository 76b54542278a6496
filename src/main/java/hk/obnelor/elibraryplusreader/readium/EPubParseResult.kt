/*
 * Bundles everything one EPUB parse produces: the book record, its chapters, pages and glossary
 * entries, plus the parser's metadata about that parse.
 */
package hk.obnelor.elibraryplusreader.readium

import hk.obnelor.elibraryplusreader.data.models.book.Book
import hk.obnelor.elibraryplusreader.data.models.chapter.EPUBChapter
import hk.obnelor.elibraryplusreader.data.models.glossary.Glossary
import hk.obnelor.elibraryplusreader.data.models.page.Page
import hk.obnelor.elibraryplusreader.utils.EPubParser

data class EPubParseResult(
    val book: Book,
    val chapters: List<EPUBChapter>,
    val pages: List<Page>,
    val glossaries: List<Glossary>,
    val parseMetadata: EPubParser.ParseMetadata
)
