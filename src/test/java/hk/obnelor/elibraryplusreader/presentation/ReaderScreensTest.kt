/*
 * Runs the reader's screens end to end under Robolectric. Each test writes a small EPUB, starts
 * the reader through ELibraryReader.start against a local HTTP server that serves the ebook API
 * from a JSON file, and then clicks through views. It checks view-model state, or what the web
 * views were asked to load or evaluate. Robolectric's web view runs no script, so the helpers
 * answer the page's JavaScript calls by hand and poll the main looper until a condition holds.
 * setUp starts the server before openBook reads its port, and tearDown ends the activity, the
 * server and Koin so the next test starts fresh.
 */
package hk.obnelor.elibraryplusreader.presentation

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.MotionEvent
import android.content.ComponentName
import android.content.IntentFilter
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.speech.tts.Voice
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import androidx.fragment.app.commitNow
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import androidx.recyclerview.widget.RecyclerView
import com.sun.net.httpserver.HttpServer
import ebook.EbookServer
import hk.obnelor.elibraryplusreader.ELibraryReader
import hk.obnelor.elibraryplusreader.MainActivity
import hk.obnelor.elibraryplusreader.R
import hk.obnelor.elibraryplusreader.data.models.BookType
import hk.obnelor.elibraryplusreader.network.repository.ActivityRepository
import hk.obnelor.elibraryplusreader.presentation.dialog.AddNoteDialog
import hk.obnelor.elibraryplusreader.presentation.dialog.AddReviewDialog
import hk.obnelor.elibraryplusreader.presentation.dialog.ChapterDropdownDialog
import hk.obnelor.elibraryplusreader.presentation.dialog.ConfirmationDialog
import hk.obnelor.elibraryplusreader.presentation.dialog.NoteAlertType
import hk.obnelor.elibraryplusreader.presentation.dialog.SampleEndsDialog
import hk.obnelor.elibraryplusreader.presentation.myNotes.MyNotesFragment
import hk.obnelor.elibraryplusreader.presentation.myNotes.bookmark.BookmarkFragment
import hk.obnelor.elibraryplusreader.presentation.myNotes.note.NoteFragment
import hk.obnelor.elibraryplusreader.presentation.myNotes.viewmodel.MyNotesViewModel
import hk.obnelor.elibraryplusreader.presentation.reader.ReaderFragment
import hk.obnelor.elibraryplusreader.presentation.reader.ReaderSettingsBottomSheet
import hk.obnelor.elibraryplusreader.presentation.search.SearchFragment
import hk.obnelor.elibraryplusreader.presentation.tableOfContents.TableOfContentsFragment
import hk.obnelor.elibraryplusreader.presentation.reader.SelectionOverlayView
import org.json.JSONObject
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.net.InetSocketAddress
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech

@RunWith(RobolectricTestRunner::class)
class ReaderScreensTest {
    /**
     * Bound to the loopback address on a port the OS picks; openBook reads the real port back from
     * server.address.
     */
    private lateinit var server: HttpServer
    private lateinit var activity: MainActivity
    /**
     * The MainActivity controller that openBook creates. It stays null in tests that never open a
     * book, so the ?. chain in tearDown skips it.
     */
    private var reader: org.robolectric.android.controller.ActivityController<MainActivity>? = null

    @Before
    fun setUp() {
        // Port 0 lets the OS choose a free port, and a backlog of 0 leaves the queue length to the
        // system default.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // Registers the ebook API built from the JSON book list on this server; openBook later
        // hands the reader the server's root URL.
        EbookServer(EbookServer.load("stubs/server/ebook/books.json")).mount(server, "/", "/")
        server.start()
    }

    @After
    fun tearDown() {
        // Moves the reader through the end of its lifecycle in order. stopKoin clears the global
        // container so that the next test's app start does not find Koin already running.
        reader?.pause()?.stop()?.destroy()
        server.stop(0)
        stopKoin()
    }

