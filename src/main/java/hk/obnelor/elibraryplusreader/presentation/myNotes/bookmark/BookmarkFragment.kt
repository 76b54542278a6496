/*
 * Lists a book's bookmarks, optionally limited to one chapter and sorted by reading position. The
 * view model is handed over by newInstance, or taken from the parent fragment in onCreate when the
 * fragment is recreated. Once the view exists, the RecyclerView is set up first, because updateUI
 * submits to bookmarkAdapter, and then the bookmarks flow is collected. Each emission runs through
 * updateUI, which filters, sorts and shows either the list or the empty view. Clicks go to the
 * parent MyNotesFragment for navigation, or to the view model for deletion after confirmation.
 */
package hk.obnelor.elibraryplusreader.presentation.myNotes.bookmark

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.DividerItemDecoration
import hk.obnelor.elibraryplusreader.R
import hk.obnelor.elibraryplusreader.data.models.BookType
import hk.obnelor.elibraryplusreader.data.models.EPUBDisplaySettings
import hk.obnelor.elibraryplusreader.data.models.bookmark.EPUBBookmark
import hk.obnelor.elibraryplusreader.databinding.ElprFragmentBookmarkBinding
import hk.obnelor.elibraryplusreader.presentation.base.BaseFragment
import hk.obnelor.elibraryplusreader.presentation.base.argument
import hk.obnelor.elibraryplusreader.presentation.dialog.ConfirmationDialog
import hk.obnelor.elibraryplusreader.presentation.myNotes.MyNotesFragment
import hk.obnelor.elibraryplusreader.presentation.myNotes.bookmark.adapter.BookmarkAdapter
import hk.obnelor.elibraryplusreader.presentation.myNotes.viewmodel.MyNotesViewModel
import hk.obnelor.elibraryplusreader.utils.CFIParser
import hk.obnelor.elibraryplusreader.utils.TOCHelper
import kotlinx.coroutines.launch
import logging.AppLogger
import org.koin.core.component.KoinComponent
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.component.inject

class BookmarkFragment :
    BaseFragment<ElprFragmentBookmarkBinding>(ElprFragmentBookmarkBinding::inflate), KoinComponent {
    private lateinit var bookmarkAdapter: BookmarkAdapter
    private val tocHelper : TOCHelper by inject()

    /**
     * Must be set before onViewCreated starts collecting, or reading it throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var viewModel: MyNotesViewModel
    /**
     * Null means every bookmark is shown, with no chapter filtering.
     */
    private var filterChapterId: String? by argument()
    private var bookType: BookType by argument()
    private var bookDisplaySettings: EPUBDisplaySettings by argument()

    companion object {
        fun newInstance(
            viewModel: MyNotesViewModel,
            bookType: BookType,
            bookDisplaySettings: EPUBDisplaySettings,
            filterChapterId: String? = null
        ): BookmarkFragment {
            // bookType, bookDisplaySettings and filterChapterId go into the arguments. The view
            // model cannot, so a fragment the system recreates takes its parent's in onCreate.
            return BookmarkFragment().apply {
                this.viewModel = viewModel
                this.bookType = bookType
                this.bookDisplaySettings = bookDisplaySettings
                this.filterChapterId = filterChapterId
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps a view model already supplied by newInstance. requireParentFragment throws if this
        // fragment is not nested in another fragment.
        if (!::viewModel.isInitialized) {
            viewModel = getViewModel(ownerProducer = { requireParentFragment() })
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        observeViewModel()
    }

    private fun observeViewModel() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view drops below STARTED and restarts on each return, so a
            // hidden view is not updated.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.bookmarks.collect { bookmarks ->
                    AppLogger.log("[BOOKMARK] Collected bookmarks in BookmarkFragment: $bookmarks")
                    updateUI(bookmarks)
                }
            }
        }
    }

    private fun setupRecyclerView() {
        bookmarkAdapter = BookmarkAdapter(
            bookType,
            onBookmarkClick = { bookmark ->
                // Navigate to the bookmarked location
                (parentFragment as? MyNotesFragment)?.navigateToBookmark(bookmark)
            },
            onDeleteClick = { bookmark ->
                ConfirmationDialog.show(
                    this,
                    getString(R.string.elpr_delete_confirmation),
                    getString(R.string.elpr_delete_bookmark_confirmation_message),
                    getString(R.string.elpr_delete),
                    positiveCallback = { viewModel.deleteBookmark(bookmark) },
                    true)
            }
        )
        binding.recyclerView.apply {
            adapter = bookmarkAdapter
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        }
    }

     internal fun updateUI(bookmarks: List<EPUBBookmark>) {
        // The bookmark's href, with its page correction, and the filter id must resolve to the
        // same chapter id. Worked cases: pageNum 4 gives 4 mod 2 = 0, so 0.5. pageNum 3 gives 1,
        // so 0.0. A null pageNum falls to 0, so 0.5.
        val filteredBookmarks = filterChapterId?.let { chapterId ->
            bookmarks.filter { bookmark ->
                // Odd pages use no offset, even (or missing) pages a half-page offset
                val pageCorrection: Double = if (bookmark.pageNum?.mod(2) ?: 0 == 0) 0.5 else 0.0
                tocHelper.getChapterIdFromHref(bookmark.href, pageCorrection) == tocHelper.getChapterIdFromHref(chapterId)
            }
        } ?: bookmarks

        val compareBookmarks: (EPUBBookmark, EPUBBookmark) -> Int = { a, b ->
            when(bookType) {
                BookType.TEXT -> {
                    // A bookmark with a CFI compared against one without falls to the date branch,
                    // the same as when both are missing.
                    if(a.cfiRange != null && b.cfiRange != null){
                        val aCFI = CFIParser.parseCFI(a.cfiRange)
                        val bCFI = CFIParser.parseCFI(b.cfiRange)

                        if(aCFI != null && bCFI != null){
                            CFIParser.compareCFIs(aCFI, bCFI)
                        }else{
                            //If Parsing failed, fall back to comparing raw CFIs
                            a.cfiRange.compareTo(b.cfiRange)
                        }
                    }else{
                        //Handle missing CFIs (e.g., sort by date as fallback)
                        a.date compareTo b.date
                    }
                }
                BookType.IMAGE, BookType.INTERACTIVE -> {
                    // A missing page becomes Int.MAX_VALUE, so it sorts after every real page. For
                    // example, page 5 against null compares 5 to MAX_VALUE, putting page 5 first.
                    val aValue = a.pageNum ?: Int.MAX_VALUE
                    val bValue = b.pageNum ?: Int.MAX_VALUE
                    if (aValue == Int.MAX_VALUE && bValue == Int.MAX_VALUE) {
                        // If both are missing, sort by date
                        a.date compareTo b.date
                    } else {
                        aValue.compareTo(bValue)
                    }
                }
            }
        }

        // sortedWith is stable, so bookmarks the comparator ranks equal keep the order in which
        // the flow delivered them.
        val sortedBookmarks = filteredBookmarks.sortedWith(compareBookmarks)

        binding.apply {
            // The check uses the filtered list. When it is empty, submitList is skipped, so the
            // adapter keeps its previous rows behind the hidden RecyclerView.
            if (filteredBookmarks.isEmpty()) {
                emptyView.visibility = View.VISIBLE
                recyclerView.visibility = View.GONE
            } else {
                emptyView.visibility = View.GONE
                recyclerView.visibility = View.VISIBLE
                bookmarkAdapter.submitList(sortedBookmarks)
            }
        }
    }
}
