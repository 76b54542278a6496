/*
 * Reading screen that drives three kinds of book from one ReaderViewModel. Text and image books
 * run in a Readium EpubNavigatorFragment added as a child fragment; interactive books run page by
 * page in the fragment's own web view. onViewCreated registers fragment-result listeners, starts
 * TTS and audio, and launches one collector per view-model flow in the view's lifecycle scope.
 * Each navigator locator change updates the view model's current page, the bookmarks there, the
 * selection script, the sample limit and the visible content. Highlights travel from a page script
 * through SelectionInterface to a palette, and back to the navigator as decorations.
 */
package hk.obnelor.elibraryplusreader.presentation.reader

import android.graphics.Color
import android.graphics.Rect
import android.graphics.RectF
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.PopupWindow
import androidx.fragment.app.commitNow
import androidx.lifecycle.lifecycleScope
import hk.obnelor.elibraryplusreader.ELibraryReader
import hk.obnelor.elibraryplusreader.R
import hk.obnelor.elibraryplusreader.data.models.BookType
import hk.obnelor.elibraryplusreader.data.models.ReaderSettings
import hk.obnelor.elibraryplusreader.data.models.activity.EPUBProgress
import hk.obnelor.elibraryplusreader.data.models.book.Book
import hk.obnelor.elibraryplusreader.data.models.bookmark.EPUBBookmarkColor
import hk.obnelor.elibraryplusreader.data.models.highlight.EPUBHighlight
import hk.obnelor.elibraryplusreader.data.models.highlight.EPUBHighlightColor
import hk.obnelor.elibraryplusreader.data.models.highlight.EPUBHighlightContent
import hk.obnelor.elibraryplusreader.data.models.highlight.EPUBHighlightType
import hk.obnelor.elibraryplusreader.data.models.page.Page
import hk.obnelor.elibraryplusreader.databinding.ElprDialogHighlightPaletteBinding
import hk.obnelor.elibraryplusreader.databinding.ElprFragmentReaderBinding
import hk.obnelor.elibraryplusreader.databinding.ElprPopupGlossaryMenuBinding
import hk.obnelor.elibraryplusreader.databinding.ElprPopupTopbarMenuBinding
import hk.obnelor.elibraryplusreader.navigation.FragmentNavigator
import hk.obnelor.elibraryplusreader.network.repository.BookInfoRepository
import hk.obnelor.elibraryplusreader.presentation.base.BaseFragment
import hk.obnelor.elibraryplusreader.presentation.dialog.AddNoteDialog
import hk.obnelor.elibraryplusreader.presentation.dialog.NoteAlertType
import hk.obnelor.elibraryplusreader.presentation.dialog.SampleEndsDialog
import hk.obnelor.elibraryplusreader.presentation.reader.viewmodel.ReaderViewModel
import hk.obnelor.elibraryplusreader.readium.ReadiumInitializer
import hk.obnelor.elibraryplusreader.readium.ReadiumPublicationResult
import hk.obnelor.elibraryplusreader.utils.AudioPlayerHelper
import hk.obnelor.elibraryplusreader.utils.BookInfoHelper
import hk.obnelor.elibraryplusreader.utils.PageLimitHelper
import hk.obnelor.elibraryplusreader.utils.TOCHelper
import hk.obnelor.elibraryplusreader.utils.TTSHelper
import hk.obnelor.elibraryplusreader.utils.cleanEscapingAndSpaces
import hk.obnelor.elibraryplusreader.utils.lastPathComponentWithoutFragment
import hk.obnelor.elibraryplusreader.utils.setVisible
import java.io.File
import java.util.Timer
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import logging.AppLogger
import org.json.JSONArray
import org.json.JSONObject
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.readium.r2.navigator.epub.EpubNavigatorFactory
import org.readium.r2.navigator.epub.EpubNavigatorFragment
import org.readium.r2.shared.publication.Locator
import org.readium.r2.shared.publication.Publication
import org.readium.r2.shared.util.Url
import org.readium.r2.shared.util.mediatype.MediaType

/**
 * The reading screen: a text or image book in Readium's EPUB navigator, an interactive book page
 * by page in [CustomWebView]; the bars, the page slider, bookmarks, highlights and the ways to the
 * other screens.
 */
class ReaderFragment : BaseFragment<ElprFragmentReaderBinding>(ReaderBindingInflater()) {

    val viewModel: ReaderViewModel by viewModel()
    val tocHelper: TOCHelper by inject()
    val bookInfoRepository: BookInfoRepository by inject()
    /**
     * Info-page HTML kept once built. While it is null, each injectBookInfoHTML call asks the
     * repository for the book's info before building it.
     */
    private var bookInfoHTML: String? = null

    /**
     * Read from the book in each setupUI and TEXT until then. It picks the page turning, bookmark
     * matching, sample-limit check and play-button behaviour.
     */
    var bookType: BookType = BookType.TEXT
    /**
     * Always the view model's current settings value, read fresh on each access.
     */
    val readerSettings: ReaderSettings get() = viewModel.settings.value
    var epubNavigatorFragment: EpubNavigatorFragment? = null
    /**
     * Either the latest locator the navigator reported or a jump held until the navigator exists.
     * setupReadiumNavigator opens the book at it, and SelectionInterface takes the page href from
     * it.
     */
    var lastRequestLocator: Locator? = null
    var bookLoadingCompleted = false
    var navigatorSetupCompleted = false
    var isInitialLoadFromMainFlow = true

    // A jump (TOC, notes, search) is checked against the page it lands on, and retried.
    var validateLocator: Locator? = null
    var validateText: String? = null
    var validateImageName: String? = null
    var validatePageNumber: Int? = null
    var validateProgression: Double? = null
    var validateCfiRange: String? = null
    /**
     * onLocatorSelected resets this to MAX_VALIDATE_RETRIES (3) for each jump.
     */
    var validateRetryCount = 0
    var needsValidationRetry = false

