// Stands in for Readium kotlin-toolkit 3.x (org.readium.r2.streamer.parser.epub: EpubParser, EpubPositionsService);
// see ../../PublicationOpener.kt.
package org.readium.r2.streamer.parser.epub

import java.util.zip.ZipFile
import org.jsoup.Jsoup
import org.jsoup.nodes.Element
import org.jsoup.parser.Parser
import org.readium.r2.shared.publication.Link
import org.readium.r2.shared.publication.Publication
import org.readium.r2.shared.util.Url
import org.readium.r2.shared.util.asset.Asset
import org.readium.r2.shared.util.mediatype.MediaType

class EpubPositionsService {
    interface ReflowableStrategy {
        data class ArchiveEntryLength(val pageLength: Int) : ReflowableStrategy
    }
}

/**
 * Keeps reflowableStrategy without using it, so positions are one per resource; Readium's
 * ArchiveEntryLength splits each resource by its archive entry length into positions of
 * pageLength.
 */
class EpubParser(val reflowableStrategy: EpubPositionsService.ReflowableStrategy = EpubPositionsService.ReflowableStrategy.ArchiveEntryLength(1024)) {
    fun parse(asset: Asset): Publication {
        // Every entry is read into memory here at once, whereas Readium reads an entry from the
        // archive only when its resource is read.
        val entries = ZipFile(asset.file).use { zip -> zip.entries().toList().filter { !it.isDirectory }.associate { it.name to zip.getInputStream(it).readBytes() } }
        fun xml(path: String) = Jsoup.parse(String(entries.getValue(path)), "", Parser.xmlParser())
        val opfPath = xml("META-INF/container.xml").selectFirst("rootfile")!!.attr("full-path")
        val base = opfPath.substringBeforeLast('/', "").let { if (it.isEmpty()) "" else "$it/" }
        fun resolve(dir: String, href: String) = java.net.URI("x:/$dir").resolve(href.substringBefore('#')).path.removePrefix("/") +
            href.substringAfter('#', "").let { if (it.isEmpty()) "" else "#$it" }
        val opf = xml(opfPath)
        val items = opf.select("manifest > item").associateBy { it.attr("id") }
        val readingOrder = opf.select("spine > itemref").mapNotNull { items[it.attr("idref")] }.map {
            Link(Url(resolve(base, it.attr("href")))!!, MediaType(it.attr("media-type")))
        }
        val nav = items.values.firstOrNull { "nav" in it.attr("properties").split(' ') }
        val ncx = items.values.firstOrNull { it.attr("media-type") == "application/x-dtbncx+xml" }
        val toc = when {
            nav != null -> {
                val path = resolve(base, nav.attr("href"))
                val dir = path.substringBeforeLast('/', "").let { if (it.isEmpty()) "" else "$it/" }
                fun links(list: Element?): List<Link> = list?.children()?.filter { it.tagName() == "li" }?.mapNotNull { li ->
                    li.selectFirst("a")?.let { Link(Url(resolve(dir, it.attr("href")))!!, title = it.text(), children = links(li.selectFirst("ol"))) }
                } ?: emptyList()
                links(xml(path).select("nav").firstOrNull { it.attr("epub:type") == "toc" }?.selectFirst("ol"))
            }
            ncx != null -> {
                val path = resolve(base, ncx.attr("href"))
                val dir = path.substringBeforeLast('/', "").let { if (it.isEmpty()) "" else "$it/" }
                fun points(parent: Element): List<Link> = parent.children().filter { it.tagName() == "navPoint" }.map {
                    Link(Url(resolve(dir, it.selectFirst("content")!!.attr("src")))!!, title = it.selectFirst("text")?.text(), children = points(it))
                }
                points(xml(path).selectFirst("navMap")!!)
            }
            else -> emptyList()
        }
        return Publication(readingOrder, toc) { url -> entries[url.toString().substringBefore('#')] }
    }
}
