/*
 * Exercises the reader library's data layer under Robolectric. Before each test ELibraryReader is
 * initialised and a plain Activity is built as host; tests then open a book through
 * ELibraryReader.start and drive repositories taken from Koin's global context. serve starts an
 * HttpServer on a port reserved when the test instance is made and mounts EbookServer's handlers
 * on it, so a test can work offline first and sync later. tearDown stops the server and Koin so
 * that each test begins with a fresh container.
 */
package hk.obnelor.elibraryplusreader

import android.app.Activity
import android.app.Application
import android.os.Looper
import com.sun.net.httpserver.HttpServer
import ebook.EbookServer
import hk.obnelor.elibraryplusreader.data.models.BookType
import hk.obnelor.elibraryplusreader.data.models.PendingSyncStatus
import hk.obnelor.elibraryplusreader.data.models.activity.EPUBProgressLog
import hk.obnelor.elibraryplusreader.data.models.bookmark.BookmarkRealmDao
import hk.obnelor.elibraryplusreader.data.models.bookmark.EPUBBookmark
import hk.obnelor.elibraryplusreader.data.models.bookmark.EPUBBookmarkColor
import hk.obnelor.elibraryplusreader.data.models.note.EPUBNote
import hk.obnelor.elibraryplusreader.data.models.review.Review
import hk.obnelor.elibraryplusreader.data.models.ReaderSettings
import hk.obnelor.elibraryplusreader.data.repository.BookRepository
import hk.obnelor.elibraryplusreader.data.repository.SettingsRepository
import hk.obnelor.elibraryplusreader.network.repository.ActivityRepository
import hk.obnelor.elibraryplusreader.network.repository.BookmarkRepository
import hk.obnelor.elibraryplusreader.network.repository.NoteRepository
import hk.obnelor.elibraryplusreader.network.repository.RecordRepository
import hk.obnelor.elibraryplusreader.network.repository.ReviewRepository
import hk.obnelor.elibraryplusreader.utils.FileHelper
import hk.obnelor.elibraryplusreader.utils.PageLimitHelper
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ReaderDataTest {
    /**
     * The port is found by opening and closing a ServerSocket, so the server can be stopped and
     * started again on the same address that open gives the reader.
     */
    private val port = ServerSocket(0).use { it.localPort }
    private var server: HttpServer? = null
    /**
     * The same EbookServer object is mounted on every server a test starts, so its records survive
     * a stop and restart within a test.
     */
    private val ebook = EbookServer(EbookServer.load("stubs/server/ebook/books.json"))
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        ELibraryReader.init(RuntimeEnvironment.getApplication())
        activity = Robolectric.buildActivity(Activity::class.java).create().get()
    }

    @After
    fun tearDown() {
        server?.stop(0)
        stopKoin()
    }

    private fun serve() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).also {
            ebook.mount(it, "/", "/")
            it.start()
        }
    }

    /**
     * Both base URLs point at the reserved port, so requests fail while no server runs and succeed
     * once serve has started one.
     */
    private fun open(epub: File, pageLimit: String? = null, isSample: Boolean = false) = ELibraryReader.start(
        activity, "school", "primary", "s1", 7, 1, "Amy Chan", "陳美", "en", pageLimit, isSample, "student",
        epub, "http://127.0.0.1:$port/", "http://127.0.0.1:$port/", "access-token"
    )

    @Test
    fun bookmarkAddedOfflineIsSentOnSyncAndComesBackInFullRefresh() = runBlocking {
        open(File("none.epub"))
        val bookmarks = GlobalContext.get().get<BookmarkRepository>()
        bookmarks.addBookmarks(listOf(EPUBBookmark(href = "OEBPS/ch1.xhtml", cfiRange = "/4/2", pageNum = 3, content = "Once", color = EPUBBookmarkColor.BOOKMARK_RED)))
        // Added with no server running, the bookmark stays pending as ADD until a sync reaches the
        // server.
        assertEquals(PendingSyncStatus.ADD, bookmarks.bookmarksFlow.first().single().pendingSyncStatus)

        serve()
        // The sync stores the server's id, 1, and resets the status to NONE.
        bookmarks.syncPendingBookmarks()
        val synced = bookmarks.bookmarksFlow.first().single()
        assertEquals(PendingSyncStatus.NONE, synced.pendingSyncStatus)
        assertEquals("1", synced.id)

        // After the bookmark is deleted from the local store, a full refresh must bring back an
        // identical bookmark from the server.
        GlobalContext.get().get<BookmarkRealmDao>().deleteBookmarkPermanently(synced.id)
        GlobalContext.get().get<RecordRepository>().refreshAllRecordsFromServer()
        assertEquals(listOf(synced), bookmarks.bookmarksFlow.first())
    }

    @Test
    fun noteAddedOfflineIsSentOnSyncAndItsDeletionToo() = runBlocking {
        open(File("none.epub"))
        val notes = GlobalContext.get().get<NoteRepository>()
        notes.addNotes(listOf(EPUBNote(href = "ch1.xhtml", cfiRange = "/4/2", pageNum = 3, content = "Once", note = "Nice start")))
        serve()
        notes.syncPendingNotes()
        val sent = notes.notesFlow.first().single()
        assertEquals(listOf("1", PendingSyncStatus.NONE), listOf(sent.id, sent.pendingSyncStatus))

        server?.stop(0)
        // With the server stopped, the delete can only be queued, so the note stays among the
        // unsynced notes as DELETE.
        notes.deleteNotes(listOf(sent))
        assertEquals(PendingSyncStatus.DELETE, notes.unsyncedNotes.single().pendingSyncStatus)
        serve()
        // After a refresh, the note no longer shows in the flow even though its delete is still
        // pending; the final sync then empties both lists.
        GlobalContext.get().get<RecordRepository>().refreshAllRecordsFromServer()
        assertEquals(emptyList<EPUBNote>(), notes.notesFlow.first())
        notes.syncPendingNotes()
        assertEquals(emptyList<EPUBNote>(), notes.unsyncedNotes + notes.notesFlow.first())
    }

    @Test
    fun progressReadOfflineIsSentLaterAndALogWithNoReadingTimeIsDropped() = runBlocking {
        open(File("none.epub"))
        val progress = GlobalContext.get().get<ActivityRepository>()
        // The first log spans 61 000 − 1 000 = 60 000 ms of reading. The second has equal start
        // and end, so it has no reading time.
        progress.addOrUpdateLog(EPUBProgressLog(progress = 40, startTimestamp = 1_000, endTimestamp = 61_000))
        progress.addOrUpdateLog(EPUBProgressLog(progress = 90, startTimestamp = 5_000, endTimestamp = 5_000))
        // This sync runs before any server is started, so it cannot send; only the 40 log is left
        // waiting, since the log with no reading time is dropped.
        progress.syncPendingLogs()
        assertEquals(listOf(40), progress.getUnsyncedLogs().map { it.progress })

        serve()
        progress.syncPendingLogs()
        assertEquals(0, progress.getUnsyncedLogs().size)
        progress.refreshProgressFromServer()
        // The server's totals: maximum progress 40, since the 90 log never left; reading time 60
        // from the 60 000 ms span; and 1 view.
        assertEquals(listOf(40, 60, 1), progress.progressFlow.first()!!.let { listOf(it.maxProgress, it.totalReadingTime, it.totalViews) })
    }

    @Test
    fun reviewWithItsLikeCountRoundTrips() = runBlocking {
        serve()
        open(File("none.epub"))
        val reviews = GlobalContext.get().get<ReviewRepository>()
        // The review is posted with empty names and a date of 0. The server's copy must carry the
        // English name passed to open, and the like sent afterwards must count once.
        reviews.addReview(Review(nameZh = "", nameEn = "", content = "Fun", stars = 4, likes = 0, isLiked = false, date = 0))
        reviews.likeReview(reviews.reviewsFlow.first().single().id, true)
        reviews.refreshReviewsFromServer()

        val review = reviews.reviewsFlow.first().single()
        assertEquals(listOf("Amy Chan", "Fun", 4, 1, true), listOf(review.nameEn, review.content, review.stars, review.likes, review.isLiked))
        assertEquals(1, reviews.reviewMetaFlow.first()?.totalReviews)
    }

    /**
     * Builds an EPUB zip in memory. The container points at content.opf, whose spine lists the one
     * chapter named in toc.ncx, and that chapter holds two page divs, which the import counts as
     * pages 1 and 2.
     */
    private fun tinyEpub(): ByteArray {
        val zip = ByteArrayOutputStream()
        ZipOutputStream(zip).use { out ->
            mapOf(
                "META-INF/container.xml" to """<container><rootfiles><rootfile full-path="OEBPS/content.opf"/></rootfiles></container>""",
                "OEBPS/content.opf" to """<package xmlns:dc="http://purl.org/dc/elements/1.1/"><metadata><dc:title>Tiny</dc:title></metadata><manifest><item id="ncx" href="toc.ncx" media-type="application/x-dtbncx+xml"/><item id="ch1" href="ch1.xhtml" media-type="application/xhtml+xml"/></manifest><spine toc="ncx"><itemref idref="ch1"/></spine></package>""",
                "OEBPS/toc.ncx" to """<ncx><navMap><navPoint><navLabel><text>One</text></navLabel><content src="ch1.xhtml"/></navPoint></navMap></ncx>""",
                "OEBPS/ch1.xhtml" to """<html><body><div class="page">A</div><div class="page">B</div></body></html>""",
            ).forEach { (name, text) -> out.putNextEntry(ZipEntry(name)); out.write(text.toByteArray()) }
        }
        return zip.toByteArray()
    }

    /** Opens the book and runs the main looper until the reader activity is started; returns the file it opens. */
    private fun openAndWait(epub: File): String? {
        open(epub)
        // Up to 200 rounds of 50 ms, about ten seconds: each round idles the main looper so posted
        // work, including the activity start, can run, and the sleep gives work on other threads
        // time to finish.
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(activity).nextStartedActivity?.let {
                assertEquals(MainActivity::class.java.name, it.component?.className)
                // The path extra is the file the reader will show: the decrypted copy for an
                // encrypted book, or the file itself otherwise.
                return it.getStringExtra("DECRYPTED_EPUB_PATH")
            }
            Thread.sleep(50)
        }
        return null
    }

    @Test
    fun encryptedEpubImportsIntoChaptersAndPages() = runBlocking {
        // The 16-byte IV holds bytes 0 to 15 and is written in front of the ciphertext, the layout
        // the import must read back.
        val iv = ByteArray(16) { it.toByte() }
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(FileHelper.EBOOK_ENCRYPT_KEY, "AES"), IvParameterSpec(iv))
        val book = tinyEpub()
        val epub = File(activity.filesDir, "book.epub").apply { writeBytes(iv + cipher.doFinal(book)) }

        val opened = openAndWait(epub)!!
        // The decrypted file must match the plain zip byte for byte.
        assertArrayEquals(book, File(opened).readBytes())
        val books = GlobalContext.get().get<BookRepository>()
        assertEquals(listOf("One"), books.getChapters(1).map { it.title })
        // The one chapter's title and its two page divs must both have been imported for book 1.
        assertEquals(listOf(1, 2), books.getPages(1).map { it.pageNumber })
    }

    @Test
    fun epubThatIsNotEncryptedIsOpenedAsItIs() = runBlocking {
        val epub = File(activity.filesDir, "plain.epub").apply { writeBytes(tinyEpub()) }
        // A file that isn't encrypted is opened in place: the path handed over is the file's own.
        assertEquals(epub.absolutePath, openAndWait(epub))
        assertEquals(2, GlobalContext.get().get<BookRepository>().getPages(1).size)
    }

    @Test
    fun readerSettingsAreKept() = runBlocking {
        val settings = GlobalContext.get().get<SettingsRepository>()
        settings.updateFontSize(1.5f)
        settings.updateTheme(ReaderSettings.Theme.SEPIA)
        assertEquals(1.5f to ReaderSettings.Theme.SEPIA, settings.settings.first().let { it.fontSizeRatio to it.theme })
    }

    @Test
    fun sampleWithoutPageLimitEndsAtItsFirstPages() {
        // A blank page limit on a sample: PageLimitHelper must read text books as true with 0.0
        // and image books as false with 1.0.
        open(File("none.epub"), pageLimit = " ", isSample = true)
        assertEquals(PageLimitHelper.PageLimitResult(true, 0.0), PageLimitHelper.parsePageLimit(ELibraryReader.effectivePageLimit(BookType.TEXT)))
        assertEquals(PageLimitHelper.PageLimitResult(false, 1.0), PageLimitHelper.parsePageLimit(ELibraryReader.effectivePageLimit(BookType.IMAGE)))
    }
}