    /**
     * Cancelled and replaced on every setLoadingState call, so only the timeout of the newest
     * loading state can fire.
     */
    private var loadingTimer: Timer? = null
    private var popupWindow: PopupWindow? = null
    private var topbarMenu: ElprPopupTopbarMenuBinding? = null
    private var glossaryMenu: ElprPopupGlossaryMenuBinding? = null
    /**
     * Flipped by the show-glossary item and sent to every navigator web view.
     */
    private var showingGlossary = false
    /**
     * Guards openAndSetupReadiumPublication against a second open while one is running. It is
     * cleared only on failure; on success epubNavigatorFragment is set, which blocks reopening on
     * its own.
     */
    private var openingPublication = false
    lateinit var ttsHelper: TTSHelper
    lateinit var audioPlayer: AudioPlayerHelper

    /** The text the user selected: where it is, and its CFI range. */
    private class Selection(val href: String, val cfiRange: String, val text: String)
    /**
     * Kept from the last text selection until saveHighlight stores it, so a palette tap saves the
     * text that was selected at that time.
     */
    private var selection: Selection? = null
    private var selectionOverlay: SelectionOverlayView? = null

    data class LastRequestLocatorUpdateData(
        val words: Pair<*, *>?,
        val images: Pair<*, *>?,
        val currentPageProgress: Int?,
        val currentPageHref: String?
    )

    data class ProgressUpdateData(
        val progress: EPUBProgress?,
        val publication: Publication?,
        val interactiveBookPages: List<Page>,
        val uiState: ReaderViewModel.ReaderUiState
    )

    data class InteractiveBookUpdateData(
        val pages: List<Page>,
        val currentIndex: Int,
        val bookType: BookType?,
        val isLoading: Boolean
    )

