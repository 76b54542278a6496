/*
 * Shows a publication's glossary filtered by chapter, with optional text-to-speech per entry, and
 * sends the chosen entry back to the parent fragment as a Readium locator. onViewCreated asks the
 * view model to load, sets up speech before building the adapter so the adapter knows whether
 * speech works, then wires the chapter dropdown and starts observing. The selected chapter lives
 * in the view model: the dropdown and the first finished load both write it, and
 * filteredGlossariesState feeds the list. The speech helper is released in onDestroyView only if
 * it was created.
 */
package hk.obnelor.elibraryplusreader.presentation.glossary

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import hk.obnelor.elibraryplusreader.data.models.glossary.Glossary
import hk.obnelor.elibraryplusreader.databinding.ElprFragmentGlossaryBinding
import hk.obnelor.elibraryplusreader.presentation.base.BaseFragment
import hk.obnelor.elibraryplusreader.presentation.base.argument
import hk.obnelor.elibraryplusreader.presentation.dialog.ChapterDropdownDialog
import hk.obnelor.elibraryplusreader.presentation.glossary.adapter.GlossaryAdapter
import hk.obnelor.elibraryplusreader.utils.TTSHelper
import hk.obnelor.elibraryplusreader.utils.setVisible
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.readium.r2.shared.publication.Locator
import org.readium.r2.shared.util.Url
import org.readium.r2.shared.util.mediatype.MediaType

class GlossaryFragment :
    BaseFragment<ElprFragmentGlossaryBinding>(ElprFragmentGlossaryBinding::inflate) {

    /**
     * Created in setupRecyclerView, which must run before observeViewModel submits lists to it.
     */
    lateinit var glossaryAdapter: GlossaryAdapter
    /**
     * Set by newInstance and read only after loading, when no chapter is selected yet, to pick the
     * chapter with this id.
     */
    var initialChapterId: String? by argument()

    private lateinit var ttsHelper: TTSHelper
    /**
     * Read once when the adapter is built, so a later change would not reach the adapter.
     */
    private var isTTSAvailable: Boolean = false

    private val viewModel: GlossaryViewModel by viewModel()

    override fun onDestroyView() {
        // ttsHelper is lateinit and assigned only in setupTTS, so this check avoids an
        // UninitializedPropertyAccessException when the view is destroyed before that.
        if (::ttsHelper.isInitialized) {
            ttsHelper.deinit()
        }
        super.onDestroyView()
    }

    private fun setupChapterFilterClickListener() {
        binding.dropdownButton.setOnClickListener {
            val chapters = viewModel.getChapterList()
            // The position indexes the same chapters list captured when the button was clicked.
            ChapterDropdownDialog.show(this@GlossaryFragment, chapters) { position ->
                val selectedChapter = chapters[position]
                binding.filterTextView.text = selectedChapter.title
                viewModel.setSelectedChapter(selectedChapter)
            }
        }
    }


    private fun setupRecyclerView() {
        // The adapter takes the speech flag at construction, which is why setupTTS runs before
        // this.
        glossaryAdapter = GlossaryAdapter(
            isTTSAvailable = isTTSAvailable,
            onItemClicked = this@GlossaryFragment::onItemClicked,
            onItemTtsClicked = this@GlossaryFragment::onItemTtsClicked
        )
        binding.recyclerView.apply {
            addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL))
            adapter = glossaryAdapter
            layoutManager = LinearLayoutManager(context)
        }
    }

    private fun setupTTS() {
        ttsHelper = TTSHelper(requireContext())
        isTTSAvailable = ttsHelper.init()
    }


    private fun observeViewModel() {
        viewLifecycleOwner.lifecycleScope.launch {
            // This block restarts each time the view reaches STARTED; the collector below keeps a
            // chapter already selected (such as one picked from the dropdown) when it does.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    // Once loading has finished without error, select the initial chapter (or the first one).
                    viewModel.uiState
                        .map { it.isLoading || it.error != null }
                        .distinctUntilChanged()
                        .collect { isBlocked ->
                            if (!isBlocked) {
                                // With no chapter selected yet, initialChapterId "c2" and no
                                // chapter with that id, this falls back to the first chapter. An
                                // empty chapter list leaves the label and selection untouched.
                                viewModel.getChapterList().takeIf { it.isNotEmpty() }?.let { chapterList ->

                                    val selected = viewModel.selectedChapter.value
                                        ?: initialChapterId
                                        ?.let { chapterList.find { c -> c.id == it } }
                                        ?: chapterList.first()

                                    binding.filterTextView.text = selected.title
                                    viewModel.setSelectedChapter(selected)
                                }
                            }
                        }
                }
                launch {
                    // Each emission replaces the whole adapter list and shows the empty view only
                    // for an empty list.
                    viewModel.filteredGlossariesState.collect { list ->
                        glossaryAdapter.submitList(list)
                        binding.emptyView.setVisible(list.isEmpty())
                    }
                }
            }
        }
    }


    fun onItemClicked(glossary: Glossary) {
        viewLifecycleOwner.lifecycleScope.launch {
            withContext(Dispatchers.Main) {
                val selectedChapter = viewModel.selectedChapter.value
                // A tap does nothing while no chapter is selected.
                if (selectedChapter != null) {
                    val href = Url(selectedChapter.locatorHref)!!
                    val mediaType = MediaType.XHTML
                    // The entry's wording becomes the highlight text, so the reader can find it
                    // inside the chapter's XHTML resource.
                    val locator = Locator(
                        href = href,
                        mediaType = mediaType,
                        text = Locator.Text(highlight = glossary.wording),
                    )
                    val result = bundleOf("locator" to locator, "text" to glossary.wording)
                    // The parent must listen for the "locator_selected" key to receive the result.
                    // Popping the back stack then closes the glossary.
                    parentFragmentManager.setFragmentResult("locator_selected", result)
                    parentFragmentManager.popBackStack()
                }
            }
        }
    }

    fun onItemTtsClicked(glossary: Glossary) {
        // Relies on setupTTS having run, which onViewCreated does before the adapter that triggers
        // this callback is created.
        ttsHelper.speak(glossary.wording)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Loading starts before the observers run, and they wait until isLoading is false and
        // there is no error before picking a chapter.
        viewModel.loadData()
        setupTTS()
        setupChapterFilterClickListener()
        setupRecyclerView()
        observeViewModel()
    }

    companion object {
        /**
         * A null id means the first chapter is chosen after loading.
         */
        fun newInstance(
            initialChapterId: String? = null
        ): GlossaryFragment = GlossaryFragment().apply {
            this.initialChapterId = initialChapterId
        }
    }
}