    /**
     * Polls up to 1500 times. Each round advances the main looper by 50 ms of simulated time, then
     * sleeps 20 ms of real time so background work can finish. It returns the first non-null
     * result, so a condition that never holds fails after at least 30 s of real time.
     */
    private fun <T> waitFor(what: () -> T?): T {
        repeat(1500) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            // repeat is inline, so this return leaves waitFor itself, not just the current round.
            what()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    /**
     * A minimal XHTML chapter titled c<n> with one paragraph; the glossary markup in chapter 1 is
     * passed in as part of the text.
     */
    private fun page(n: Int, text: String) =
        "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>c$n</title></head><body><p>$text</p></body></html>"

    /** The host opens a two-chapter book; the reader shows it once the navigator is ready (an interactive book: its first page). */
    private fun openBook(sample: Boolean = false, type: String = "TEXT"): ReaderFragment {
        // Rewritten in the app's files directory on every call, replacing the previous test's
        // book.
        val epub = File(RuntimeEnvironment.getApplication().filesDir, "book.epub")
        // The spine has three items (c1, book_info, c2) but the NCX lists only two chapters.
        // goForward from c1 therefore reaches book_info first, and the tests expect progress of 33
        // there and 66% at c2, with c2 reported as "Page 3". The c1 glossary span pairs the shown
        // value "pomme" with the wording "apple". p1.mp3 holds only three bytes of text, not
        // playable audio.
        val entries = mapOf(
            "META-INF/container.xml" to "<container><rootfiles><rootfile full-path=\"OEBPS/content.opf\"/></rootfiles></container>",
            "OEBPS/content.opf" to "<package><metadata><title>Fruit</title><dc:bookType>$type</dc:bookType></metadata><manifest>" +
                "<item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>" +
                "<item id=\"c1\" href=\"c1.xhtml\" media-type=\"application/xhtml+xml\"/>" +
                "<item id=\"info\" href=\"book_info.xhtml\" media-type=\"application/xhtml+xml\"/>" +
                "<item id=\"c2\" href=\"c2.xhtml\" media-type=\"application/xhtml+xml\"/></manifest>" +
                "<spine toc=\"ncx\"><itemref idref=\"c1\"/><itemref idref=\"info\"/><itemref idref=\"c2\"/></spine></package>",
            "OEBPS/toc.ncx" to "<ncx><navMap><navPoint id=\"n1\"><navLabel><text>Apples</text></navLabel><content src=\"c1.xhtml\"/></navPoint>" +
                "<navPoint id=\"n2\"><navLabel><text>Bananas</text></navLabel><content src=\"c2.xhtml\"/></navPoint></navMap></ncx>",
            "OEBPS/c1.xhtml" to page(1, "An apple a day.<div class=\"glossary_list\"><span class=\"glossary_data\" value=\"pomme\" wording=\"apple\"></span></div>"),
            "OEBPS/book_info.xhtml" to page(0, ""),
            "OEBPS/c2.xhtml" to page(2, "A yellow banana."),
            "OEBPS/p1.mp3" to "ID3",
        )
        // use closes the stream, which finishes the archive; each entry is written as the UTF-8
        // bytes of its text.
        ZipOutputStream(epub.outputStream()).use { zip ->
            entries.forEach { (name, text) -> zip.putNextEntry(ZipEntry(name)); zip.write(text.toByteArray()) }
        }
        // A bare Activity plays the host app. Robolectric does not really launch the activity it
        // starts, so the intent is taken from the shadow's started-activity queue.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val url = "http://127.0.0.1:${server.address.port}/"
        // Both URL arguments point at the local server; sample decides whether the reader runs as
        // a sample.
        ELibraryReader.start(host, "C1", "P", "u1", 7, 1, "Amy", "Amy", "en", null, sample, "student", epub, url, url, "key")
        val intent = waitFor { shadowOf(host).nextStartedActivity }
        // setup() drives create, start and resume. The controller is kept for tearDown and for the
        // recreate test.
        reader = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        activity = reader!!.get()
        return waitFor { (current() as? ReaderFragment)?.takeIf { it.epubNavigatorFragment != null || shadowOf(it.binding.webView).lastLoadDataWithBaseURL != null } }
    }

    /**
     * Every screen in these tests is placed in this one container, so the fragment found here is
     * the one on top.
     */
    private fun current(): Fragment? = activity.supportFragmentManager.findFragmentById(R.id.elpr_fragment_container)

    /**
     * If Readium holds several web views, the last one visited wins. The result is an empty string
     * until that view has been given HTML.
     */
    private fun shownPage(reader: ReaderFragment): String {
        var webView: WebView? = null
        reader.forEachWebViewInReadium { webView = it }
        return shadowOf(webView).lastLoadDataWithBaseURL?.data ?: ""
    }

    /**
     * Same walk as shownPage, but it throws if Readium has no web view yet.
     */
    private fun webView(reader: ReaderFragment): WebView {
        var webView: WebView? = null
        reader.forEachWebViewInReadium { webView = it }
        return webView!!
    }

    /** The page's script containing [marker] gets [value] back (Robolectric's web view runs none). */
    private fun answer(webView: WebView, marker: String, value: String) {
        val page = shadowOf(webView)
        // Only the most recent script's callback can be answered. The reader must therefore have
        // evaluated the script with this marker last, or the wait times out.
        waitFor { page.lastEvaluatedJavascript?.takeIf { it.contains(marker) } }
        page.lastEvaluatedJavascriptCallback.onReceiveValue(value)
    }

    /** The shown page answers the reader's questions: it is the one on screen, with [text] and [images] and [audio]. */
    private fun showPage(reader: ReaderFragment, text: String, images: String = "[]", audio: String = "[]") {
        // The answers follow the order in which the reader asks. Each one waits for its script to
        // be the latest evaluated, so reordering the reader's calls makes this helper time out.
        val web = webView(reader)
        answer(web, "document.images.length > 0", "true")
        // evaluateJavascript hands results back JSON-encoded, so the text and the stringified
        // arrays go in as quoted JSON strings. For example, the text An apple becomes "An apple"
        // with quotes.
        answer(web, "return t.join", JSONObject.quote(text))
        answer(web, "return JSON.stringify(i)", JSONObject.quote(images))
        answer(web, "return JSON.stringify(a)", JSONObject.quote(audio))
    }

    /**
     * Depth-first, with the root first and then each child in order; the root itself is included
     * when it matches.
     */
    private fun <T : View> find(root: View, type: Class<T>): List<T> =
        listOfNotNull(type.takeIf { it.isInstance(root) }?.cast(root)) +
            ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { find(g.getChildAt(it), type) } } ?: emptyList())

    /** The shown text of [fragment] that contains [word], its lists laid out first. */
    private fun shown(fragment: Fragment, word: String): TextView? {
        // Robolectric gives a RecyclerView no layout pass, so its rows are never bound. Measuring
        // and laying it out at 2000×2000 binds enough rows for their text to be found.
        val exactly = View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY)
        find(fragment.requireView(), RecyclerView::class.java).forEach { it.measure(exactly, exactly); it.layout(0, 0, 2000, 2000) }
        // Matches by containment, so "apple" also finds "An apple a day."; the first match in
        // depth-first order is returned.
        return find(fragment.requireView(), TextView::class.java).firstOrNull { it.text.contains(word) }
    }

    private fun text(fragment: Fragment, word: String): TextView = waitFor { shown(fragment, word) }

    /** The list row that holds [view]. */
    private fun row(view: View): View = generateSequence(view) { it.parent as? View }.first { it.parent is RecyclerView }

    /**
     * The newest screen: the top fragment once it is no longer the reader and its view has been
     * created.
     */
    private fun screen() = waitFor { current()?.takeIf { it !is ReaderFragment && it.view != null } }

    @Test
    fun opensTheFirstPageAndTheTableOfContentsJumpsToAChapter() {
        val reader = openBook()
        assertTrue(shownPage(reader).contains("An apple a day."))
        // The row is looked up again after the jump because the container may now hold a different
        // ReaderFragment than the one opened.
        reader.binding.tocButton.performClick()
        row(text(screen(), "Bananas")).performClick()
        waitFor { (current() as? ReaderFragment)?.takeIf { shownPage(it).contains("A yellow banana.") } }
    }

    @Test
    fun aHighlightMadeOnAPageIsListedInMyNotes() {
        val reader = openBook()
        // Calls the selection bridge as the page's script would. Offsets 3 to 8 in "An apple a
        // day." cover exactly "apple" (A=0, n=1, space=2, a=3 … e=7), and the rectangle is 9 px
        // square.
        reader.SelectionInterface().onSelection(
            """{"startPath":[2,0,0],"startOffset":3,"endPath":[2,0,0],"endOffset":8,"text":"apple","left":0,"top":0,"right":9,"bottom":9}"""
        )
        // The colour palette is a popup window; the latest one still showing is taken.
        val palette = waitFor { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.takeIf { it.isShowing } }
        palette.contentView!!.findViewById<View>(R.id.highlightButtonYellow)!!.performClick()
        // Waits until the highlight is stored before leaving the page, so My Notes has something
        // to list.
        waitFor { reader.viewModel.highlights.value.takeIf { it.isNotEmpty() } }
        menu("My Notes")
        text(screen(), "apple")
    }

    /** A view the user sees: shown, with a size. */
    private fun <T : View> seen(view: T): T = waitFor { view.takeIf { it.isShown && it.width > 0 && it.height > 0 } }

    /** Taps the entry of the popup shown that reads [word]. */
    private fun tapPopupEntry(word: String) {
        // The click goes to the parent of the matching text, which is the entry that holds it.
        val popup = waitFor { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.takeIf { it.isShowing }?.contentView }
        (seen(waitFor { find(popup, TextView::class.java).firstOrNull { it.text == word } }).parent as View).performClick()
    }

    /** The top bar's more button, then the entry that reads [word]. */
    private fun menu(word: String) {
        // Fails with a cast error unless the reader is the top screen.
        seen((current() as ReaderFragment).binding.moreButton).performClick()
        tapPopupEntry(word)
    }

    /**
     * The reader's dialogs are shown as child fragments of their owner. The first one whose dialog
     * already has a window supplies the root view.
     */
    private fun dialogView(owner: Fragment): View =
        waitFor { owner.childFragmentManager.fragments.firstNotNullOfOrNull { (it as? androidx.fragment.app.DialogFragment)?.dialog?.window?.decorView } }

    @Test
    fun aBookmarkIsListedInMyNotes() {
        val reader = openBook()
        menu("Bookmark")
        // The red button of the bookmark palette stores a bookmark for the current page, c1.
        seen(reader.binding.bookmarkPalette.bookmarkButtonRed).performClick()
        waitFor { reader.viewModel.bookmarks.value.takeIf { it.isNotEmpty() } }
        menu("My Notes")
        val notes = screen()
        (text(notes, "Bookmarks").parent as View).performClick()
        text(notes, "Apples")
    }

    @Test
    fun settingsSheetSetsTheTheme() {
        val reader = openBook()
        menu("Settings")
        dialogView(reader).findViewById<View>(R.id.darkThemeButton)!!.performClick()
        // Passes once the view model's theme becomes DARK.
        waitFor { reader.viewModel.settings.value.theme.takeIf { it == hk.obnelor.elibraryplusreader.data.models.ReaderSettings.Theme.DARK } }
    }

    @Test
    fun aReviewAddedIsListedAndLiked() {
        openBook()
        menu("Book Reviews")
        val reviews = screen()
        reviews.requireView().findViewById<View>(R.id.addButton)!!.performClick()
        val dialog = dialogView(reviews)
        dialog.findViewById<EditText>(R.id.reviewEditText)!!.setText("Sweet book")
        dialog.findViewById<View>(R.id.doneButton)!!.performClick()
        // The review dialog is a child of the reviews screen. After saving, the new review's row
        // is found by its text, and its like button is pressed.
        row(text(reviews, "Sweet book")).findViewById<View>(R.id.likeButton)!!.performClick()
        // The row is looked up again on each poll because liking may rebind the list with new row
        // views.
        waitFor { row(text(reviews, "Sweet book")).findViewById<TextView>(R.id.likeCountText)!!.text.takeIf { it == "1" } }
    }

    /**
     * The add and edit dialogs share this layout, with noteEditText and saveButton.
     */
    private fun writeNote(owner: Fragment, note: String) {
        val dialog = dialogView(owner)
        dialog.findViewById<EditText>(R.id.noteEditText)!!.setText(note)
        dialog.findViewById<View>(R.id.saveButton)!!.performClick()
    }

    @Test
    fun aNoteIsAddedEditedAndDeletedInMyNotes() {
        openBook()
        menu("My Notes")
        val myNotes = screen()
        myNotes.requireView().findViewById<View>(R.id.addNoteButton)!!.performClick()
        writeNote(myNotes, "Crunchy")
        // The notes tab is a child fragment of My Notes. The edit dialog and the delete
        // confirmation belong to this tab, not to its parent.
        val notes = myNotes.childFragmentManager.fragments.first { it is NoteFragment }
        row(text(notes, "Crunchy")).findViewById<View>(R.id.editButton)!!.performClick()
        writeNote(notes, "Juicy")
        row(text(notes, "Juicy")).findViewById<View>(R.id.deleteButton)!!.performClick()
        dialogView(notes).findViewById<View>(R.id.positiveButton)!!.performClick()
        // Unit.takeIf turns the Boolean check into the non-null value that waitFor needs.
        waitFor { Unit.takeIf { shown(notes, "Juicy") == null } }
    }

    @Test
    fun readingStatsShowTheProgressRead() {
        val reader = openBook()
        // Two steps forward go c1 → book_info → c2, the third of three spine items.
        reader.epubNavigatorFragment!!.goForward()
        waitFor { reader.viewModel.currentPageHref.value?.takeIf { it.endsWith("book_info.xhtml") } }
        reader.epubNavigatorFragment!!.goForward()
        waitFor { reader.viewModel.currentPageHref.value?.takeIf { it.endsWith("c2.xhtml") } }
        menu("My Activities")
        val stats = screen()
        text(stats, "66%")
        // One opening is one reading, however often its log was updated.
        assertEquals("1", stats.requireView().findViewById<TextView>(R.id.totalViewsText)!!.text.toString())
    }

    @Test
    fun closingTheReaderSendsTheProgressRead() {
        val reader = openBook()
        reader.epubNavigatorFragment!!.goForward()
        waitFor { reader.viewModel.currentPageHref.value?.takeIf { it.endsWith("book_info.xhtml") } }
        // The first ImageButton found depth-first in the top bar is the one pressed to close the
        // reader.
        find(reader.binding.topbar, ImageButton::class.java).first().performClick()
        waitFor { activity.isFinishing.takeIf { it } }
        // The repository comes from the Koin container the reader started, and is refreshed from
        // the local server before it is read. The expected 33 matches stopping at book_info, the
        // second of the three spine items.
        val progress = GlobalContext.get().get<ActivityRepository>()
        runBlocking { progress.refreshProgressFromServer() }
        assertEquals(33, runBlocking { progress.progressFlow.first() }?.maxProgress)
    }

    @Test
    fun theBookInfoPageShowsTheBooksDetails() {
        val reader = openBook()
        // Moves from c1 to the book_info page.
        reader.epubNavigatorFragment!!.goForward()
        var webView: WebView? = null
        reader.forEachWebViewInReadium { webView = it }
        val page = shadowOf(webView)
        // The page answers the reader's check that it has loaded; then the book's details go in.
        waitFor { page.lastEvaluatedJavascript?.takeIf { it.contains("bodyExists") } }
        // Reply to the load check: a JSON object, as evaluateJavascript would return it.
        page.lastEvaluatedJavascriptCallback.onReceiveValue("{\"test\":true}")
        // The details text has a title and author that are not in the EPUB, whose own title is
        // Fruit.
        waitFor { page.lastEvaluatedJavascript?.takeIf { it.contains("The Little Reader") && it.contains("A. Writer") } }
    }

    @Test
    fun aSampleStopsAtItsLimit() {
        // Opens the book in sample mode and goes straight to the table of contents.
        openBook(sample = true).binding.tocButton.performClick()
        val toc = screen()
        row(text(toc, "Bananas")).performClick()
        // A fixed 500 ms of simulated time, then the table of contents must still be on top: in a
        // sample, choosing Bananas does not jump.
        repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50)) }
        assertTrue(current() === toc)
        activity.onBackPressedDispatcher.onBackPressed()
        val reader = waitFor { (current() as? ReaderFragment)?.takeIf { it.view != null } }
        // Paging forward from c1 in the sample brings up a dialog with a close button.
        reader.epubNavigatorFragment!!.goForward()
        waitFor { dialogView(reader).findViewById<View>(R.id.closeButton) }
    }

    @Test
    fun theInteractiveBooksInfoPageShowsTheBooksDetails() {
        // An interactive book shows its pages in the fragment's own web view, not through Readium,
        // so its script is answered there.
        val reader = openBook(type = "INTERACTIVE")
        reader.binding.rightNavButton.performClick()
        answer(reader.binding.webView, "bodyExists", "{\"test\":true}")
        waitFor { shadowOf(reader.binding.webView).lastEvaluatedJavascript?.takeIf { it.contains("The Little Reader") } }
    }

    @Test
    fun anImagePagesAudioButtonPlaysItsAudio() {
        // The first page's audio button is hidden until the page reports that it has audio.
        val reader = openBook(type = "IMAGE")
        val button = reader.binding.onScreenAudioPlayButtonFirstPage
        assertFalse(button.isShown)
        showPage(reader, "", audio = "[\"file:///OEBPS/p1.mp3\"]")
        waitFor { button.takeIf { it.isShown } }
        // Ten minutes long: a running animation's frames move Robolectric's clock on by seconds within one idle.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(File(reader.requireContext().cacheDir, "p1.mp3").path), ShadowMediaPlayer.MediaInfo(600_000, 0))
        // With a duration of 600000 ms and no preparation delay, the player starts at once and is
        // still playing when the test checks.
        button.performClick()
        waitFor { reader.audioPlayer.isPlaying().takeIf { it } }
    }

    @Test
    fun aTextPagesButtonReadsItAloud() {
        // The engine and voices must exist before the book opens, because the reader's
        // TextToSpeech is created during opening.
        speechEngine()
        val reader = openBook()
        val tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        // The shadow never calls the init listener itself, so success is reported by hand.
        tts.onInitListener.onInit(TextToSpeech.SUCCESS)
        showPage(reader, "An apple a day.")
        waitFor { reader.binding.onScreenAudioPlayButtonFirstPage.takeIf { it.isShown } }.performClick()
        // The spoken text is exactly the text the page reported.
        assertEquals("An apple a day.", tts.lastSpokenText)
    }

    @Test
    fun aPageOfOnlyAnImageIsKeptByItsImage() {
        val reader = openBook()
        // The page reports no text and one image.
        showPage(reader, "", images = "[\"apple.png\"]")
        waitFor { reader.validateImageName?.takeIf { it == "apple.png" } }
        // The image name is recorded while the requested location stays on c1.
        assertEquals("OEBPS/c1.xhtml", reader.lastRequestLocator?.href.toString())
    }

    @Test
    fun draggingASelectionHandleMovesTheSelection() {
        val reader = openBook()
        reader.SelectionInterface().onSelection(
            """{"startPath":[2,0,0],"startOffset":3,"endPath":[2,0,0],"endOffset":8,"text":"apple","left":0,"top":0,"right":9,"bottom":9}"""
        )
        val overlay = waitFor { find(reader.binding.root, SelectionOverlayView::class.java).firstOrNull() }
        // Drawn once on a 20×20 bitmap before the touch is sent.
        overlay.draw(Canvas(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)))
        val page = reader.binding.readiumContainer
        // The touch lands at the selection's left edge (0) and bottom edge (9), measured from the
        // page container's top-left corner.
        overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, page.left.toFloat(), page.top + 9f, 0))
        answer(webView(reader), "document.images.length > 0", "true")
        // The page is told a start-handle drag began at (0.0, 9.0), in the same page coordinates
        // as the selection rectangle.
        waitFor { shadowOf(webView(reader)).lastEvaluatedJavascript?.takeIf { it.contains("__onHandleDrag('START',0.0,9.0)") } }
    }

    /** The device has Google's speech engine with the two voices the reader uses. */
    private fun speechEngine() {
        // Registers a TTS engine service with the TTS intent filter, so TextToSpeech finds an
        // engine to bind to.
        val engine = ComponentName("com.google.android.tts", "com.google.android.tts.Engine")
        shadowOf(RuntimeEnvironment.getApplication().packageManager).apply {
            addServiceIfNotPresent(engine)
            addIntentFilterForService(engine, IntentFilter(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE))
        }
        // Both voices are added with Locale.US; only their names differ.
        listOf("en-us-x-tpd-local", "cmn-cn-x-ccc-local").forEach { ShadowTextToSpeech.addVoice(Voice(it, Locale.US, 400, 200, false, emptySet())) }
    }

    @Test
    fun theGlossaryListsAChaptersWordsAndSpeaksOne() {
        speechEngine()
        seen(openBook().binding.glossaryPopupButton).performClick()
        tapPopupEntry("View Glossary")
        // The glossary list shows the span's value, pomme.
        val word = row(text(screen(), "pomme"))
        val tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        tts.onInitListener.onInit(TextToSpeech.SUCCESS)
        word.findViewById<View>(R.id.ttsButton)!!.performClick()
        // The word spoken is the span's wording, apple, not the value shown in the row.
        assertEquals("apple", tts.lastSpokenText)
    }

    @Test
    fun aDialogOpenWhenTheScreenTurnsIsClosedNotCrashed() {
        // A plain FragmentActivity with an empty Fragment as owner, so the dialogs are tested
        // apart from the reader.
        val host = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity::class.java).setup()
        val owner = Fragment()
        host.get().supportFragmentManager.beginTransaction().add(owner, "owner").commitNow()
        ConfirmationDialog.show(owner, "Delete", "Sure?", "Delete", {})
        ChapterDropdownDialog.show(owner, emptyList()) {}
        SampleEndsDialog.show(owner, "Fruit")
        AddNoteDialog.show(owner, NoteAlertType.ADD) {}
        AddReviewDialog.show(owner) { _, _ -> }
        // Lets each dialog's fragment transaction run before the activity is recreated.
        shadowOf(Looper.getMainLooper()).idle()
        host.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        // After recreation, the owner has no child fragments, so none of the five dialogs came
        // back.
        assertTrue(host.get().supportFragmentManager.findFragmentByTag("owner")!!.childFragmentManager.fragments.isEmpty())
    }

    @Test
    fun screensOpenWhenTheScreenTurnsComeBackWithWhatTheyShowed() {
        val book = openBook()
        // Screens are built directly from the open book's display settings and publication, not
        // reached through menus.
        val settings = book.viewModel.uiState.value.book!!.displaySettings
        val publication = book.viewModel.publication.value!!
        // Replaces the reader with the notes screen and stacks the other three screens above it in
        // one transaction.
        activity.supportFragmentManager.commitNow {
            replace(R.id.elpr_fragment_container, MyNotesFragment.newInstance(BookType.TEXT, settings, null, null, "An apple", "c1.xhtml"), "notes")
            // The argument 1 opens the bookmarks tab, which is why the pager must be on item 1
            // after recreation.
            add(R.id.elpr_fragment_container, MyNotesFragment.newInstance(BookType.TEXT, settings, null, null, null, null, 1, "c1.xhtml"), "bookmarks")
            add(R.id.elpr_fragment_container, TableOfContentsFragment.newInstance(BookType.TEXT, settings), "toc")
            add(R.id.elpr_fragment_container, SearchFragment.newInstance(publication, settings), "search")
        }
        // Waits until the bookmarks tab exists, so the recreation has tab state to restore.
        waitFor { activity.supportFragmentManager.findFragmentByTag("bookmarks")!!.childFragmentManager.fragments.firstOrNull { it is BookmarkFragment } }
        reader!!.recreate()
        // recreate yields a new MainActivity, and current() and every lookup below must use it.
        activity = reader!!.get()
        val fm = activity.supportFragmentManager
        text(fm.findFragmentByTag("toc")!!, "Bananas")
        assertTrue(fm.findFragmentByTag("search")!!.requireView().findViewById<View>(R.id.searchEditText) != null)
        val bookmarks = fm.findFragmentByTag("bookmarks")!!
        waitFor { bookmarks.childFragmentManager.fragments.firstOrNull { it is BookmarkFragment && it.view != null } }
        assertEquals(1, bookmarks.requireView().findViewById<ViewPager2>(R.id.viewPager)!!.currentItem)
        val notes = fm.findFragmentByTag("notes")!!
        waitFor { notes.childFragmentManager.fragments.firstOrNull { it is NoteFragment && it.view != null } }
        (notes as MyNotesFragment).binding.addNoteButton.performClick()
        dialogView(notes)
        // FragmentFactory.instantiate throws unless the class has a public no-argument
        // constructor. The system needs that constructor to rebuild the settings sheet after
        // recreation.
        FragmentFactory().instantiate(javaClass.classLoader!!, ReaderSettingsBottomSheet::class.java.name)
    }

    @Test
    fun notesWithAndWithoutAPlaceInAChapterAreListedInOneOrder() {
        openBook()
        menu("My Notes")
        // Gets the same view model instance that the My Notes screen uses, since it is scoped to
        // that fragment.
        val notes = ViewModelProvider(screen())[MyNotesViewModel::class.java]
        // Notes are added in the order offset 9, no CFI, offset 0. The expected list (offset 0,
        // offset 9, then the note without a place) shows the notes are sorted rather than kept in
        // insertion order.
        listOf("epubcfi(/6/2!/4/2/1:9)" to "second", null to "last", "epubcfi(/6/2!/4/2/1:0)" to "first").forEach { (cfi, text) ->
            notes.addNote(cfi, null, text, "c1.xhtml", text)
            Thread.sleep(5)
        }
        assertEquals(listOf("first", "second", "last"), waitFor { notes.filteredNotes.value.map { it.content }.takeIf { it.size == 3 } })
    }

    @Test
    fun searchFindsTheChapterOfAWord() {
        openBook()
        menu("Search")
        val search = screen()
        // The lowercase query matches "A yellow banana." in c2. The result row shows the chapter
        // title Bananas and "Page 3", the third spine item.
        search.requireView().findViewById<android.widget.EditText>(R.id.searchEditText)!!.setText("banana")
        assertEquals("Page 3", row(text(search, "Bananas")).findViewById<TextView>(R.id.pageNumberText)!!.text.toString())
    }
}
