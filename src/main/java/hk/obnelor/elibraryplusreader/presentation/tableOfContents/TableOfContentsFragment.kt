/*
 * Shows a book's chapters as a list with dividers, kept up to date from the view model's chapter,
 * bookmark, note and highlight streams, and reports the chosen chapter back to the parent.
 * onViewCreated asks the view model to refresh from the server, builds the adapter with three tap
 * callbacks, and collects the streams only while the view is at least started. Each tap ends in
 * handleLinkSelected, which posts a Locator under the "locator_selected" result key and then
 * navigates back. The three taps differ only in the initial tab index they pass: none, 0 or 1.
 */
package hk.obnelor.elibraryplusreader.presentation.tableOfContents

import android.os.Bundle
import android.view.View
import androidx.core.graphics.toColorInt
import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.divider.MaterialDividerItemDecoration
import hk.obnelor.elibraryplusreader.data.models.BookType
import hk.obnelor.elibraryplusreader.data.models.EPUBDisplaySettings
import hk.obnelor.elibraryplusreader.data.models.chapter.EPUBChapter
import hk.obnelor.elibraryplusreader.databinding.ElprFragmentTableOfContentsBinding
import hk.obnelor.elibraryplusreader.navigation.FragmentNavigator
import hk.obnelor.elibraryplusreader.presentation.base.BaseFragment
import hk.obnelor.elibraryplusreader.presentation.base.argument
import hk.obnelor.elibraryplusreader.presentation.tableOfContents.adapter.ChapterAdapter
import hk.obnelor.elibraryplusreader.presentation.tableOfContents.viewmodel.TableOfContentsViewModel
import hk.obnelor.elibraryplusreader.utils.withoutFragment
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.readium.r2.shared.publication.Locator
import org.readium.r2.shared.util.Url
import org.readium.r2.shared.util.mediatype.MediaType

class TableOfContentsFragment() : BaseFragment<ElprFragmentTableOfContentsBinding>(
    ElprFragmentTableOfContentsBinding::inflate
) {

    /**
     * Only newInstance sets bookType and bookDisplaySettings. They are kept in the arguments, so a
     * fragment the system recreates through the bare constructor gets them back.
     */
    private var bookType: BookType by argument()
    /**
     * Set in onViewCreated before any collector starts, so the collectors below never touch it
     * uninitialized.
     */
    private lateinit var chapterAdapter: ChapterAdapter
    private var bookDisplaySettings: EPUBDisplaySettings by argument()

    companion object {
        fun newInstance(bookType: BookType, bookDisplaySettings: EPUBDisplaySettings): TableOfContentsFragment {
            val fragment = TableOfContentsFragment()
            fragment.bookType = bookType  // ⭐ 保存
            fragment.bookDisplaySettings = bookDisplaySettings
            return fragment
        }
    }

    /**
     * Obtained through Koin and scoped to this fragment, so it survives configuration changes
     * while the fragment does.
     */
    private val viewModel: TableOfContentsViewModel by viewModel()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 先從 Server 刷新最新資料，再 observe (確保資料是最新的)
        viewModel.refreshRecordsFromServer()

        // The last lambda lets the adapter ask the view model, chapter by chapter, whether a row
        // is disabled for the given book type.
        chapterAdapter = ChapterAdapter(
            onClick = ::onChapterSelectedDefault,
            onNoteCountClick = ::onChapterSelectedTab0,  // Tab 0: notes
            onBookmarkCountClick = ::onChapterSelectedTab1,  // Tab 1: bookmarks
            bookType = bookType,
            { chapter, type ->
                // Whether the chapter is disabled for this book type
                viewModel.isChapterDisabled(chapter, type)
            }
        )

        binding.recyclerView.adapter = chapterAdapter
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())

        // Add dividers between chapters
        val dividerDecoration = MaterialDividerItemDecoration(requireContext(), LinearLayoutManager.VERTICAL)
        // Leaves no divider under the final row.
        dividerDecoration.isLastItemDecorated = false
        val dividerColor = "#E8E8E8".toColorInt()
        // Sets the color and tints the divider drawable
        dividerDecoration.dividerColor = dividerColor
        binding.recyclerView.addItemDecoration(dividerDecoration)

        // Observe chapters, bookmarks, notes, and highlights from ViewModel
        viewLifecycleOwner.lifecycleScope.launch {
            // Each stream gets its own launch because collect suspends for as long as the flow
            // runs, so collecting them one after another would never reach the second.
            // repeatOnLifecycle cancels all three when the view drops below STARTED and starts
            // them again on return.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.bookmarks.collect { bookmarkSet ->
                        chapterAdapter.bookmarks = bookmarkSet
                    }
                }
                launch {
                    // combine waits until both notes and highlights have emitted once, then emits
                    // again whenever either changes, so the adapter receives the two together.
                    combine(viewModel.notes, viewModel.highlights) { notes, highlights ->
                        Pair(notes, highlights)
                    }.collect { (notes, highlights) ->
                        chapterAdapter.notes = notes
                        chapterAdapter.highlights = highlights
                    }
                }
                launch {
                    viewModel.chapters.collect { chaptersList ->
                        chapterAdapter.submitList(chaptersList)
                    }
                }
            }
        }
    }

    private fun onChapterSelectedDefault(chapter: EPUBChapter) {
        handleLinkSelected(chapter)
    }

    /**
     * Tab 0 (notes): Handle note count tap - Navigate to chapter
     */
    private fun onChapterSelectedTab0(chapter: EPUBChapter) {
        // ⭐ 使用 handleLinkSelected 跳转到章节 (和 Default 一样)
        handleLinkSelected(chapter, initialTabIndex = 0)
    }

    /**
     * Tab 1 (bookmarks): Handle bookmark count tap - Navigate to chapter
     */
    private fun onChapterSelectedTab1(chapter: EPUBChapter) {
        // ⭐ 使用 handleLinkSelected 跳转到章节 (和 Default 一样)
        handleLinkSelected(chapter, initialTabIndex = 1)
    }

    private fun handleLinkSelected(chapter: EPUBChapter, initialTabIndex: Int? = null) {
        // The href goes through withoutFragment before it is parsed, and the position inside the
        // resource comes from chapter.progression instead.
        val url = Url(chapter.locatorHref.withoutFragment())
        // If the href can't be parsed, no result is posted, but the fragment still navigates back.
        if (url != null) {
            val locator = Locator(
                href = url,
                mediaType = MediaType.XHTML, // Default value, can be adjusted
                locations = Locator.Locations(progression = chapter.progression)
            )

            // A listener registered on the parent fragment manager for this key receives the
            // bundle. initial_tab_index is null for a plain row tap, and 0 or 1 for a count tap.
            parentFragmentManager.setFragmentResult(
                "locator_selected",
                bundleOf(
                    "locator" to locator,
                    "chapter_id" to chapter.id,
                    "initial_tab_index" to initialTabIndex  // ⭐ 添加 Tab index
                )
            )
        }

        // Runs whether or not a result was posted.
        FragmentNavigator.navigateBack(this)
    }

}
