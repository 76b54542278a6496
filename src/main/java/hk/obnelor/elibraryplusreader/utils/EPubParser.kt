/*
 * Reads an EPUB archive into a Book record, its chapters, its pages and its glossary entries. The
 * public entry point opens the archive on the IO dispatcher. It finds the OPF package through
 * META-INF/container.xml and builds the Book from its metadata. It then takes chapters either from
 * the NCX table of contents or from the spine, and splits each chapter's XHTML into pages.
 * Glossary entries are pulled from each chapter's markup after chapters are known. The page count
 * is written back onto the Book before the result is returned. Any failure ends up as a failed
 * Result rather than a thrown exception.
 */
package hk.obnelor.elibraryplusreader.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

import hk.obnelor.elibraryplusreader.ELibraryReader
import hk.obnelor.elibraryplusreader.data.models.BookType
import hk.obnelor.elibraryplusreader.data.models.EPUBDisplaySettings
import hk.obnelor.elibraryplusreader.data.models.EPUBSpineItem
import hk.obnelor.elibraryplusreader.data.models.EPUBStructure
import hk.obnelor.elibraryplusreader.data.models.book.Book
import hk.obnelor.elibraryplusreader.data.models.chapter.EPUBChapter
import hk.obnelor.elibraryplusreader.data.models.glossary.EPUBGlossaryPartOfSearch
import hk.obnelor.elibraryplusreader.data.models.glossary.Glossary
import hk.obnelor.elibraryplusreader.data.models.page.Page

import java.io.File
import java.io.FileOutputStream
import java.io.InputStreamReader
import java.util.UUID
import java.util.regex.Pattern
import java.util.zip.ZipFile

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.jsoup.Jsoup
import org.jsoup.nodes.Document

import timber.log.Timber

/**
 * Has no fields, so one instance can be reused; every call reopens the archive and rebuilds all
 * state from the OPF.
 */
class EPubParser {

    // MARK: - Data Classes
    data class ParseResult(
        val book: Book,
        val chapters: List<EPUBChapter>,
        val pages: List<Page>,
        val glossaries: List<Glossary> = emptyList(),
        val readiumPublication: Any? = null, // Readium publication object
        val parseMetadata: ParseMetadata = ParseMetadata()
    )


    /**
     * One NCX navPoint, with its label and the file part of its target; any fragment after '#' has
     * already been stripped.
     */
    data class TOCEntry(
        val title: String,
        val targetFile: String
    )

    // MARK: - Private Configuration Parsers

    private fun extractDisplaySettings(opfDoc: Document): EPUBDisplaySettings {
        /**
         * Each flag falls back to its own default when the OPF does not state it; only
         * isRightToLeft defaults to false.
         */
        return try {
            EPUBDisplaySettings(
                enableDisplayMode = getBooleanMeta(opfDoc, "enabledisplaymode", true),
                enableZoom = getBooleanMeta(opfDoc, "enablezoom", true),
                enableSearch = getBooleanMeta(opfDoc, "enablesearch", true),
                enableThemeSetting = getBooleanMeta(opfDoc, "enablethemesetting", true),
                enableHighlight = getBooleanMeta(opfDoc, "enablehighlight", true),
                enableFontSize = getBooleanMeta(opfDoc, "enablefontsize", true),
                enableGlossary = getBooleanMeta(opfDoc, "enableglossary", true),
                enableTTS = getBooleanMeta(opfDoc, "enabletts", true),
                enableToc = getBooleanMeta(opfDoc, "enabletoc", true),
                isRightToLeft = getBooleanMeta(opfDoc, "isRightToLeft", false)
            )
        } catch (e: Exception) {
            Timber.w(e, "Failed to extract display settings, using defaults")
            EPUBDisplaySettings()
        }
    }

    /**
     * Looks first for a meta element named "dc:<name>" and reads its content attribute, then for a
     * <dc:name> element and reads its text.
     */
    private fun getBooleanMeta(opfDoc: Document, metaName: String, defaultValue: Boolean): Boolean {
        // The empty-string checks make an absent or blank value fall through to the next source
        // and finally to the default.
        val metaNode = opfDoc.select("meta[name=dc:$metaName]").attr("content").takeIf { it.isNotEmpty() }
            ?: opfDoc.select("dc|$metaName").text().takeIf { it.isNotEmpty() }

        // Matching ignores case, so "YES" gives true and "0" gives false, while any other text
        // such as "maybe" gives defaultValue.
        return when (metaNode?.lowercase()) {
            "1", "true", "yes" -> true
            "0", "false", "no" -> false
            else -> defaultValue
        }
    }

