/*
 * Shows the current book's notes and bookmarks in a two-tab pager, and lets the user add a note
 * for a text selection passed in when the screen was opened. It also turns a chosen note,
 * highlight or bookmark into a fragment result for the previous screen, then navigates back.
 * newInstance stores every input in the arguments, and onViewCreated then hands the book type to
 * the view model, asks it to refresh from the server and builds the pager. Both tab fragments
 * receive this fragment's view model. The notes tab also receives a lambda that opens the add-note
 * dialog here. The result key and extras depend on the book type: "locator_selected" with a
 * locator for TEXT and IMAGE, and "page_selected" with a page number for INTERACTIVE.
 */
package hk.obnelor.elibraryplusreader.presentation.myNotes

import android.os.Bundle
import android.view.View

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayoutMediator

import hk.obnelor.elibraryplusreader.R
import hk.obnelor.elibraryplusreader.data.models.BookType
import hk.obnelor.elibraryplusreader.data.models.EPUBDisplaySettings
import hk.obnelor.elibraryplusreader.data.models.bookmark.EPUBBookmark
import hk.obnelor.elibraryplusreader.data.models.highlight.EPUBHighlight
import hk.obnelor.elibraryplusreader.data.models.note.EPUBNote
import hk.obnelor.elibraryplusreader.databinding.ElprFragmentNotesViewpagerBinding
import hk.obnelor.elibraryplusreader.navigation.FragmentNavigator
import hk.obnelor.elibraryplusreader.presentation.base.BaseFragment
import hk.obnelor.elibraryplusreader.presentation.base.argument
import hk.obnelor.elibraryplusreader.presentation.dialog.AddNoteDialog
import hk.obnelor.elibraryplusreader.presentation.dialog.NoteAlertType
import hk.obnelor.elibraryplusreader.presentation.myNotes.bookmark.BookmarkFragment
import hk.obnelor.elibraryplusreader.presentation.myNotes.note.NoteFragment
import hk.obnelor.elibraryplusreader.presentation.myNotes.viewmodel.MyNotesViewModel
import hk.obnelor.elibraryplusreader.utils.TOCHelper
import hk.obnelor.elibraryplusreader.utils.setVisible
import hk.obnelor.elibraryplusreader.utils.withoutFragment
import hk.obnelor.elibraryplusreader.utils.fragment
import hk.obnelor.elibraryplusreader.utils.cleanEscapingAndSpaces


import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import org.readium.r2.shared.publication.Locator
import org.readium.r2.shared.util.Url
import org.readium.r2.shared.util.mediatype.MediaType

import timber.log.Timber

/**
 * The base class inflates the pager layout binding, and KoinComponent lets inject() supply the TOC
 * helper next to the viewModel() delegate.
 */
