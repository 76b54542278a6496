/*
 * Stores books and their chapters, pages and glossaries in Realm, and reads CSS and JS text
 * straight out of a book's zip archive. Each database call opens its own default Realm instance,
 * closes it through use, and copies managed objects into plain models before closing, so results
 * stay usable afterwards. Importing parses the file, stamps the caller's bookId onto every child
 * record, and saves everything in one transaction through saveBook. Deleting clears all four
 * tables in one transaction and then removes the book and cover files from disk.
 */
package hk.obnelor.elibraryplusreader.data.repository

import android.content.Context
import hk.obnelor.elibraryplusreader.ELibraryReader
import hk.obnelor.elibraryplusreader.data.models.BookType
import hk.obnelor.elibraryplusreader.data.models.book.Book
import hk.obnelor.elibraryplusreader.data.models.book.RealmBook
import hk.obnelor.elibraryplusreader.data.models.book.toBook
import hk.obnelor.elibraryplusreader.data.models.book.toRealmBook
import hk.obnelor.elibraryplusreader.data.models.chapter.EPUBChapter
import hk.obnelor.elibraryplusreader.data.models.chapter.RealmChapter
import hk.obnelor.elibraryplusreader.data.models.chapter.toChapter
import hk.obnelor.elibraryplusreader.data.models.chapter.toRealmChapter
import hk.obnelor.elibraryplusreader.data.models.glossary.Glossary
import hk.obnelor.elibraryplusreader.data.models.glossary.RealmGlossary
import hk.obnelor.elibraryplusreader.data.models.glossary.toGlossary
import hk.obnelor.elibraryplusreader.data.models.glossary.toRealmGlossary
import hk.obnelor.elibraryplusreader.data.models.page.Page
import hk.obnelor.elibraryplusreader.data.models.page.RealmPage
import hk.obnelor.elibraryplusreader.data.models.page.toPage
import hk.obnelor.elibraryplusreader.data.models.page.toRealmPage
import hk.obnelor.elibraryplusreader.utils.EPubParser
import hk.obnelor.elibraryplusreader.utils.lastPathComponentWithoutFragment
import io.realm.Realm
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber
import java.io.File
import java.util.Collections
import java.util.zip.ZipFile

class BookRepository {
    // MARK: - Delete All Books
    suspend fun deleteAllBooks() {
        withContext(Dispatchers.IO) {
            Realm.getDefaultInstance().use { realm ->
                val books = realm.where(RealmBook::class.java).findAll()
                // File and cover paths are copied out first, because the managed RealmBook objects
                // are invalid once deleteAllFromRealm runs.
                val files = books.map { it.filePath }
                val coverFiles = books.mapNotNull { it.coverPath }

                // All four tables are emptied in one transaction, so a failure leaves either every
                // row or none.
                realm.executeTransaction { transactionRealm ->
                    transactionRealm.where(RealmPage::class.java).findAll().deleteAllFromRealm()
                    transactionRealm.where(RealmChapter::class.java).findAll().deleteAllFromRealm()
                    transactionRealm.where(RealmGlossary::class.java).findAll().deleteAllFromRealm()
                    // books is the live result set queried before the transaction, and it can
                    // still be deleted inside it.
                    books.deleteAllFromRealm()
                }

                // Files are removed only after the transaction commits; File.delete returns false
                // on failure, and that result is ignored.
                files.forEach { File(it).delete() }
                coverFiles.forEach { File(it).delete() }
            }
        }
    }

    // MARK: - Get All Books
    suspend fun getAllBooks(): List<Book> = withContext(Dispatchers.IO) {
        // Mapping to Book happens inside use, since managed Realm objects cannot be read after the
        // instance closes.
        Realm.getDefaultInstance().use { realm ->
            realm.where(RealmBook::class.java)
                .findAll()
                .map { it.toBook() }
        }
    }

    // MARK: - Get Book By ID
    suspend fun getBook(id: Int): Book? = withContext(Dispatchers.IO) {
        Realm.getDefaultInstance().use { realm ->
            realm.where(RealmBook::class.java)
                .apply { equalTo("id", id) }
                .findFirst()
                ?.toBook()
        }
    }

    // MARK: - Get Book CSS Content
    suspend fun getBookCssContent(bookId: Int, isBookInfo: Boolean): List<String> = withContext(Dispatchers.IO) {
        try {
            // A missing book gives an empty list; the nested getBook call is already on
            // Dispatchers.IO.
            val book = getBook(bookId) ?: return@withContext emptyList()

            // The stored filePath is opened as a zip archive, which is the container format of an
            // EPUB.
            ZipFile(book.filePath).use { zip ->
                val cssStrings = Collections.list(zip.entries())
                    .asSequence()
                    .filter { if (isBookInfo) {
                        // With isBookInfo true, only entries ending in book_info.css match,
                        // case-insensitively, so "OEBPS/BOOK_INFO.CSS" is included.
                        it.name.endsWith("book_info.css", ignoreCase = true)
                    } else {
                        // Otherwise every .css entry except book_info.css matches, so
                        // "styles/main.css" is kept and "book_info.css" is skipped.
                        it.name.endsWith(".css", ignoreCase = true) && !it.name.endsWith("book_info.css", ignoreCase = true)
                    } }
                    .map { entry ->
                        Timber.d("Reading CSS file: ${entry.name}")
                        // The whole entry is read as text with Kotlin's default UTF-8 charset.
                        zip.getInputStream(entry).bufferedReader().use { it.readText() }
                    }
                    .toList()
                Timber.d("Found ${cssStrings.size} CSS files")
                cssStrings
            }
        } catch (e: Exception) {
            // Any failure, such as a missing file or a corrupt archive, also returns an empty
            // list, so callers cannot tell failure apart from a book with no CSS.
            Timber.e(e, "Failed to read CSS files for book: $bookId")
            emptyList()
        }
    }