    /**
     * Captures spine order and manifest maps for storage on the Book; a failure yields null rather
     * than stopping the import.
     */
    private fun extractEPUBStructure(opfDoc: Document, opfPath: String): EPUBStructure? {
        return try {
            // The spine item id is null when the itemref has no id attribute or an empty one.
            val spineItems = opfDoc.select("spine itemref").map { itemref ->
                EPUBSpineItem(
                    idref = itemref.attr("idref"),
                    id = itemref.attr("id").takeIf { it.isNotEmpty() }
                )
            }

            // With associate, a manifest id that appears twice keeps the href of its last item.
            val manifest = opfDoc.select("manifest item").associate { item ->
                item.attr("id") to item.attr("href")
            }

            val mediaTypeMap = opfDoc.select("manifest item").associate { item ->
                item.attr("id") to item.attr("media-type")
            }

            EPUBStructure(
                spine = spineItems,
                manifest = manifest,
                mediaTypes = mediaTypeMap,
                opfPath = opfPath
            )
        } catch (e: Exception) {
            Timber.w(e, "Failed to extract EPUB structure")
            null
        }
    }
    /**
     * tocBased is true only when chapters came from the NCX path; parsingTime is filled in by
     * parseEpub after parsing ends.
     */
    data class ParseMetadata(
        val readiumSuccess: Boolean = false,
        val opfPath: String? = null,
        val parsingTime: Long = 0,
        val tocBased: Boolean = false
    )
    /**
     * Each subtype carries its own message, which parseEpub's runCatching keeps inside the failed
     * Result.
     */
    sealed class EPubParserException : Exception() {
        data class InvalidEPubFormat(override val message: String) : EPubParserException()
        data class ContentExtractionError(override val message: String) : EPubParserException()
        data class ReadiumIntegrationError(override val message: String) : EPubParserException()
    }