class MyNotesFragment :
    BaseFragment<ElprFragmentNotesViewpagerBinding>(ElprFragmentNotesViewpagerBinding::inflate),
    KoinComponent {
    /**
     * One instance is created for this fragment and passed directly into both tab fragments, so
     * the tabs and the add-note callback all work through the same object.
     */
    private val viewModel: MyNotesViewModel by viewModel()

    /**
     * Resolves chapter titles from hrefs, used only for the add-note dialog of TEXT and IMAGE
     * books.
     */
    private val tocHelper: TOCHelper by inject()
    /**
     * Assigned in setupViewPager during onViewCreated; because it is lateinit, reading it before
     * then throws.
     */
    private lateinit var pagerAdapter: ViewPagerAdapter
    /**
     * Set only through newInstance, and kept in the arguments, so a fragment the system recreates
     * gets them back. onViewCreated reads bookType at once.
     */
    private var bookType: BookType by argument()
    /**
     * Never read here except to pass it unchanged to both tab fragments.
     */
    private var bookDisplaySettings: EPUBDisplaySettings by argument()

    /**
     * The four add-note fields describe the selection the screen was opened with.
     * showAddNoteDialog opens the dialog only when content and href are both non-null, while the
     * CFI range and page number may stay null.
     */
    private var addNoteCfiRange: String? by argument()
    private var addNotePageNumber: Int? by argument()
    private var addNoteContent: String? by argument()
    private var addNoteHref: String? by argument()
    /**
     * Index of the first visible tab: 0 is notes and 1 is bookmarks. It also decides whether the
     * add button starts out visible.
     */
    private var initialTab: Int by argument(0)
    /**
     * When non-null, the add button is hidden, both tabs receive the id, and the dialog takes the
     * chapter title from it instead of from the selection href.
     */
    private var filterChapterId: String? by argument()

    companion object {
        // Each value is written through its property delegate into the arguments, so the fields
        // come back after recreation. The last two parameters default to the first tab and no
        // chapter filter.
        fun newInstance(
            bookType: BookType,
            bookDisplaySettings: EPUBDisplaySettings,
            addNoteCfiRange: String?,
            addNotePageNumber: Int?,
            addNoteContent: String?,
            addNoteHref: String?,
            initialTab: Int = 0,
            filterChapterId: String? = null
        ): MyNotesFragment {
            return MyNotesFragment().apply {
                this.bookType = bookType
                this.bookDisplaySettings = bookDisplaySettings
                this.addNoteCfiRange = addNoteCfiRange
                this.addNotePageNumber = addNotePageNumber
                this.addNoteContent = addNoteContent
                this.addNoteHref = addNoteHref
                this.initialTab = initialTab
                this.filterChapterId = filterChapterId
            }
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // The type is set on the view model before the server refresh and before the tabs that
        // share this view model are built.
        viewModel.setBookType(bookType)
        // Refresh records from the server
        viewModel.refreshRecordsFromServer()
        // Setup ViewPager and TabLayout
        setupViewPager()
        // With a chapter filter the add button stays hidden on every tab; without one, its
        // visibility follows the selected page.
        if (filterChapterId == null) {
            // Add note button
            binding.addNoteButton.setOnClickListener {
                // Add new note
                showAddNoteDialog()
            }
            // Only position 0, the notes tab, shows the add button, so swiping to bookmarks hides
            // it.
            binding.viewPager.registerOnPageChangeCallback(
                object : ViewPager2.OnPageChangeCallback() {
                    override fun onPageSelected(position: Int) {
                        super.onPageSelected(position)
                        binding.addNoteButton.setVisible(position == 0)
                    }
                },
            )
            // setCurrentItem ran in setupViewPager before this callback was registered, so the
            // starting visibility is set from initialTab here.
            binding.addNoteButton.setVisible(initialTab == 0)
        } else {
            binding.addNoteButton.setVisible(false)
        }
    }

    /**
     * The adapter is attached before setCurrentItem so the jump to initialTab has pages to select.
     * The mediator then titles tab 0 and tab 1 from the notes and bookmarks strings.
     */
    private fun setupViewPager() {
        pagerAdapter = ViewPagerAdapter(this)
        binding.viewPager.adapter = pagerAdapter

        // Set initial tab
        binding.viewPager.setCurrentItem(initialTab, false)

        // Setup TabLayout with ViewPager2
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            tab.text =
                when (position) {
                    0 -> getString(R.string.elpr_notes)
                    1 -> getString(R.string.elpr_bookmarks)
                    else -> ""
                }
        }.attach()
    }

    /**
     * Reached from the add button and from the notes tab through the lambda it receives. It always
     * uses the selection given to newInstance, never a note picked in the list.
     */
    internal fun showAddNoteDialog() {
        val selectedText = addNoteContent
        val chapterUrl = addNoteHref
        // The fields are copied into locals so the null check smart-casts them. The later !! reads
        // of the same fields rely on this check.
        if (selectedText != null && chapterUrl != null) {
            val chapterTitle =
                when (bookType) {
                    // TEXT and IMAGE books look up the chapter title from the filter id when one
                    // is set, and otherwise from the selection href.
                    BookType.TEXT -> {
                        if (filterChapterId != null) {
                            tocHelper.getChapterTitleFromHref(requireContext(), filterChapterId!!)
                        } else {
                            tocHelper.getChapterTitleFromHref(requireContext(), addNoteHref!!)
                        }
                    }

                    BookType.IMAGE -> {
                        if (filterChapterId != null) {
                            tocHelper.getChapterTitleFromHref(requireContext(), filterChapterId!!)
                        } else {
                            // The third argument is a progression: 0.5 for an even page and 0.0
                            // for an odd one, with a null page counted as 0 and so 0.5. For
                            // example, page 7 gives 0.0 and page 8 gives 0.5.
                            tocHelper.getChapterTitleFromHref(requireContext(), addNoteHref!!, if ((addNotePageNumber ?: 0) % 2 == 0) 0.5 else 0.0)
                        }
                    }

                    // The title comes from the page number minus two: page 1 gives the cover
                    // string, page 2 the book info string, and page 5 the page format filled with
                    // 3. A null page number leaves the title null.
                    BookType.INTERACTIVE -> {
                        addNotePageNumber?.let { pageNum ->
                            when (pageNum - 2) {
                                -1 -> {
                                    getString(R.string.elpr_book_cover)
                                }

                                0 -> {
                                    getString(R.string.elpr_book_info)
                                }

                                else -> {
                                    getString(R.string.elpr_page_format, pageNum - 2)
                                }
                            }
                        }
                    }
                }
            // The lambda runs when the user confirms and saves the note through the shared view
            // model, using the captured selection fields and the text the user typed.
            AddNoteDialog.show(this, NoteAlertType.ADD, chapterTitle, null) { noteText ->
                viewModel.addNote(
                    addNoteCfiRange,
                    addNotePageNumber,
                    addNoteContent!!,
                    addNoteHref!!,
                    noteText,
                )
            }
        } else {
            // No dialog opens in this case; only a warning is logged.
            Timber.w("[Add Note] addNoteContent / addNoteHref is null")
        }
    }

    inner class ViewPagerAdapter(
        fragment: Fragment,
    ) : FragmentStateAdapter(fragment) {
        /**
         * Fixed at two pages, so the throwing branch of createFragment is never reached by the
         * pager.
         */
        override fun getItemCount(): Int = 2

        override fun createFragment(position: Int): Fragment =
            when (position) {
                // Both tabs get the shared view model, type, display settings and filter, and only
                // the notes tab also gets the add-note lambda.
                0 -> NoteFragment.newInstance(viewModel, bookType, bookDisplaySettings, filterChapterId) { showAddNoteDialog() }
                1 -> BookmarkFragment.newInstance(viewModel, bookType, bookDisplaySettings, filterChapterId)
                else -> throw IllegalArgumentException("Invalid position $position")
            }
    }

    // Navigation methods to navigate to location
    fun navigateToNote(
        note: EPUBNote,
    ) {
        // The href loses its fragment part and gets the OEBPS/ prefix. For TEXT and IMAGE, a null
        // Url means no result is sent and the screen stays open.
        val url: Url? = Url("OEBPS/${note.href.withoutFragment()}")
        when (bookType) {
            BookType.TEXT -> {
                if (url != null) {
                    // At most the first 25 characters, after cleaning, serve both as the locator's
                    // highlight and as the text extra; a 40-character note sends only its first
                    // 25.
                    val cleanedText = note.content.take(25).cleanEscapingAndSpaces()
                    val locator =
                        Locator(
                            href = url,
                            mediaType = MediaType.XHTML,
                            text = Locator.Text(highlight = cleanedText),
                        )
                    // The result is set before navigateBack, so it is already stored in the parent
                    // manager when this screen leaves.
                    parentFragmentManager.setFragmentResult(
                        "locator_selected",
                        bundleOf(
                            "locator" to locator,
                            "text" to cleanedText,
                        ),
                    )
                    FragmentNavigator.navigateBack(this)
                }
            }

            BookType.IMAGE -> {
                if (url != null) {
                    // An even page gives progression 0.5 and an odd page 0.0. A null page gives
                    // 0.0 here, because a null rem result does not equal 0. The raw page number is
                    // also sent as page_num.
                    val locator =
                        Locator(
                            href = url,
                            mediaType = MediaType.XHTML,
                            locations = Locator.Locations(progression = if (note.pageNum?.rem(2) == 0) 0.5 else 0.0),
                        )
                    parentFragmentManager.setFragmentResult(
                        "locator_selected",
                        bundleOf(
                            "locator" to locator,
                            "page_num" to note.pageNum,
                        ),
                    )
                    FragmentNavigator.navigateBack(this)
                }
            }

            // Interactive books need no Url: only the page number, which may be null, is sent
            // under the page_selected key.
            BookType.INTERACTIVE -> {
                parentFragmentManager.setFragmentResult(
                    "page_selected",
                    bundleOf(
                        "page_number" to note.pageNum,
                    ),
                )
                FragmentNavigator.navigateBack(this)
            }
        }
    }

    fun navigateToHighlight(
        highlight: EPUBHighlight,
    ) {
        // The Url is built the same way as for notes, and a null Url sends nothing.
        val url: Url? = Url("OEBPS/${highlight.href.withoutFragment()}")
        when (bookType) {
            BookType.TEXT -> {
                if (url != null) {
                    // The locator carries the before, highlight and after text, but only the
                    // highlight text is sent as the text extra.
                    val locator =
                        Locator(
                            href = url,
                            mediaType = MediaType.XHTML,
                            text =
                                Locator.Text(
                                    before = highlight.content.before,
                                    highlight = highlight.content.highlight,
                                    after = highlight.content.after,
                                ),
                        )
                    parentFragmentManager.setFragmentResult(
                        "locator_selected",
                        bundleOf(
                            "locator" to locator,
                            "text" to highlight.content.highlight,
                        ),
                    )
                    FragmentNavigator.navigateBack(this)
                }
            }

            // For these book types no result is sent and the screen stays open.
            BookType.IMAGE, BookType.INTERACTIVE -> {
            }
        }
    }

    fun navigateToBookmark(
        bookmark: EPUBBookmark,
    ) {
        val url: Url? = Url("OEBPS/${bookmark.href.withoutFragment()}")
        when (bookType) {
            BookType.TEXT -> {
                if (url != null) {
                    // Empty content gives a locator that names only the chapter and sends the
                    // href's fragment part as image_name. Otherwise, the same 25-character text
                    // rule as for notes applies.
                    if (bookmark.content.isEmpty()) {
                        val locator =
                            Locator(
                                href = url,
                                mediaType = MediaType.XHTML,
                            )
                        // Send chapter locator and image name as fragment result
                        parentFragmentManager.setFragmentResult(
                            "locator_selected",
                            bundleOf(
                                "locator" to locator,
                                "image_name" to bookmark.href.fragment(),
                            ),
                        )
                    } else {
                        val cleanedText = bookmark.content.take(25).cleanEscapingAndSpaces()
                        val locator =
                            Locator(
                                href = url,
                                mediaType = MediaType.XHTML,
                                text = Locator.Text(highlight = cleanedText),
                            )
                        parentFragmentManager.setFragmentResult(
                            "locator_selected",
                            bundleOf(
                                "locator" to locator,
                                "text" to cleanedText,
                            ),
                        )
                    }
                    // Runs after either branch, once the result has been set.
                    FragmentNavigator.navigateBack(this)
                }
            }

            // Uses the same page parity rule and extras as navigateToNote does for image books.
            BookType.IMAGE -> {
                if (url != null) {
                    val locator =
                        Locator(
                            href = url,
                            mediaType = MediaType.XHTML,
                            locations = Locator.Locations(progression = if (bookmark.pageNum?.rem(2) == 0) 0.5 else 0.0),
                        )
                    parentFragmentManager.setFragmentResult(
                        "locator_selected",
                        bundleOf(
                            "locator" to locator,
                            "page_num" to bookmark.pageNum,
                        ),
                    )
                    FragmentNavigator.navigateBack(this)
                }
            }

            // As for notes, only the possibly null page number is sent, under page_selected.
            BookType.INTERACTIVE -> {
                parentFragmentManager.setFragmentResult(
                    "page_selected",
                    bundleOf(
                        "page_number" to bookmark.pageNum,
                    ),
                )
                FragmentNavigator.navigateBack(this)
            }
        }
    }
}