    // MARK: - Get Book JS Content
    suspend fun getBookJSContent(bookId: Int): List<String> = withContext(Dispatchers.IO) {
        try {
            val book = getBook(bookId) ?: return@withContext emptyList()

            // Every .js entry in the archive is read in the same way as the CSS, with no name
            // exclusions.
            ZipFile(book.filePath).use { zip ->
                val jsStrings = Collections.list(zip.entries())
                    .asSequence()
                    .filter { it.name.endsWith(".js", ignoreCase = true) }
                    .map { entry ->
                        Timber.d("Reading JS file: ${entry.name}")
                        zip.getInputStream(entry).bufferedReader().use { it.readText() }
                    }
                    .toList()
                Timber.d("Found ${jsStrings.size} JS files")
                jsStrings
            }
        } catch (e: Exception) {
            // As with CSS, a read failure is logged and becomes an empty list.
            Timber.e(e, "Failed to read JS files for book: $bookId")
            emptyList()
        }
    }

    // MARK: - Get Chapters
    suspend fun getChapters(bookId: Int): List<EPUBChapter> = withContext(Dispatchers.IO) {
        // No sort is applied, so chapters come back in whatever order Realm returns them.
        Realm.getDefaultInstance().use { realm ->
            realm.where(RealmChapter::class.java)
                .apply { equalTo("bookId", bookId) }
                .findAll()
                .map { it.toChapter() }
        }
    }

    // MARK: - Get Glossaries
    suspend fun getGlossaries(bookId: Int): List<Glossary> = withContext(Dispatchers.IO) {
        Timber.d("Getting glossaries for book: $bookId")
        Realm.getDefaultInstance().use { realm ->
            realm.where(RealmGlossary::class.java)
                .apply { equalTo("bookId", bookId) }
                .findAll()
                .map { it.toGlossary() }
        }
    }

    // MARK: - Get Pages
    suspend fun getPages(bookId: Int): List<Page> = withContext(Dispatchers.IO) {
        Timber.d("Getting pages for book: $bookId")
        Realm.getDefaultInstance().use { realm ->
            val realmResults = realm.where(RealmPage::class.java)
                .apply { equalTo("bookId", bookId) }
                .findAll()
            Timber.d("Found ${realmResults.size} pages in Realm")
            // Mapping happens before the Realm closes, for the same reason as in getAllBooks.
            realmResults.map { it.toPage() }
        }
    }

    // MARK: - Get Pages by Chapter ID
    suspend fun getPagesByChapterId(chapterId: String): List<Page> = withContext(Dispatchers.IO) {
        Realm.getDefaultInstance().use { realm ->
            realm.where(RealmPage::class.java)
                .apply {
                    // The book is taken from the global ELibraryReader.bookId, not from a
                    // parameter, so it must already be set to the open book.
                    equalTo("bookId", ELibraryReader.bookId)
                    // The chapterId is passed through lastPathComponentWithoutFragment before
                    // matching, so the stored page chapterIds must be in that same form.
                    equalTo("chapterId", chapterId.lastPathComponentWithoutFragment())
                }
                .findAll()
                .map { it.toPage() }
        }
    }

    // MARK: - Import Book from File
    suspend fun importBookFromFile(context: Context, filePath: String, bookId: Int): Book {
        val parser = EPubParser()
        // On success, return exits importBookFromFile directly; on failure the error is logged and
        // rethrown, so fold never finishes normally.
        parser.parseEpub(context, filePath).fold(
            onSuccess = { epub ->
                val book = epub.book.copy(id = bookId, filePath = filePath, bookType = epub.book.bookType ?: BookType.TEXT)
                val chapters = epub.chapters.map { it.copy(bookId = book.id) }
                val pages = epub.pages.map { it.copy(bookId = book.id) }
                val glossaries = epub.glossaries.map { it.copy(bookId = book.id) }
                saveBook(book, chapters, pages, glossaries)
                return book
            },
            onFailure = {
                Timber.e(it, "[BookImport] Failed to import book from file: $filePath")
                throw it
            }
        )
    }

    // MARK: - Save Book
    suspend fun saveBook(book: Book, chapters: List<EPUBChapter>, pages: List<Page>, glossaries: List<Glossary> = emptyList()) {
        // Book, chapters, pages and glossaries are written in one transaction, so a failed import
        // leaves none of them saved.
        withContext(Dispatchers.IO) {
            try {
                Realm.getDefaultInstance().use { realm ->
                    realm.executeTransaction { transactionRealm ->
                        transactionRealm.insertOrUpdate(book.toRealmBook())
                        chapters.forEach { transactionRealm.insertOrUpdate(it.toRealmChapter()) }
                        pages.forEach { transactionRealm.insertOrUpdate(it.toRealmPage()) }
                        glossaries.forEach { transactionRealm.insertOrUpdate(it.toRealmGlossary()) }
                    }
                }
            } catch (e: Exception) {
                // Save failures are logged and passed on to the caller
                Timber.e(e, "Failed to save book: ${book.id}")
                // The exception is rethrown after logging, so importBookFromFile's caller sees the
                // save failure too.
                throw e
            }
        }
    }
}