    /**
     * Returns the absolute path of a JPEG copy of the cover, or null when there is no cover item,
     * no matching entry, an image that cannot be decoded, or any exception.
     */
    private fun extractCoverPath(context: Context, zipFile: ZipFile, opfDoc: Document, opfPath: String): String? {
        return try {
            // An item marked properties="cover-image" wins; otherwise the first manifest image
            // whose href contains "cover" is used.
            val coverItem = opfDoc.select("manifest item[properties=cover-image]").firstOrNull()
                ?: opfDoc.select("manifest item[href*=cover][media-type^=image]").firstOrNull()

            coverItem?.attr("href")?.let { href ->
                val fullPath = resolveHref(opfPath, href)
                // The href is resolved against the OPF folder, because manifest hrefs are relative
                // to the OPF and not to the archive root.
                zipFile.getEntry(fullPath)?.let { entry ->
                    val imageData = zipFile.getInputStream(entry).use { it.readBytes() }
                    // decodeByteArray returns null for data it cannot decode, and this ends the
                    // let with null, so no file is written.
                    val bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.size) ?: return@let null

                    // Every cover is re-encoded to JPEG at quality 90, including PNG sources, and
                    // is named by the current time in milliseconds.
                    val imagePath = File(context.filesDir, "covers/${System.currentTimeMillis()}.jpg")
                    imagePath.parentFile?.mkdirs()

                    FileOutputStream(imagePath).use { out ->
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
                    }
                    imagePath.absolutePath
                }
            }
        } catch (e: Exception) {
            Timber.e(e, "Failed to extract cover image")
            null
        }
    }

    /**
     * Writes chapter id, title and resolved path to the debug log only; it has no effect on the
     * result.
     */
    private fun logChaptersStructure(chapters: List<EPUBChapter>) {
        Timber.d("=== Chapters Structure ===")
        chapters.forEach { chapter ->
            Timber.d("Chapter:")
            Timber.d("  ID: ${chapter.id}")
            Timber.d("  Title: ${chapter.title}")
            Timber.d("  Path: ${chapter.locatorHref}")
        }
    }

    /**
     * Writes the OPF metadata, manifest and spine to the debug log, which helps when a book's
     * paths fail to resolve.
     */
    private fun logOpfStructure(opfDoc: Document) {
        Timber.d("=== OPF Structure ===")
        Timber.d("Metadata:")
        opfDoc.select("metadata").first()?.children()?.forEach {
            Timber.d("${it.tagName()}: ${it.text()}")
        }
        Timber.d("Manifest items:")
        opfDoc.select("manifest item").forEach { item ->
            val id = item.attr("id")
            val href = item.attr("href")
            val mediaType = item.attr("media-type")
            Timber.d("ID: $id, Href: $href, Media-type: $mediaType")
        }
        Timber.d("Spine items:")
        opfDoc.select("spine itemref").forEach { itemref ->
            Timber.d("IDRef: ${itemref.attr("idref")}")
        }
    }

    /**
     * Numbers pages from 1 in chapter order across the whole book by using the running list size
     * plus one.
     */
    private fun parsePages(zipFile: ZipFile, chapters: List<EPUBChapter>): MutableList<Page> {
        val allPages = mutableListOf<Page>()

        for (chapter in chapters) {
            try {
                val content = readEntryContent(zipFile, chapter.locatorHref)
                val doc = Jsoup.parse(content)
                val headHtml = doc.head().children().toString()

                // Find div elements with class 'page'
                val pageElements = doc.select("div.page")

                // A chapter with no div.page becomes one page holding the whole body, so every
                // readable chapter yields at least one page.
                if (pageElements.isEmpty()) {
                    // If no page elements found, treat entire content as one page
                    val page = Page(
                        id = UUID.randomUUID().toString(),
                        bookId = chapter.bookId,
                        chapterId = chapter.id,
                        headContent = headHtml,
                        bodyContent = doc.body().html(),
                        pageNumber = allPages.size + 1
                    )
                    allPages.add(page)
                } else {
                    // Each div.page becomes a page with its own outer HTML, and every page carries
                    // the chapter's full head so styles still apply.
                    for (pageElement in pageElements) {
                        val page = Page(
                            id = UUID.randomUUID().toString(),
                            bookId = chapter.bookId,
                            chapterId = chapter.id,
                            headContent = headHtml,
                            bodyContent = pageElement.outerHtml(),
                            pageNumber = allPages.size + 1
                        )
                        allPages.add(page)
                    }
                }
            } catch (e: Exception) {
                // A chapter that cannot be read is skipped and logged; later chapters still number
                // on from the current list size, so page numbers have no gaps.
                Timber.e(e, "Error parsing pages for chapter: ${chapter.title}")
            }
        }

        return allPages
    }

    /**
     * Logs the first page and a count of pages per chapter id, for debugging only.
     */
    private fun logPagesStructure(pages: List<Page>) {
        Timber.d("=== Pages Structure ===")
        Timber.d("Total Pages: ${pages.size}")
        if (pages.isNotEmpty()) {
            val firstPage = pages.first()
            Timber.d("First Page Details:")
            Timber.d("  ID: ${firstPage.id}")
            Timber.d("  Book ID: ${firstPage.bookId}")
            Timber.d("  Chapter ID: ${firstPage.chapterId}")
            Timber.d("  Page Number: ${firstPage.pageNumber}")
            Timber.d("  Head Content Length: ${firstPage.headContent.length}")
            Timber.d("  Body Content Length: ${firstPage.bodyContent.length}")
        }

        // Counts pages per chapter id; a chapter with no pages does not appear here.
        val chapterPages = pages.groupBy { it.chapterId }
            .mapValues { it.value.size }
        Timber.d("Pages per Chapter:")
        chapterPages.forEach { (chapterId, count) ->
            Timber.d("  Chapter $chapterId: $count pages")
        }
    }



    // MARK: - Private Helper Methods

    private suspend fun parseWithTraditionalOnly(context: Context, file: File): ParseResult = withContext(Dispatchers.IO) {
        // The archive stays open for every step below and is closed when the block ends, even when
        // a step throws.
        ZipFile(file).use { zipFile ->
            val (opfDoc, opfPath) = getOpfDocument(zipFile)
            logOpfStructure(opfDoc)

            val book = parseBook(context, zipFile, opfDoc, opfPath)
            Timber.d("Book parsed: ${book.title}")

            // TEXT books try the table of contents first, while every other type goes straight to
            // spine chapters with split pages and reports tocBased as false.
            val (chapters, pages, isTOCBased) = if (book.bookType == BookType.TEXT) {
                parseTextBookChaptersAndPages(zipFile, opfDoc, opfPath, book.id)
            } else {
                val chaptersResult = parseChapters(zipFile, opfDoc, opfPath, book.id)
                val pagesResult = parsePages(zipFile, chaptersResult)
                Triple(chaptersResult, pagesResult, false)
            }

            logChaptersStructure(chapters)
            logPagesStructure(pages)

            // Parse glossaries for all chapters
            val glossaries = parseAllGlossaries(zipFile, chapters, book.id)
            Timber.d("Parsed ${glossaries.size} glossary entries")

            // Update book page count
            book.totalPages = pages.size

            // This path never builds a reading-system publication, so readiumPublication stays
            // null and readiumSuccess stays false.
            ParseResult(
                book = book,
                chapters = chapters,
                pages = pages,
                glossaries = glossaries,
                readiumPublication = null,
                parseMetadata = ParseMetadata(
                    readiumSuccess = false,
                    opfPath = opfPath,
                    tocBased = isTOCBased
                )
            )
        }
    }

    /**
     * Returns chapters, pages and whether the TOC was used; any exception in the TOC attempt is
     * logged and the spine path runs instead.
     */
    private fun parseTextBookChaptersAndPages(zipFile: ZipFile, opfDoc: Document, opfPath: String, bookId: Int): Triple<List<EPUBChapter>, List<Page>, Boolean> {
        Timber.d("Starting TOC-based text book parsing")

        // Try TOC-based page splitting first
        try {
            // The spine's toc attribute names the manifest item of the NCX file; if it is missing,
            // the href lookup gives an empty string.
            val tocId = opfDoc.select("spine").attr("toc")
            val ncxHref = opfDoc.select("manifest item#$tocId").attr("href")

            // An empty NCX href, or an NCX with no usable entries, skips to the spine fallback
            // without an exception.
            if (ncxHref.isNotEmpty()) {
                val ncxPath = resolveHref(opfPath, ncxHref)
                val ncxContent = readEntryContent(zipFile, ncxPath)
                val tocEntries = extractTOCEntries(ncxContent)

                // Only entries with both a title and a target count, so an NCX of empty labels
                // also falls back to the spine.
                if (tocEntries.isNotEmpty()) {
                    Timber.d("Found ${tocEntries.size} TOC entries, using TOC-based parsing")
                    return parseTOCBasedChaptersAndPages(zipFile, opfDoc, opfPath, bookId, tocEntries)
                }
            }
        } catch (e: Exception) {
            Timber.w(e, "TOC-based parsing failed, falling back to spine-based parsing")
        }

        // Fallback to traditional spine-based parsing
        Timber.d("Using traditional spine-based parsing")
        // This fallback throws InvalidEPubFormat when there is no NCX, and that exception is not
        // caught here.
        val chapters = parseChapters(zipFile, opfDoc, opfPath, bookId)
        val pages = parsePages(zipFile, chapters)
        return Triple(chapters, pages, false)
    }

    /**
     * Chapters follow TOC order rather than spine order, and spine items that no TOC entry points
     * to get no chapter at all.
     */
    private fun parseTOCBasedChaptersAndPages(
        zipFile: ZipFile,
        opfDoc: Document,
        opfPath: String,
        bookId: Int,
        tocEntries: List<TOCEntry>
    ): Triple<List<EPUBChapter>, List<Page>, Boolean> {
        val chapters = mutableListOf<EPUBChapter>()
        val pages = mutableListOf<Page>()

        // Each TOC target is matched to the first spine item whose manifest href ends with it; an
        // entry with no match is skipped by continue.
        val spineIds = opfDoc.select("spine itemref").map { it.attr("idref") }
        val manifest = opfDoc.select("manifest item").associate { item ->
            item.attr("id") to item.attr("href")
        }

        // Create chapters from TOC entries
        for ((index, tocEntry) in tocEntries.withIndex()) {
            // Match TOC entry to spine item
            val chapterId = spineIds.find { id ->
                manifest[id]?.let { href ->
                    href.endsWith(tocEntry.targetFile) || href == tocEntry.targetFile
                } ?: false
            } ?: continue
            // Several TOC entries can point to one file once fragments are stripped, for example
            // ch1.xhtml#a and ch1.xhtml#b; only the first creates a chapter and gives it its
            // title.
            if (chapters.any { it.id == chapterId }) continue

            // locatorHref is the archive path, built from the OPF folder, that readEntryContent
            // later reads.
            val chapter = EPUBChapter(
                id = chapterId,
                bookId = bookId,
                title = tocEntry.title,
                locatorHref = resolveHref(opfPath, manifest[chapterId] ?: ""),
                progression = 0.0
            )
            chapters.add(chapter)

            // Parse content for this chapter
            val chapterPages = parseChapterPages(zipFile, chapter, pages.size + 1)
            // Passing pages.size + 1 keeps numbering continuous; if chapter one gave three pages,
            // chapter two starts at page 4.
            pages.addAll(chapterPages)
        }

        // The third value marks the result as TOC based, which ends up in ParseMetadata.tocBased.
        return Triple(chapters, pages, true)
    }

    /**
     * Numbers pages from startingPageNumber upward; on any error the pages built so far are
     * returned, or an empty list if none were built.
     */
    private fun parseChapterPages(zipFile: ZipFile, chapter: EPUBChapter, startingPageNumber: Int): List<Page> {
        val chapterPages = mutableListOf<Page>()

        try {
            val content = readEntryContent(zipFile, chapter.locatorHref)
            val doc = Jsoup.parse(content)
            val headHtml = doc.head().children().toString()

            // Find div elements with class 'page'
            val pageElements = doc.select("div.page")

            // Without div.page elements the whole body is one page at startingPageNumber.
            if (pageElements.isEmpty()) {
                // If no page elements found, treat entire chapter content as one page
                val page = Page(
                    id = UUID.randomUUID().toString(),
                    bookId = chapter.bookId,
                    chapterId = chapter.id,
                    headContent = headHtml,
                    bodyContent = doc.body().html(),
                    pageNumber = startingPageNumber
                )
                chapterPages.add(page)
            } else {
                // With a start of 4 and three div.page elements, the pages get numbers 4, 5 and 6.
                for ((index, pageElement) in pageElements.withIndex()) {
                    val page = Page(
                        id = UUID.randomUUID().toString(),
                        bookId = chapter.bookId,
                        chapterId = chapter.id,
                        headContent = headHtml,
                        bodyContent = pageElement.outerHtml(),
                        pageNumber = startingPageNumber + index
                    )
                    chapterPages.add(page)
                }
            }
        } catch (e: Exception) {
            Timber.e(e, "Error parsing pages for chapter: ${chapter.title}")
        }

        return chapterPages
    }

    /**
     * Returns the valid entries in document order; a parse error returns whatever was gathered
     * before it.
     */
    private fun extractTOCEntries(ncxContent: String): List<TOCEntry> {
        val entries = mutableListOf<TOCEntry>()
        try {
            val ncxDoc = Jsoup.parse(ncxContent)
            // select finds nested navPoints too, so sub-entries are included after their parent.
            ncxDoc.select("navPoint").forEach { navPoint ->
                val title = navPoint.selectFirst("navLabel text")?.text() ?: ""
                // Drops the fragment, so "Text/ch2.xhtml#sec1" becomes "Text/ch2.xhtml".
                val src = navPoint.select("content").attr("src").split("#").firstOrNull() ?: ""

                // Entries without a label or without a target are skipped silently.
                if (title.isNotEmpty() && src.isNotEmpty()) {
                    entries.add(TOCEntry(title, src))
                }
            }
        } catch (e: Exception) {
            Timber.e(e, "Error extracting TOC entries")
        }

        return entries
    }

    /**
     * Returns the parsed OPF together with its archive path; the path is needed to resolve every
     * manifest href.
     */
    private fun getOpfDocument(zipFile: ZipFile): Pair<Document, String> {
        // A missing container.xml makes readEntryContent throw ContentExtractionError, which stops
        // the whole parse.
        val containerXml = readEntryContent(zipFile, "META-INF/container.xml")
        val containerDoc = Jsoup.parse(containerXml)

        // The first rootfile's full-path names the OPF; an empty value is treated as an invalid
        // EPUB.
        val opfPath = containerDoc.select("rootfile").attr("full-path")
            .takeIf { it.isNotEmpty() }
            ?: throw EPubParserException.InvalidEPubFormat("Invalid container.xml")

        // The OPF is parsed with Jsoup's HTML parser, and the dc|name selectors used on it match
        // prefixed tags such as dc:title.
        val opfDoc = Jsoup.parse(readEntryContent(zipFile, opfPath))
        return Pair(opfDoc, opfPath)
    }

    /**
     * Builds the Book from OPF metadata; totalPages stays 0 here and is set by
     * parseWithTraditionalOnly once pages exist.
     */
    private fun parseBook(context: Context, zipFile: ZipFile, opfDoc: Document, opfPath: String): Book {
        val epubStructure = extractEPUBStructure(opfDoc, opfPath)
        val displaySettings = extractDisplaySettings(opfDoc)

        // The dc:bookType text is trimmed and upper-cased so that " text " matches TEXT; a missing
        // tag also means TEXT.
        val bookTypeCode = opfDoc.select("dc|bookType").first()?.text()?.trim()?.uppercase() ?: "TEXT"
        // valueOf throws for a name with no matching constant, and the catch maps that case to
        // TEXT.
        val bookType = try {
            BookType.valueOf(bookTypeCode)
        } catch (e: Exception) {
            Timber.w(e, "Unknown bookType '$bookTypeCode', defaulting to TEXT")
            BookType.TEXT
        }

        // Single-valued fields use the first matching element; contributors keeps all of them in
        // document order.
        return Book(
            id = ELibraryReader.bookId,
            title = opfDoc.select("dc|title").first()?.text() ?: "Untitled",
            author = opfDoc.select("dc|creator").first()?.text() ?: "Unknown",
            contributors = opfDoc.select("dc|contributor").map { it.text() },
            description = opfDoc.select("dc|description").first()?.text(),
            publisher = opfDoc.select("dc|publisher").first()?.text(),
            publishDate = opfDoc.select("dc|date").first()?.text(),
            coverPath = extractCoverPath(context, zipFile, opfDoc, opfPath),
            filePath = zipFile.name,
            language = opfDoc.select("dc|language").first()?.text(),
            rights = opfDoc.select("dc|rights").first()?.text(),
            isbn = opfDoc.select("dc|identifier[scheme=ISBN]").first()?.text(),
            totalPages = 0, // Will be calculated after parsing
            category = opfDoc.select("dc|subject").first()?.text(),
            fileSize = File(zipFile.name).length(),
            version = opfDoc.select("package").attr("version").takeIf { it.isNotEmpty() } ?: "1.0",
            importedAt = System.currentTimeMillis(),
            bookType = bookType,
            structure = epubStructure,
            displaySettings = displaySettings
        )
    }

    /**
     * Builds one chapter per spine item that has a manifest entry, in spine order, and takes
     * titles from the NCX.
     */
    private fun parseChapters(zipFile: ZipFile, opfDoc: Document, opfPath: String, bookId: Int): List<EPUBChapter> {
        // Extract manifest
        val manifest = opfDoc.select("manifest item").associate { item ->
            item.attr("id") to item.attr("href")
        }

        // Extract spine order
        val spineIds = opfDoc.select("spine itemref").map { it.attr("idref") }

        // Find NCX file
        val tocId = opfDoc.select("spine").attr("toc")
        // Unlike the TOC path, a missing NCX here is fatal and throws InvalidEPubFormat.
        val ncxHref = opfDoc.select("manifest item#$tocId").attr("href")

        // The empty check also covers a spine without a toc attribute.
        if (ncxHref.isEmpty()) {
            throw EPubParserException.InvalidEPubFormat("Missing NCX reference")
        }

        val ncxPath = resolveHref(opfPath, ncxHref)
        val ncxContent = readEntryContent(zipFile, ncxPath)
        // Reading the NCX throws ContentExtractionError when its entry is not in the archive.
        val ncxDoc = Jsoup.parse(ncxContent)

        // Build title map from NCX
        val titleMap = ncxDoc.select("navPoint").associate { navPoint ->
            val src = navPoint.select("content").attr("src").split("#")[0]
            // With associate, if two navPoints share a source file, the last one's label wins.
            val title = navPoint.selectFirst("navLabel text")?.text() ?: ""
            src to title
        }

        // Build chapters
        return spineIds.mapNotNull { id ->
            manifest[id]?.let { href ->
                val title = titleMap[href] ?: ""
                // The title lookup is an exact match of the manifest href against the NCX src; a
                // chapter with no match gets an empty title.
                EPUBChapter(
                    id = id,
                    bookId = bookId,
                    title = title,
                    locatorHref = resolveHref(opfPath, href),
                    progression = 0.0
                )
            }
        }
    }

    /**
     * Collects glossary entries from every chapter; a chapter that cannot be read is logged and
     * skipped.
     */
    private fun parseAllGlossaries(zipFile: ZipFile, chapters: List<EPUBChapter>, bookId: Int): List<Glossary> {
        val allGlossaries = mutableListOf<Glossary>()

        for (chapter in chapters) {
            try {
                val content = readEntryContent(zipFile, chapter.locatorHref)
                // Glossary ids and chapterHref use the value that lastPathComponent returns, not
                // the full archive path.
                val chapterName = chapter.locatorHref.lastPathComponent()
                val chapterGlossaries = parseGlossaryFromHTML(content, chapterName, chapter.title, bookId)
                allGlossaries.addAll(chapterGlossaries)

                if (chapterGlossaries.isNotEmpty()) {
                    Timber.d("Found ${chapterGlossaries.size} glossary entries in chapter: ${chapter.title}")
                }
            } catch (e: Exception) {
                Timber.e(e, "Error parsing glossaries for chapter: ${chapter.title}")
            }
        }

        return allGlossaries
    }

    /**
     * Scans raw HTML with regular expressions rather than a DOM, so it only finds markup written
     * in exactly the expected form.
     */
    private fun parseGlossaryFromHTML(html: String, chapterHref: String, chapterTitle: String?, bookId: Int): List<Glossary> {
        val glossaries = mutableListOf<Glossary>()

        try {
            // Find glossary_list div
            val glossaryListPattern = Pattern.compile("<div class=\"glossary_list\"[^>]*>", Pattern.CASE_INSENSITIVE)
            // The pattern needs class="glossary_list" as the first attribute, written with double
            // quotes; only the first such div is used.
            val matcher = glossaryListPattern.matcher(html)

            if (!matcher.find()) return emptyList()

            // The glossary block starts right after the opening tag.
            val startIndex = matcher.end()
            // The block ends at the first closing div after it, so a nested div cuts the block
            // short; with no closing div, no entries are returned.
            val endIndex = html.indexOf("</div>", startIndex)

            if (endIndex == -1) return emptyList()

            // Only spans inside this slice are examined.
            val glossaryContent = html.substring(startIndex, endIndex)

            // Parse glossary_data spans
            val glossaryDataPattern = Pattern.compile(
                "<span class=\"glossary_data\"[^>]*>(.*?)</span>",
                Pattern.CASE_INSENSITIVE or Pattern.DOTALL
            )
            // DOTALL lets a span's content cross line breaks, and the lazy group stops at the
            // first closing span tag.
            val dataMatcher = glossaryDataPattern.matcher(glossaryContent)

            while (dataMatcher.find()) {
                // The attribute scan runs over the whole matched span, opening tag and inner text
                // alike.
                val spanContent = dataMatcher.group(0)
                // Group 1 is the text between the span tags, trimmed, and it is stored as
                // chapterTermId.
                val spanId = dataMatcher.group(1)?.trim() ?: ""

                // Extract attributes
                val attributePattern = Pattern.compile("(\\w+)=\"([^\"]*)\"")
                // For a repeated attribute name, the last occurrence in the span wins.
                val attributeMatcher = attributePattern.matcher(spanContent)

                var readAudio = ""
                var value = ""
                var wording = ""

                // Only read, value and wording are kept; other attributes such as class are
                // ignored.
                while (attributeMatcher.find()) {
                    when (attributeMatcher.group(1)) {
                        "read" -> readAudio = attributeMatcher.group(2)?.trim() ?: ""
                        "value" -> value = attributeMatcher.group(2)?.trim() ?: ""
                        "wording" -> wording = attributeMatcher.group(2)?.trim() ?: ""
                    }
                }

                // A span lacking value or wording is skipped; read is optional.
                if (value.isNotEmpty() && wording.isNotEmpty()) {
                    val (cleanWording, partOfSearch) = extractPartOfSpeech(wording)

                    // The id joins book id, chapter name and value, as in "12_ch1.xhtml_apple", so
                    // two entries with the same value in one chapter share an id.
                    val glossary = Glossary(
                        id = "${bookId}_${chapterHref}_$value",
                        bookId = bookId,
                        chapterHref = chapterHref,
                        chapterTitle = chapterTitle ?: "",
                        translation = value,
                        wording = cleanWording,
                        partOfSpeech = partOfSearch,
                        chapterTermId = spanId,
                        audioFileName = if (readAudio.isNotEmpty()) "$readAudio.mp3" else ""
                    )

                    glossaries.add(glossary)
                }
            }

        } catch (e: Exception) {
            Timber.e(e, "Error parsing glossary from HTML")
        }

        return glossaries
    }

    /**
     * Splits a trailing part-of-speech tag off a word, for example "apple (n)" gives ("apple",
     * NOUN).
     */
    private fun extractPartOfSpeech(wording: String): Pair<String, EPUBGlossaryPartOfSearch> {
        // Extract part of speech from parentheses like "(n)", "(v)", etc.
        val startIndex = wording.indexOf('(')
        val endIndex = wording.indexOf(')')

        // Uses the first '(' and the first ')'; when either is missing or ')' comes first, the
        // wording is returned unchanged as a NOUN.
        if (startIndex != -1 && endIndex != -1 && startIndex < endIndex) {
            val cleanWording = wording.substring(0, startIndex).trim()
            val posString = wording.substring(startIndex + 1, endIndex).trim().lowercase()

            // The tag is lower-cased, so "(V)" gives VERB, but "(adv.)" does not equal "adv" and
            // falls to NOUN like any unknown tag.
            val partOfSearch = when (posString) {
                "n" -> EPUBGlossaryPartOfSearch.NOUN
                "v" -> EPUBGlossaryPartOfSearch.VERB
                "adj" -> EPUBGlossaryPartOfSearch.ADJECTIVE
                "adv" -> EPUBGlossaryPartOfSearch.ADVERB
                else -> EPUBGlossaryPartOfSearch.NOUN
            }

            return Pair(cleanWording, partOfSearch)
        }

        return Pair(wording, EPUBGlossaryPartOfSearch.NOUN)
    }

    /**
     * Returns the entry decoded as UTF-8, or throws ContentExtractionError if no path variant
     * exists in the archive.
     */
    private fun readEntryContent(zipFile: ZipFile, path: String): String {
        // Backslashes become forward slashes, because ZIP entry names use '/'.
        val normalizedPath = path.replace("\\", "/")

        // Try different path variations
        val pathsToTry = listOf(
            normalizedPath,
            "OEBPS/$normalizedPath",
            normalizedPath.removePrefix("OEBPS/")
        )

        // Variants are tried in order: the path as given, then with OEBPS/ added, then with one
        // leading OEBPS/ removed. "Text/c.xhtml" therefore also tries "OEBPS/Text/c.xhtml".
        for (tryPath in pathsToTry) {
            val entry = zipFile.getEntry(tryPath)
            if (entry != null) {
                return InputStreamReader(zipFile.getInputStream(entry), Charsets.UTF_8).use { reader ->
                    reader.readText()
                }
            }
        }

        // The message carries the path as given, before normalisation.
        throw EPubParserException.ContentExtractionError("Entry not found: $path")
    }

    /**
     * Joins an href to the folder of basePath, so ("OEBPS/content.opf", "./Text/c.xhtml") gives
     * "OEBPS/Text/c.xhtml".
     */
    private fun resolveHref(basePath: String, href: String): String {
        // An OPF at the archive root gives an empty folder, and the href is then returned cleaned
        // but otherwise as is.
        val baseDir = basePath.substringBeforeLast("/", "")
        var cleanHref = href.replace("\\", "/")
        if (cleanHref.startsWith("./")) {
            cleanHref = cleanHref.removePrefix("./")
        }

        // Only a leading "./" is stripped; "../" segments are left for readEntryContent to fail on
        // or match.
        return if (baseDir.contains("OEBPS") && !cleanHref.startsWith("OEBPS/")) {
            if (baseDir.isEmpty()) "OEBPS/$cleanHref" else "$baseDir/$cleanHref"
        } else {
            if (baseDir.isEmpty()) cleanHref else "$baseDir/$cleanHref"
        }
    }

    // MARK: - Public Utility Methods

    suspend fun parseEpub(context: Context, filePath: String): Result<ParseResult> {
        // runCatching turns every exception below, including the require checks, into a failed
        // Result.
        return runCatching {
            val startTime = System.currentTimeMillis()
            Timber.d("========================================")
            Timber.d("Starting Enhanced EPUB parsing: $filePath")
            Timber.d("========================================")

            // require throws IllegalArgumentException, so a blank or missing path fails before the
            // archive is opened.
            require(filePath.isNotBlank()) { "File path cannot be empty" }
            val file = File(filePath)
            require(file.exists()) { "File does not exist: $filePath" }

            // Suspends while parsing runs on the IO dispatcher; the caller's dispatcher is not
            // blocked.
            val result = parseWithTraditionalOnly(context, file)

            val parsingTime = System.currentTimeMillis() - startTime
            Timber.d("EPUB parsing completed in ${parsingTime}ms")

            // Only parsingTime is replaced, so the timing covers file checks, logging and all
            // parsing steps.
            result.copy(parseMetadata = result.parseMetadata.copy(parsingTime = parsingTime))
        }
    }
}
