/*
 * Pairs an EPUB chapter with its Readium publication link as a single immutable value.
 */
package hk.obnelor.elibraryplusreader.presentation.tableOfContents.viewmodel

import hk.obnelor.elibraryplusreader.data.models.chapter.EPUBChapter
import org.readium.r2.shared.publication.Link

data class ChapterAndLink(
    val chapter: EPUBChapter,
    val link: Link
)