    /**
     * Two-page mode means the settings' columnCount is exactly 2.
     */
    fun getIsTwoPageMode(): Boolean = readerSettings.columnCount == 2

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listeners are tied to viewLifecycleOwner, so they go away with the view and are
        // registered again for a new one. "locator_selected" carries a Locator jump, and
        // "page_selected" carries an interactive book's page number.
        parentFragmentManager.setFragmentResultListener("locator_selected", viewLifecycleOwner) { _, bundle ->
            onLocatorSelected(bundle)
        }
        parentFragmentManager.setFragmentResultListener("page_selected", viewLifecycleOwner) { _, bundle ->
            viewModel.navigateToPageForInteractiveBook(bundle.getInt("page_number"))
        }
        binding.webView.webChromeClient = ConsoleWebChromeClient()
        binding.webView.setViewModel(viewModel)
        // TTS is started per view here and released in onDestroyView.
        ttsHelper = TTSHelper(requireContext()).also { it.init() }
        audioPlayer = AudioPlayerHelper()
        observeViewModel()
    }

    override fun onDestroyView() {
        loadingTimer?.cancel()
        popupWindow?.dismiss()
        ttsHelper.deinit()
        audioPlayer.deinit()
        // The overlay was added to the old binding's root. Dropping it makes
        // ensureSelectionOverlay add a fresh one to the next view.
        selectionOverlay = null
        super.onDestroyView()
    }

    private fun observeViewModel() {
        // Every collector runs in the view's lifecycle scope, so they all stop when the view is
        // destroyed and start again from the next onViewCreated.
        val scope = viewLifecycleOwner.lifecycleScope
        scope.launch { observeUiState() }
        scope.launch { observeUiError() }
        // After a screen pushed over this one closes, the view is new: follow the navigator again.
        epubNavigatorFragment?.let { navigator -> scope.launch { navigator.currentLocator.collect { onLocatorChanged(it) } } }
        scope.launch { observeLoading() }
        scope.launch { HighlightsObserver(this@ReaderFragment).observe() }
        scope.launch { BookmarkStateObserver(this@ReaderFragment).observe() }
        scope.launch { viewModel.bookmarks.collect { updateCurrentLocationBookmarks() } }
        scope.launch { observePageProgress() }
        scope.launch { observeProgress() }
        scope.launch { observeInteractiveBookPages() }
        scope.launch { viewModel.settings.collect(FontSizeSettingsCollector(this@ReaderFragment, Ref.ObjectRef())) }
        scope.launch { CurrentPageStateObserver(this@ReaderFragment).observe() }
        scope.launch { observeCurrentPageNumber() }
        scope.launch { viewModel.currentPageHref.filterNotNull().collect(CurrentPageHrefCollector) }
        scope.launch { observePageVisibleWords() }
        scope.launch { observeVisibleWordsAndLoading() }
        scope.launch { observeVisibleImageNames() }
        scope.launch { observeCurrentPageAudioSrcs() }
    }

    fun setLoadingState(isLoading: Boolean, reason: String) {
        AppLogger.log("[LOADING STATE] $isLoading: $reason")
        // Any earlier timer is cancelled first. A true state arms a new Timer that runs
        // LoadingTimeoutTask after LOADING_TIMEOUT_MS (15 000 ms); a false state leaves no timer.
        loadingTimer?.cancel()
        if (isLoading) {
            loadingTimer = Timer().apply { schedule(LoadingTimeoutTask(this@ReaderFragment), LOADING_TIMEOUT_MS) }
        }
        viewModel.updateIsLoading(isLoading)
    }

    fun handleLoadingTimeout() {
        // Loading is cleared only if it is still on, so a timeout arriving after loading has
        // already ended changes nothing.
        if (viewModel.isLoading.value) setLoadingState(false, "Loading timed out")
    }

    // MARK: - Set-up (run on each book state)

    fun setupUI() {
        // With no book in the state, the screen treats the book as a text book.
        bookType = viewModel.uiState.value.book?.bookType ?: BookType.TEXT
        // Old slider listeners are cleared first, so repeated set-up does not stack them.
        binding.pageSlider.clearOnSliderTouchListeners()
        binding.pageSlider.addOnSliderTouchListener(SliderTouchListener(binding.pageSliderTooltipContainer, this))
        binding.leftNavButton.setOnClickListener { turnPage(forward = false) }
        binding.rightNavButton.setOnClickListener { turnPage(forward = true) }
        binding.hideBarsButton.setOnClickListener { setBarsVisible(false) }
        binding.showBarsButton.setOnClickListener { setBarsVisible(true) }
        binding.bookmarkImage.setOnClickListener { showBookmarkPalette() }
        binding.onScreenAudioPlayButtonFirstPage.setOnClickListener { playPage(true) }
        binding.onScreenAudioPlayButtonSecondPage.setOnClickListener { playPage(false) }
        binding.sampleLabelImageView.setVisible(ELibraryReader.isSample)
        binding.bookmarkPalette.bookmarkButtonRed.setOnClickListener { saveBookmark(EPUBBookmarkColor.BOOKMARK_RED) }
        binding.bookmarkPalette.bookmarkButtonYellow.setOnClickListener { saveBookmark(EPUBBookmarkColor.BOOKMARK_YELLOW) }
        binding.bookmarkPalette.bookmarkButtonBlue.setOnClickListener { saveBookmark(EPUBBookmarkColor.BOOKMARK_BLUE) }
        // Deleting asks the view model to remove the bookmark and then closes the palette.
        binding.bookmarkPalette.deleteButton.setOnClickListener {
            viewModel.deleteBookmark()
            binding.bookmarkPaletteContainer.setVisible(false)
        }
    }

    override fun setupToolBar() {
        super.setupToolBar()
        // Back first sends the pending reading logs and closes the activity only when
        // syncPendingLogs calls back.
        binding.topbar.setNavigationOnClickListener { viewModel.syncPendingLogs { activity?.finish() } }
        binding.tocButton.setOnClickListener {
            // The table of contents does not open until a book is loaded.
            val book = viewModel.uiState.value.book ?: return@setOnClickListener
            FragmentNavigator.navigateToTableOfContents(this, bookType, book.displaySettings)
        }
        binding.moreButton.setOnClickListener { topbarMenu?.let { showPopup(it.root, binding.moreButton) } }
        binding.glossaryPopupButton.setOnClickListener { glossaryMenu?.let { showPopup(it.root, binding.glossaryPopupButton) } }
    }

    fun setupTopBarPopMenu() {
        // The menu is built only once. If the book isn't loaded yet, the inflated menu is dropped
        // and topbarMenu stays null, so a later call tries again.
        if (topbarMenu != null) return
        val menu = ElprPopupTopbarMenuBinding.inflate(layoutInflater)
        val settings = viewModel.uiState.value.book?.displaySettings ?: return
        menu.actionSearch.setVisible(settings.enableSearch)
        // Settings shows when at least one of theme, font size or display mode may be changed.
        menu.actionSettings.setVisible(settings.enableThemeSetting || settings.enableFontSize || settings.enableDisplayMode)
        menu.actionActivities.setOnClickListener { dismissPopup(); viewModel.syncPendingLogs(); FragmentNavigator.navigateToActivities(this) }
        menu.actionBookmark.setOnClickListener { dismissPopup(); showBookmarkPalette() }
        menu.actionNotes.setOnClickListener {
            dismissPopup()
            // My Notes gets the current page's start CFI and number, a label (the page's first
            // visible text, else the chapter title) and the href without its "OEBPS/" prefix.
            FragmentNavigator.navigateToMyNotes(this, bookType, settings, viewModel.currentPageStartCfi.value, viewModel.currentPageNumber.value,
                viewModel.currentPageVisibleWords.value?.first ?: viewModel.currentPageChapterTitle.value, viewModel.currentPageHref.value?.removePrefix("OEBPS/"))
        }
        menu.actionReviews.setOnClickListener { dismissPopup(); FragmentNavigator.navigateToReview(this) }
        menu.actionSearch.setOnClickListener {
            dismissPopup()
            viewModel.publication.value?.let { FragmentNavigator.navigateToSearch(this, it, settings) }
        }
        menu.actionSettings.setOnClickListener {
            dismissPopup()
            ReaderSettingsBottomSheet(viewModel).show(childFragmentManager, ReaderSettingsBottomSheet.TAG)
        }
        topbarMenu = menu
    }

    fun reloadGlossaryPopupMenu() {
        // The glossary menu binding is inflated once and reused, while its click listeners are set
        // again on each call.
        val menu = glossaryMenu ?: ElprPopupGlossaryMenuBinding.inflate(layoutInflater).also { glossaryMenu = it }
        menu.actionGlossary.setOnClickListener {
            dismissPopup()
            FragmentNavigator.navigateToGlossary(this, viewModel.uiState.value.currentChapter?.id)
        }
        menu.actionShowGlossary.setOnClickListener {
            dismissPopup()
            // The flag flips, and its new value goes to every navigator web view, including the
            // ones off screen.
            showingGlossary = !showingGlossary
            forEachWebViewInReadium { ReaderJSHelper.showGlossary(it, showingGlossary) }
        }
    }

    private fun showPopup(content: View, anchor: View) {
        dismissPopup()
        (content.parent as? ViewGroup)?.removeView(content)
        // Any open popup is dismissed first, and the content is detached from its old parent
        // above, because a view can be shown in only one popup at a time.
        popupWindow = PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
            .apply { showAsDropDown(anchor) }
    }

    private fun dismissPopup() {
        popupWindow?.dismiss()
        popupWindow = null
    }

    private fun setBarsVisible(visible: Boolean) {
        binding.topbar.setVisible(visible)
        binding.bottomBar.setVisible(visible)
        // The show-bars button appears only while the bars are hidden.
        binding.showBarsButton.setVisible(!visible)
    }

    fun updateUI(state: ReaderViewModel.ReaderUiState) {
        // Nothing changes until the state holds a book.
        val book = state.book ?: return
        binding.topbar.title = book.title
        val isInteractive = book.bookType == BookType.INTERACTIVE
        // The side page buttons show only for interactive books.
        binding.leftNavButton.setVisible(isInteractive)
        binding.rightNavButton.setVisible(isInteractive)
        updateAudioPlayButtonConstraints(getIsTwoPageMode())
    }

    fun reloadTheme() {
        // Colours come from the settings theme. The same script styles each navigator web view and
        // the interactive book's own web view, and the root background is set to match.
        val (background, text) = readerSettings.getThemeColors()
        binding.root.setBackgroundColor(Color.parseColor(background))
        val script = "document.body.style.backgroundColor = '$background'; document.body.style.color = '$text';"
        forEachWebViewInReadium { it.evaluateJavascript(script, ReaderJSValueCallback(0)) }
        binding.webView.evaluateJavascript(script, ReaderJSValueCallback(0))
    }

    fun updateSliderVisualForRTL() {
        val isRightToLeft = viewModel.uiState.value.book?.displaySettings?.isRightToLeft ?: false
        // For right-to-left books the slider is mirrored with rotationY 180, so its start sits at
        // the right.
        binding.pageSlider.rotationY = if (isRightToLeft) 180f else 0f
    }

    fun updateButtonAndSliderStates(isLoading: Boolean) {
        // While loading, the toolbar buttons, the page buttons and the slider are disabled, so no
        // navigation starts mid-load.
        listOf(binding.tocButton, binding.moreButton, binding.glossaryPopupButton, binding.leftNavButton, binding.rightNavButton)
            .forEach { it.isEnabled = !isLoading }
        binding.pageSlider.isEnabled = !isLoading
    }

    fun updateAudioPlayButtonConstraints(isTwoPageMode: Boolean) {
        binding.onScreenPageTextSecondPage.setVisible(isTwoPageMode)
        // In single-page mode the second page's text is hidden and its audio button is forced
        // hidden. In two-page mode that button is left as updateAudioPlayButtonsVisibility set it.
        if (!isTwoPageMode) binding.onScreenAudioPlayButtonSecondPage.setVisible(false)
    }

    fun updatePercentage(progress: Int) {
        // The label shows the raw number, while the slider gets it clamped to 0..100 and divided
        // by 100. For example, 42 gives "42%" and 0.42, and 130 gives "130%" with the slider at
        // 1.0.
        binding.pageInfoText.text = "$progress%"
        binding.pageSlider.value = progress.coerceIn(0, 100) / 100f
    }

    fun updateBookmarkMenuIcon(hasBookmarks: Boolean) {
        topbarMenu?.actionBookmark?.isSelected = hasBookmarks
    }

    // MARK: - Readium navigator (text and image books)

    fun openAndSetupReadiumPublication(book: Book) {
        // Returns at once while an open is running or once a navigator exists, so each view opens
        // the publication at most once.
        if (openingPublication || epubNavigatorFragment != null) return
        openingPublication = true
        viewLifecycleOwner.lifecycleScope.launch {
            val result = ReadiumInitializer.getInstance().readiumService?.openPublication(book)
            // A null readiumService, a non-Success result or a missing publication all leave
            // publication null and take the failure branch.
            val publication = (result as? ReadiumPublicationResult.Success)?.publication?.publication
            if (publication == null) {
                AppLogger.e("[Readium] Cannot open ${book.title}: $result")
                // Failure ends loading and clears the guard, so a later call can try again.
                setLoadingState(false, "Publication could not be opened")
                openingPublication = false
                return@launch
            }
            // The publication is stored in the view model before the TOC is built and the
            // navigator is set up.
            viewModel.updatePublication(publication)
            tocHelper.extractChapterInfoArrayAndPageNumber(requireContext(), publication, book.id, book.displaySettings.enableToc)
            setupReadiumNavigator(publication)
        }
    }

    private fun setupReadiumNavigator(publication: Publication) {
        val configuration = EpubNavigatorFragment.Configuration()
        NavigatorConfigurationHelper.configureCustomDecorationStyles(configuration)
        // Registers the bridge that SELECTION_SCRIPT calls as ElprSelection; the lambda makes a
        // SelectionInterface for the navigator.
        configuration.registerJavascriptInterface("ElprSelection") { SelectionInterface() }
        // The factory must be set before the commit, because the child fragment manager creates
        // the navigator through it. The navigator opens at lastRequestLocator, or at the book's
        // start when that is null.
        childFragmentManager.fragmentFactory =
            EpubNavigatorFactory(publication).createFragmentFactory(lastRequestLocator, configuration = configuration)
        // commitNow makes the navigator exist right away, so findFragmentByTag below returns it.
        childFragmentManager.commitNow {
            replace(R.id.readiumContainer, EpubNavigatorFragment::class.java, null, NAVIGATOR_TAG)
        }
        val navigator = childFragmentManager.findFragmentByTag(NAVIGATOR_TAG) as EpubNavigatorFragment
        epubNavigatorFragment = navigator
        navigator.addDecorationListener(HIGHLIGHT_GROUP, DecorationInteractionListener(this))
        // Both flags are set and loading ends before the locator collector starts.
        navigatorSetupCompleted = true
        bookLoadingCompleted = true
        setLoadingState(false, "Navigator ready")
        viewLifecycleOwner.lifecycleScope.launch { navigator.currentLocator.collect { onLocatorChanged(it) } }
        viewLifecycleOwner.lifecycleScope.launch(block = ReaderNavigatorSetup(this))
    }

    /**
     * On the book's info page, puts the book's details (from the e-book service, else as stored)
     * into the page ([target], else the navigator's); [callback] runs once, when that is done or there is nothing to do.
     */
    fun injectBookInfoHTML(target: WebView? = null, callback: () -> Unit) {
        viewLifecycleOwner.lifecycleScope.launch {
            // The called flag lets every exit path and the retry helper share one callback.
            var called = false
            val invokeCallbackOnce = { if (!called) { called = true; callback() } }
            var webView: WebView? = target
            // Without a target, and only on the book info page, the last navigator web view found
            // becomes the page. Elsewhere nothing is injected and the callback runs at once.
            if (target == null && viewModel.isBookInfoPage()) forEachWebViewInReadium { webView = it }
            val page = webView ?: return@launch invokeCallbackOnce()
            if (bookInfoHTML == null) {
                // A failed fetch is only logged, and the HTML is still built below.
                try {
                    bookInfoRepository.getBookInfo(ELibraryReader.bookId)
                } catch (e: Exception) {
                    AppLogger.e("[BookInfo] ${e.message}")
                }
            }
            bookInfoHTML = BookInfoHelper.ensureBookInfoHTML(requireContext(), ELibraryReader.bookId, bookInfoHTML, readerSettings.theme, ELibraryReader.role)
            // If there is no HTML or no content can be extracted, the method ends with the
            // callback and no script.
            val (body, style) = bookInfoHTML?.let { BookInfoHelper.extractBookInfoContent(it) } ?: return@launch invokeCallbackOnce()
            // The retrying injection gets invokeCallbackOnce, so the callback still runs once
            // whether the script lands or gives up.
            injectScriptWithRetry(page, BookInfoHelper.createBookInfoInjectionScript(body, style, "body"), this@ReaderFragment, invokeCallbackOnce)
        }
    }

    /** The interactive book's info page is shown in its own web view. */
    fun injectBookInfoHTMLForInteractiveBook(callback: () -> Unit) = injectBookInfoHTML(binding.webView, callback)

    private fun onLocatorChanged(locator: Locator) {
        val href = locator.href.toString()
        lastRequestLocator = locator
        // totalProgression (0.0..1.0) becomes a truncated whole percent: 0.457 gives 45, and a
        // missing value counts as 0.
        val progress = ((locator.locations.totalProgression ?: 0.0) * 100).toInt()
        // Image books map the locator to a page through the view model. Other books use the
        // locator's position, which may be null.
        val pageNumber = if (bookType == BookType.IMAGE) viewModel.getCurrentPageNumberForImageBooks(locator) else locator.locations.position
        val startCfi = viewModel.generatePageCFIWithoutJsDomPathResult(viewModel.publication.value?.readingOrder, href)
        viewModel.updateCurrentPage(href = href, chapterTitle = tocHelper.getChapterTitleFromHref(requireContext(), href, locator.locations.progression), startCfi = startCfi, pageNumber = pageNumber, progress = progress)
        updateCurrentLocationBookmarks()
        forEachWebViewInReadium { injectSelectionScript(it) }
        // The info page gets its book content again on each arrival.
        if (viewModel.isBookInfoPage()) injectBookInfoHTML {}
        // In a sample, every move is checked: text books by percent, other types by page number. A
        // move without a page number is not checked.
        if (ELibraryReader.isSample) {
            if (bookType == BookType.TEXT) checkSampleBookLimitAfterValidation(progress)
            else pageNumber?.let { checkPageLimitForImageOrInteractiveBook(it) }
        }
        // Last, the visible text, images and audio are read for the new page.
        readVisibleContent()
    }

    /** The bookmarks of the page shown. */
    private fun updateCurrentLocationBookmarks() {
        val href = viewModel.currentPageHref.value ?: return
        val pageNumber = viewModel.currentPageNumber.value
        viewModel.setCurrentLocationBookmarks(viewModel.bookmarks.value.filter {
            // Image books match bookmarks by page number. Other books compare both hrefs through
            // lastPathComponentWithoutFragment.
            if (bookType == BookType.IMAGE) it.pageNum == pageNumber
            else it.href.lastPathComponentWithoutFragment() == href.lastPathComponentWithoutFragment()
        })
    }

    /** The locator of the reading-order resource at [progression] of the book. */
    fun getLocatorForProgression(progression: Float): Locator? {
        // The TOC helper's nearest locator is used when there is one. Only without one is the
        // reading order split evenly.
        tocHelper.getNearestLocatorFromProgress(progression)?.let { return it }
        val readingOrder = viewModel.publication.value?.readingOrder ?: return null
        if (readingOrder.isEmpty()) return null
        // Progression picks a resource in proportion: 0.5 of 10 resources gives index 5, and 1.0
        // would give 10, which is clamped to 9.
        val index = (progression * readingOrder.size).toInt().coerceIn(0, readingOrder.size - 1)
        return viewModel.publication.value?.locatorFromLink(readingOrder[index])
    }

    private fun turnPage(forward: Boolean) {
        when (bookType) {
            BookType.INTERACTIVE ->
                if (forward) viewModel.navigateToNextPageForInteractiveBook() else viewModel.navigateToPreviousPageForInteractiveBook()
            else -> epubNavigatorFragment?.let { if (forward) it.goForward() else it.goBackward() }
        }
    }

    fun restoreReadingPositionFromProgress(progress: EPUBProgress) {
        isInitialLoadFromMainFlow = false
        val readingOrder = viewModel.publication.value?.readingOrder
        val locator = when (bookType) {
            BookType.TEXT -> viewModel.extractLocatorForTextBook(progress, readingOrder)
            BookType.IMAGE -> viewModel.extractLocatorForImageBook(progress, readingOrder)
            BookType.INTERACTIVE -> {
                // Interactive books jump by page number right away and yield no locator, so the
                // method returns after the when.
                progress.pageNum?.let { viewModel.navigateToPageForInteractiveBook(it) }
                null
            }
        } ?: return
        // Jumps straight to the saved place, without animation.
        epubNavigatorFragment?.go(locator, false)
    }

    private fun onLocatorSelected(bundle: Bundle) {
        @Suppress("DEPRECATION")
        val locator = bundle.get("locator") as? Locator ?: return
        validateLocator = locator
        validateText = bundle.getString("text")
        // Each jump gets a fresh budget of MAX_VALIDATE_RETRIES (3).
        validateRetryCount = MAX_VALIDATE_RETRIES
        // When the bundle carries initial_tab_index, My Notes is opened again at that tab and
        // chapter (empty when none) before the jump. With no loaded book the method stops here and
        // the jump is dropped.
        if (bundle.get("initial_tab_index") != null) {
            val context = NoteContextNavigation(bundle.getString("chapter_id") ?: "", bundle.getInt("initial_tab_index"))
            val settings = viewModel.uiState.value.book?.displaySettings ?: return
            FragmentNavigator.navigateToMyNotes(this, bookType, settings, null, null, null, null,
                context.initialTabIndex, context.chapterId)
        }
        val navigator = epubNavigatorFragment
        // Before the navigator exists the locator is only stored, and setupReadiumNavigator later
        // opens the book at it.
        if (navigator == null) {
            lastRequestLocator = locator
            return
        }
        navigator.go(locator, false)
    }

    /** The web views of the navigator's pages. */
    fun forEachWebViewInReadium(action: (WebView) -> Unit) {
        // Depth-first walk of the navigator's view tree. A WebView's own children are not visited,
        // and with no navigator view no action runs.
        fun visit(view: View?) {
            when (view) {
                is WebView -> action(view)
                is ViewGroup -> for (i in 0 until view.childCount) visit(view.getChildAt(i))
            }
        }
        visit(epubNavigatorFragment?.view)
    }

    suspend fun findVisibleWebViewInReadium(): WebView? {
        val webViews = mutableListOf<WebView>()
        forEachWebViewInReadium { webViews.add(it) }
        // With no web views the answer is null at once. Otherwise the coroutine waits until one of
        // the VisibleWebViewCheck callbacks resumes it.
        if (webViews.isEmpty()) return null
        return suspendCancellableCoroutine { continuation ->
            val checked = Ref.IntRef()
            // Counters shared by all the checks, passed along with the number of web views being
            // checked.
            val found = Ref.BooleanRef()
            webViews.forEach { webView ->
                ReaderJSHelper.checkWebViewContent(webView, VisibleWebViewCheck(checked, found, continuation, webView, webViews.size))
            }
        }
    }

    fun forVisibleWebViewInReadium(action: (WebView) -> Unit) {
        // Fire-and-forget in the view scope: if no visible web view is found, the action does not
        // run.
        viewLifecycleOwner.lifecycleScope.launch { findVisibleWebViewInReadium()?.let(action) }
    }

    // MARK: - Highlights and selection

    fun applyExistingHighlights(highlights: List<EPUBHighlight>) {
        // Without a navigator, stored highlights are not drawn.
        val navigator = epubNavigatorFragment ?: return
        // Stored hrefs may or may not start with "OEBPS/"; the prefix is stripped and added once,
        // so "ch1.xhtml" and "OEBPS/ch1.xhtml" both become "OEBPS/ch1.xhtml". An href that Url
        // rejects skips that highlight.
        val decorations = highlights.mapNotNull { highlight ->
            val href = Url("OEBPS/${highlight.href.removePrefix("OEBPS/")}") ?: return@mapNotNull null
            // The locator finds the highlight by its text with before and after context, not by
            // its CFI.
            val locator = Locator(
                href = href,
                mediaType = MediaType.XHTML,
                text = Locator.Text(highlight.content.before, highlight.content.highlight, highlight.content.after)
            )
            if (highlight.type == EPUBHighlightType.UNDERLINE)
                DecorationHelper.createUnderline(highlight.id, locator, highlight.color.getColorInt())
            else DecorationHelper.createHighlight(highlight.id, locator, highlight.color.getColorInt())
        }
        // applyDecorations sets the whole HIGHLIGHT_GROUP to this list, so highlights missing from
        // it are no longer drawn.
        viewLifecycleOwner.lifecycleScope.launch { navigator.applyDecorations(decorations, HIGHLIGHT_GROUP) }
    }

    /** Tells the page to report each text selection to [SelectionInterface]. */
    private fun injectSelectionScript(webView: WebView) {
        // The script marks each window with __elprSelection and returns if the mark is there, so
        // injecting on every locator change adds no second listener.
        webView.evaluateJavascript(SELECTION_SCRIPT, ReaderJSValueCallback(2))
    }

    /** Called by the page's script with the selection: its DOM paths and offsets, text and place on screen. */
    inner class SelectionInterface {
        @JavascriptInterface
        fun onSelection(json: String) {
            val selection = JSONObject(json)
            // Reads one of the script's paths, the child indexes from below the document element
            // down to the node.
            fun path(key: String) = selection.getJSONArray(key).let { a -> (0 until a.length()).map { a.getInt(it) } }
            // The href comes from the navigator's latest locator. A missing locator, publication
            // or CFI drops the selection.
            val href = lastRequestLocator?.href?.toString() ?: return
            val readingOrder = viewModel.publication.value?.readingOrder ?: return
            val cfi = viewModel.generateCFIFromDomPath(
                readingOrder, href, path("startPath"), selection.getInt("startOffset"), path("endPath"), selection.getInt("endOffset")
            ) ?: return
            // The script's rectangle is in CSS pixels, and multiplying by density gives view
            // pixels: left 100 at density 2.75 becomes 275.
            val density = resources.displayMetrics.density
            val rect = Rect((selection.getDouble("left") * density).toInt(), (selection.getDouble("top") * density).toInt(),
                (selection.getDouble("right") * density).toInt(), (selection.getDouble("bottom") * density).toInt())
            // JavascriptInterface methods are called off the main thread, so the UI work is posted
            // to it.
            binding.root.post { onTextSelected(href, cfi, selection.getString("text"), rect) }
        }
    }

    fun onTextSelected(href: String, cfiRange: String, text: String, rect: Rect) {
        // Only an explicit false turns highlighting off; a missing book or setting lets the
        // selection through.
        if (viewModel.uiState.value.book?.displaySettings?.enableHighlight == false) return
        // The href is stored without "OEBPS/", the same form saveBookmark uses.
        selection = Selection(href.removePrefix("OEBPS/"), cfiRange, text)
        showHighlightPalette(rect, null)
        val page = binding.readiumContainer
        // The rectangle is relative to the navigator container, so it is shifted by the
        // container's position to match the overlay, which fills the root.
        ensureSelectionOverlay().updateRects(listOf(RectF(rect).apply { offset(page.left.toFloat(), page.top.toFloat()) }))
    }

    /** The selection's highlight over the page, with handles that drag its ends. */
    private fun ensureSelectionOverlay() = selectionOverlay ?: SelectionOverlayView(requireContext()).also {
        it.onHandleDragListener = ReaderSelectionDragListener(this)
        binding.root.addView(it, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        selectionOverlay = it
    }

    /** The palette for a new highlight of the selection ([highlightId] null), or for the highlight tapped. */
    fun showHighlightPalette(rect: Rect, highlightId: String?) {
        val palette = ElprDialogHighlightPaletteBinding.inflate(layoutInflater)
        val colors = mapOf(
            palette.highlightButtonYellow to EPUBHighlightColor.HIGHLIGHT_YELLOW,
            palette.highlightButtonGreen to EPUBHighlightColor.HIGHLIGHT_GREEN,
            palette.highlightButtonBlue to EPUBHighlightColor.HIGHLIGHT_BLUE,
            palette.highlightButtonRed to EPUBHighlightColor.HIGHLIGHT_RED,
            palette.highlightButtonPurple to EPUBHighlightColor.HIGHLIGHT_PURPLE,
            palette.highlightButtonUnderlineBlue to EPUBHighlightColor.UNDERLINE_BLUE,
            palette.highlightButtonUnderlineRed to EPUBHighlightColor.UNDERLINE_RED,
        )
        // Every colour button saves with the same highlightId: a new highlight from the selection
        // when it is null, a change to the tapped highlight otherwise.
        colors.forEach { (button, color) -> button.setOnClickListener { saveHighlight(highlightId, color) } }
        palette.deleteButton.setVisible(highlightId != null)
        palette.deleteButton.setOnClickListener {
            dismissPopup()
            highlightId?.let { viewModel.deleteHighlight(it) }
        }
        palette.editButton.setOnClickListener {
            dismissPopup()
            // existing is null for a new selection, so the dialog's note adds a yellow highlight.
            // For a tapped highlight, the note replaces that highlight's note.
            val existing = viewModel.highlights.value.find { it.id == highlightId }
            AddNoteDialog.show(
                this, if (existing == null) NoteAlertType.ADD else NoteAlertType.EDIT_HIGHLIGHT,
                existing?.content?.highlight ?: selection?.text, existing?.note
            ) { note ->
                if (existing != null) viewModel.updateHighlight(existing.id, newNote = note)
                else saveHighlight(null, EPUBHighlightColor.HIGHLIGHT_YELLOW, note)
            }
        }
        palette.ttsButton.setVisible(false)
        // Any open popup closes before the palette shows at the selection's lower-left corner.
        dismissPopup()
        popupWindow = PopupWindow(palette.root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
            .apply { showAtLocation(binding.root, Gravity.TOP or Gravity.START, rect.left, rect.bottom) }
    }

    private fun saveHighlight(highlightId: String?, color: EPUBHighlightColor, note: String = "") {
        dismissPopup()
        // The selection overlay is cleared whatever is saved.
        selectionOverlay?.clearAll()
        if (highlightId != null) {
            viewModel.updateHighlight(highlightId, newType = color.getType(), newColor = color)
            return
        }
        // With no pending selection, no new highlight is saved. Once saved, the selection is
        // consumed.
        val selected = selection ?: return
        viewModel.addHighlight(selected.href, selected.cfiRange, EPUBHighlightContent(selected.text), color.getType(), color, note)
        selection = null
    }

    // MARK: - Bookmarks

    private fun showBookmarkPalette() {
        // The delete button shows only when a bookmark exists at the current place.
        binding.bookmarkPalette.deleteButton.setVisible(viewModel.currentLocationBookmarks.value.isNotEmpty())
        binding.bookmarkPaletteContainer.setVisible(true)
    }

    private fun saveBookmark(color: EPUBBookmarkColor) {
        binding.bookmarkPaletteContainer.setVisible(false)
        // Only the first bookmark at this place is recoloured; any others there are left as they
        // are.
        val existing = viewModel.currentLocationBookmarks.value.firstOrNull()
        if (existing != null) {
            viewModel.updateBookmark(existing, color)
            return
        }
        val href = viewModel.currentPageHref.value ?: return
        // The bookmark's label is the first visible text, else the chapter title, else empty.
        val content = viewModel.currentPageVisibleWords.value?.first ?: viewModel.currentPageChapterTitle.value ?: ""
        viewModel.addBookmark(viewModel.currentPageStartCfi.value, viewModel.currentPageNumber.value, content,
            href.removePrefix("OEBPS/"), color)
    }

    // MARK: - The page's words, images and audio

    internal fun currentPageVisibleWordsTransform(): suspend (Pair<String?, String?>?, Pair<List<String>?, List<String>?>?, Int?, String?) -> LastRequestLocatorUpdateData =
        ::buildLastRequestLocatorUpdateData

    internal fun currentPageVisibleWordsCollector() = LastRequestLocatorCollector(this)

    /** Reads the shown page's text, image names and audio sources into the view model. */
    private fun readVisibleContent() = forVisibleWebViewInReadium { webView ->
        val twoPages = getIsTwoPageMode()
        // Text, image names and audio are read one after another in nested callbacks. Text and
        // images fill only the first half of their pairs; for audio, the first source is the first
        // page's and the rest go to the second page.
        ReaderJSHelper.getVisibleText(webView, twoPages) { text ->
            viewModel.updateCurrentPage(allVisibleWords = Pair(text, null))
            ReaderJSHelper.getVisibleImageNames(webView, twoPages) { names ->
                viewModel.updateCurrentPage(allVisibleImageNames = Pair(names.jsonList(), null))
                ReaderJSHelper.getAudioSrcs(webView, twoPages) { srcs ->
                    val audio = srcs.jsonList()
                    // For example, ["a.mp3","b.mp3","c.mp3"] gives first "a.mp3" and second
                    // ["b.mp3","c.mp3"], and playPage then plays "b.mp3" for the second page.
                    viewModel.updateCurrentPage(audioSrcs = Pair(audio.firstOrNull(), audio.drop(1)))
                }
            }
        }
    }

    /**
     * A null string gives an empty list, while a string that isn't a JSON array makes JSONArray
     * throw.
     */
    private fun String?.jsonList() = this?.let { JSONArray(it) }?.let { a -> (0 until a.length()).map { a.getString(it) } } ?: emptyList()

    /**
     * True only when something remains after cleanEscapingAndSpaces; null counts as empty.
     */
    fun String?.hasActualContent() = !this?.cleanEscapingAndSpaces().isNullOrEmpty()

    /**
     * The button is visible only when there is text and the TTS engine is available.
     */
    fun updateTTSButtonsVisibility(button: View, hasText: Boolean) = button.setVisible(hasText && ttsHelper.isTTSAvailable())

    fun updateAudioPlayButtonsVisibility() {
        val audio = viewModel.currentPageAudioSrcs.value
        binding.onScreenAudioPlayButtonFirstPage.setVisible(audio?.first != null)
        // The second button needs two-page mode and at least one extra source.
        binding.onScreenAudioPlayButtonSecondPage.setVisible(getIsTwoPageMode() && !audio?.second.isNullOrEmpty())
    }

    fun updatePageTextConstraints(isTwoPageMode: Boolean) = updateAudioPlayButtonConstraints(isTwoPageMode)

    /** A page's button: a text book's page read aloud, else the page's audio played (from a copy of the book's file). */
    private fun playPage(isFirstPage: Boolean) {
        // Text books speak the page's visible text; a page with no text does nothing.
        if (bookType == BookType.TEXT) {
            val words = viewModel.currentPageVisibleWords.value
            (if (isFirstPage) words?.first else words?.second)?.let { ttsHelper.speak(it, isFirstPage) }
            return
        }
        val audio = viewModel.currentPageAudioSrcs.value
        // Everything up to "://" and then through the next "/" is cut, leaving the resource path,
        // such as "OEBPS/audio/a.mp3".
        val path = (if (isFirstPage) audio?.first else audio?.second?.firstOrNull())?.substringAfter("://")?.substringAfter('/') ?: return
        // The cache copy is named by the last path segment, so two sources with the same file name
        // share one cache file.
        val file = File(requireContext().cacheDir, path.substringAfterLast('/'))
        // The resource is copied out in full before playing; if there is no content, the method
        // stops here.
        viewModel.getResourceContent(path)?.use { input -> file.outputStream().use { input.copyTo(it) } } ?: return
        audioPlayer.loadAndPlay(file.path, isFirstPage)
    }

    // MARK: - Interactive books and sample limit

    fun updateOnScreenPageText(isTwoPageMode: Boolean) {
        val index = viewModel.currentInteractiveBookPageIndex.value
        binding.onScreenPageTextFirstPage.text = "$index"
        // In two-page mode the second label shows the next number; otherwise it is blank.
        binding.onScreenPageTextSecondPage.text = if (isTwoPageMode) "${index + 1}" else ""
    }

    fun loadPageContent(page: Page?) {
        page ?: return
        binding.webView.loadDataWithBaseURL(
            null, "<html><head>${page.headContent}</head><body>${page.bodyContent}</body></html>", "text/html", "UTF-8", null
        )
        viewModel.updateCurrentPage(href = page.id, pageNumber = page.pageNumber,
            progress = page.pageNumber * 100 / viewModel.interactiveBookPages.value.size.coerceAtLeast(1))
        // When the page's chapter points at book_info.xhtml, the no-argument loadPageContent also
        // runs in the view scope.
        if (viewModel.uiState.value.chapters.find { it.id == page.chapterId }?.locatorHref?.lastPathComponentWithoutFragment() == "book_info.xhtml")
            viewLifecycleOwner.lifecycleScope.launch { loadPageContent() }
    }

    fun updateNavigationButtons(pageIndex: Int, pageCount: Int) {
        // Pages are numbered from 1: back works from page 2 on, and forward works up to pageCount
        // − 1.
        binding.leftNavButton.isEnabled = pageIndex > 1
        binding.rightNavButton.isEnabled = pageIndex < pageCount
    }

    /** For a sample, the pages past the limit are closed: the reader goes back to the last open page and says so. */
    fun checkPageLimitForImageOrInteractiveBook(pageNumber: Int) {
        val limit = PageLimitHelper.parsePageLimit(ELibraryReader.effectivePageLimit(bookType)) ?: return
        // A percentage limit is taken from the interactive page count or the book's total and
        // truncated: 20% of 45 pages gives 9. A plain limit is the page number itself.
        val lastOpenPage = if (limit.isPercentage) {
            val total = if (bookType == BookType.INTERACTIVE) viewModel.interactiveBookPages.value.size else viewModel.uiState.value.totalPages
            (total * limit.value / 100).toInt()
        } else limit.value.toInt()
        // Pages up to and including the last open one pass.
        if (pageNumber <= lastOpenPage) return
        // Interactive books go to the last open page (at least 1); other books step back one page.
        // The alert shows in both cases.
        if (bookType == BookType.INTERACTIVE) viewModel.navigateToPageForInteractiveBook(lastOpenPage.coerceAtLeast(1))
        else epubNavigatorFragment?.goBackward()
        showSampleLimitAlert()
    }

    fun checkSampleBookLimitAfterValidation(progress: Int) {
        val limit = PageLimitHelper.parsePageLimit(ELibraryReader.effectivePageLimit(bookType)) ?: return
        if (!limit.isPercentage) return checkPageLimitForImageOrInteractiveBook(progress)
        // A percentage limit lets through progress equal to it: with a 10% limit, progress 10
        // passes and 11 steps back.
        if (progress > limit.value) {
            epubNavigatorFragment?.goBackward()
            showSampleLimitAlert()
        }
    }

    fun showSampleLimitAlert() {
        SampleEndsDialog.show(this, viewModel.uiState.value.book?.title ?: "")
    }

    companion object {
        private const val NAVIGATOR_TAG = "epub_navigator"
        private const val HIGHLIGHT_GROUP = "highlights"
        private const val LOADING_TIMEOUT_MS = 15_000L
        private const val MAX_VALIDATE_RETRIES = 3

        /**
         * Page script for each navigator page, which runs once per window. It reports a selection
         * 500 ms after the selection stops changing, and only when the selection is non-empty.
         * Each end is described by a child-index path and an offset. __onHandleDrag moves the
         * start or end of the current range to the caret at a point.
         */
        private val SELECTION_SCRIPT = """(function() {
            if (window.__elprSelection) return;
            window.__elprSelection = true;
            function path(n) { var p = []; while (n && n !== document.documentElement) { var i = 0, s = n; while ((s = s.previousSibling)) i++; p.unshift(i); n = n.parentNode; } return p; }
            document.addEventListener('selectionchange', function() {
                clearTimeout(window.__elprSelectionTimer);
                window.__elprSelectionTimer = setTimeout(function() {
                    var s = window.getSelection();
                    if (!s || s.isCollapsed || !s.toString().trim()) return;
                    var r = s.getRangeAt(0), b = r.getBoundingClientRect();
                    ElprSelection.onSelection(JSON.stringify({ startPath: path(r.startContainer), startOffset: r.startOffset,
                        endPath: path(r.endContainer), endOffset: r.endOffset, text: s.toString(),
                        left: b.left, top: b.top, right: b.right, bottom: b.bottom }));
                }, 500);
            });
            window.__onHandleDrag = function(which, x, y) {
                var s = window.getSelection(), p = document.caretRangeFromPoint(x, y);
                if (!s.rangeCount || !p) return;
                var r = s.getRangeAt(0);
                if (which === 'START') r.setStart(p.startContainer, p.startOffset); else r.setEnd(p.startContainer, p.startOffset);
                s.removeAllRanges(); s.addRange(r);
            };
        })();"""

        /** Results of scripts whose answer the reader does not use; they are logged. */
        @JvmStatic
        fun onEvaluateResult(result: String?) = AppLogger.d("[JS] theme: $result")

        @JvmStatic
        fun updateBookInfoLogo(result: String?) = AppLogger.d("[JS] logo: $result")

        @JvmStatic
        fun onScriptEvaluated(result: String?) = AppLogger.d("[JS] script: $result")

        @JvmStatic
        fun onJavascriptResult(result: String?) = AppLogger.d("[JS] result: $result")
    }
}
