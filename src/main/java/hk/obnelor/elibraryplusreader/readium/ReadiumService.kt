/*
 * Opens a book file as a Readium publication on the IO dispatcher and pairs it with the chapter,
 * page and glossary data that EPubParser extracts. openPublication first checks that the file
 * exists. It then takes the publication opener from the ReadiumInitializer singleton and reads
 * that singleton's asset retriever from a private field by reflection, retrieves an asset and
 * opens it. On success the parser data is attached, or an empty result if that parse fails; when
 * retrieval or opening fails, only the strict parser is tried and the publication is null.
 * Failures come back as ReadiumPublicationResult.Error, and several of them also write a message
 * into lastError.
 */
package hk.obnelor.elibraryplusreader.readium

import android.content.Context
import hk.obnelor.elibraryplusreader.data.models.BookType
import hk.obnelor.elibraryplusreader.data.models.book.Book
import hk.obnelor.elibraryplusreader.utils.EPubParser
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.readium.r2.shared.publication.Publication
import org.readium.r2.shared.util.Try
import org.readium.r2.shared.util.asset.Asset
import org.readium.r2.shared.util.asset.AssetRetriever
import org.readium.r2.streamer.PublicationOpener
import timber.log.Timber

/**
 * Service to interact with Readium toolkit
 */
class ReadiumService(private val context: Context) {
    
    /**
     * Holds the detailed message of the last recorded failure. It is written by exception paths,
     * including a failed enriched parse after a successful open, but not by the file-not-found or
     * not-initialized errors, and this class never resets it.
     */
    var lastError: String? = null
    
    /**
     * Opens a publication from a book using Readium toolkit
     * Integrates with EPubParser for enhanced data extraction
     */
    suspend fun openPublication(book: Book, allowUserInteraction: Boolean = true): ReadiumPublicationResult = withContext(Dispatchers.IO) {
        // The outer try turns any exception that no inner branch catches into an UNKNOWN_ERROR
        // result. That includes reflection errors at the field lookup and a failing cast of the
        // open error.
        try {
            Timber.d("[Readium Service] 📚 Opening Readium publication: ${book.title}")
            Timber.d("[Readium Service] 📂 File path: ${book.filePath}")
            // Validate file exists
            val file = File(book.filePath)
            // Existence is checked before the type switch, so a missing file is always reported as
            // FILE_NOT_FOUND without touching Readium.
            if (!file.exists()) {
                Timber.e("[Readium Service] ❌ File does not exist: ${book.filePath}")
                return@withContext ReadiumPublicationResult.Error(
                    "File not found: ${book.title}",
                    ReadiumErrorType.FILE_NOT_FOUND
                )
            }
            // Only handle TEXT, IMAGE, and INTERACTIVE book types
            when (book.bookType) {
                BookType.TEXT,
                BookType.IMAGE,
                BookType.INTERACTIVE -> {
                    Timber.d("[Readium Service] 📖 BookType is ${book.bookType}: using Readium PublicationOpener")
                    // The opener is nullable here and is checked together with the retriever
                    // below.
                    val publicationOpener = ReadiumInitializer.getInstance().publicationOpener
                    // The asset retriever is read reflectively from the initializer's private field
                    val assetRetrieverField = ReadiumInitializer.getInstance().let {
                        // getDeclaredField throws NoSuchFieldException if the initializer has no
                        // field of this exact name, which ends in the outer catch. The safe cast
                        // instead yields null when the field holds null or another type, which
                        // leads to the not-initialized branch.
                        val field = it.javaClass.getDeclaredField("_assetRetriever")
                        field.isAccessible = true
                        field.get(it) as? AssetRetriever
                    }
                    // Both objects are required; if either is missing, an error with
                    // NOT_IMPLEMENTED is returned and no fallback parse is tried.
                    if (publicationOpener != null && assetRetrieverField != null) {
                        val assetResult = assetRetrieverField.retrieve(file)
                        // getOrNull discards the retrieval error, so only the file path is logged
                        // for this failure.
                        val asset: Asset? = assetResult.getOrNull()
                        if (asset != null) {
                            // allowUserInteraction is passed through unchanged, and the caller's
                            // default is true.
                            val openResult = publicationOpener.open(
                                asset,
                                allowUserInteraction = allowUserInteraction
                            )
                            when (openResult) {
                                is Try.Success<*> -> {
                                    // The cast is needed because the Success pattern is matched
                                    // with a star projection.
                                    val publication = openResult.value as Publication
                                    Timber.i("[Readium Service] ✅ Successfully opened publication: ${book.title}")
                                    // Parse enhanced EPUB data using our custom parser
                                    val epubData = parseEPUBWithEPubParser(book)
                                    return@withContext ReadiumPublicationResult.Success(
                                        ReadiumPublicationData(
                                            publication = publication,
                                            epubData = epubData
                                        )
                                    )
                                }
                                is Try.Failure<*> -> {
                                    val error = openResult.failureOrNull() as PublicationOpener.OpenError
                                    Timber.e("[Readium Service] ❌ Failed to open publication: ${error.message}")
                                    // Fallback: try custom EPUB parser directly
                                    try {
                                        // publication is null on this path. parseEPUBStrict throws
                                        // when parsing fails, so the catch below reports it.
                                        val epubData = parseEPUBStrict(book)
                                        Timber.w("[Readium Service] ⚠️ Fallback: Custom EPUB parser used after Readium open failed.")
                                        return@withContext ReadiumPublicationResult.Success(
                                            ReadiumPublicationData(
                                                publication = null,
                                                epubData = epubData
                                            )
                                        )
                                    } catch (e: Exception) {
                                        // lastError keeps the exception class and message, while
                                        // the returned error carries only the book title.
                                        lastError = "EPUB parsing failed: ${e::class.simpleName}: ${e.message}"
                                        Timber.e(e, "[Readium Service] ❌ Both Readium and custom EPUB parser failed for ${book.bookType} book.")
                                        return@withContext ReadiumPublicationResult.Error(
                                            "Unsupported or corrupted EPUB format: ${book.title}",
                                            ReadiumErrorType.OPENING_FAILED
                                        )
                                    }
                                }
                            }
                        } else {
                            Timber.e("[Readium Service] ❌ Failed to create Asset from file: ${file.path}")
                            // Fallback: try custom EPUB parser directly
                            try {
                                // This is the same strict fallback as when opening fails. It
                                // produces a result with no Publication when the asset cannot be
                                // created.
                                val epubData = parseEPUBStrict(book)
                                Timber.w("[Readium Service] ⚠️ Fallback: Custom EPUB parser used after Readium asset creation failed.")
                                return@withContext ReadiumPublicationResult.Success(
                                    ReadiumPublicationData(
                                        publication = null,
                                        epubData = epubData
                                    )
                                )
                            } catch (e: Exception) {
                                lastError = "EPUB parsing failed: ${e::class.simpleName}: ${e.message}"
                                Timber.e(e, "[Readium Service] ❌ Both Readium and custom EPUB parser failed for ${book.bookType} book.")
                                return@withContext ReadiumPublicationResult.Error(
                                    "Unsupported or corrupted EPUB format: ${book.title}",
                                    ReadiumErrorType.OPENING_FAILED
                                )
                            }
                        }
                    } else {
                        Timber.e("[Readium Service] ❌ Readium PublicationOpener or AssetRetriever not initialized")
                        return@withContext ReadiumPublicationResult.Error(
                            "Readium not initialized",
                            ReadiumErrorType.NOT_IMPLEMENTED
                        )
                    }
                }
            }
        } catch (e: Exception) {
            lastError = "Exception opening publication: ${e::class.simpleName}: ${e.message}"
            Timber.e(e, "[Readium Service] ❌ Exception opening publication: ${book.title} (${e::class.simpleName}: ${e.message})")
            return@withContext ReadiumPublicationResult.Error(
                "Failed to open ${book.title}: ${e.message}",
                ReadiumErrorType.UNKNOWN_ERROR
            )
        }
    }
    
    /**
     * Parse enhanced EPUB data using our custom EPubParser
     */
    private suspend fun parseEPUBWithEPubParser(book: Book): EPubParseResult {
        // Converts a strict-parse exception into an empty result with default ParseMetadata, so
        // that an opened publication is still returned when only the enriched parse fails.
        return try {
            parseEPUBStrict(book)
        } catch (e: Exception) {
            lastError = "EPUB parsing failed: ${e::class.simpleName}: ${e.message}"
            Timber.w(e, "[Readium Service] ⚠️ Failed to parse enhanced EPUB data, using fallback (${e::class.simpleName}: ${e.message})")
            EPubParseResult(
                book = book,
                chapters = emptyList(),
                pages = emptyList(),
                glossaries = emptyList(),
                parseMetadata = EPubParser.ParseMetadata()
            )
        }
    }
    
    /**
     * Parse EPUB data using our custom EPubParser, throwing when parsing fails
     */
    private suspend fun parseEPUBStrict(book: Book): EPubParseResult {
        // A new parser is created on each call, so no parser state is shared between books.
        val epubParser = EPubParser()
        // getOrThrow turns a failed parse into an exception, so both failure kinds reach the caller.
        val result = epubParser.parseEpub(context, book.filePath).getOrThrow()
        Timber.d("📊 Enhanced EPUB data: ${result.chapters.size} chapters, ${result.pages.size} pages, ${result.glossaries.size} glossaries")
        // The book field comes from the parser's result rather than the Book passed in.
        return EPubParseResult(
            book = result.book,
            chapters = result.chapters,
            pages = result.pages,
            glossaries = result.glossaries,
            parseMetadata = result.parseMetadata
        )
    }
    
    /**
     * Logs the closing of a publication
     */
    fun closePublication(publicationId: String) {
        // Only logs the id; nothing is released or removed from any state here.
        Timber.d("🧹 Closing publication: $publicationId")
    }
    
    /**
     * Checks if Readium is available
     */
    fun isReadiumAvailable(): Boolean {
        // Always returns true without consulting ReadiumInitializer, so it does not reflect
        // whether openPublication would find the opener and the retriever.
        return true
    }
}
