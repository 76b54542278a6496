package hk.obnelor.elibraryplusreader.presentation.search

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import hk.obnelor.elibraryplusreader.R
import hk.obnelor.elibraryplusreader.data.models.EPUBDisplaySettings
import hk.obnelor.elibraryplusreader.databinding.ElprFragmentSearchBinding
import hk.obnelor.elibraryplusreader.navigation.FragmentNavigator
import hk.obnelor.elibraryplusreader.presentation.base.BaseFragment
import hk.obnelor.elibraryplusreader.presentation.base.argument
import hk.obnelor.elibraryplusreader.presentation.search.adapter.SearchResultAdapter
import hk.obnelor.elibraryplusreader.presentation.search.viewmodel.SearchViewModel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import logging.AppLogger
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.readium.r2.shared.publication.Publication

class SearchFragment :
    BaseFragment<ElprFragmentSearchBinding>(
        ElprFragmentSearchBinding::inflate
    ) {

    companion object {
        private const val ARG_INITIAL_QUERY = "arg_initial_query"

        fun newInstance(publication: Publication, bookDisplaySettings: EPUBDisplaySettings, initialQuery: String? = null): SearchFragment {
            // The query and the display settings go into the arguments bundle. The publication
            // cannot; it is a plain field assigned here, so it must be set before onViewCreated.
            return SearchFragment().apply {
                val args = bundleOf(ARG_INITIAL_QUERY to initialQuery)

                arguments = args
                this.publication = publication
                this.bookDisplaySettings = bookDisplaySettings
            }
        }
    }

    private val viewModel: SearchViewModel by viewModel()
    private lateinit var searchResultAdapter: SearchResultAdapter
    private lateinit var publication: Publication
    private var bookDisplaySettings: EPUBDisplaySettings by argument()

    /**
     * Sets up the input field for search queries.
     * It uses a TextWatcher to handle real-time search as the user types.
     * A 500ms debounce is applied to avoid spamming the search on every keystroke.
     */
    private fun setupSearchInput() {
        // The editor action searches at once without the debounce, and returning true there
        // consumes the search key.
        binding.searchBar.searchEditText.setOnEditorActionListener { view, actionId, event ->
            onSearchEditorAction(view, actionId, event)
        }
        binding.searchBar.searchEditText.addTextChangedListener(object : TextWatcher {
            // Holds the latest trimmed text. The runnable reads it when it fires, so only the last
            // value typed within the delay is searched.
            private var searchFor = ""
            private val DELAY: Long = 500L
            private val handler = Handler(Looper.getMainLooper())

            private val searchRunnable = Runnable {
                AppLogger.logger.log("[Search] Text changed, searching for: $searchFor")
                viewModel.searchBook(searchFor)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Every edit cancels the pending search first, so typing "cat" quickly gives one
                // search for "cat" about 500 ms after the last key, not three.
                handler.removeCallbacks(searchRunnable)
                searchFor = s?.toString()?.trim() ?: ""
            }

            override fun afterTextChanged(s: Editable?) {
                // An empty query is sent right away, not delayed, so clearing the field updates
                // the results without waiting.
                if (searchFor.isEmpty()) {
                    viewModel.searchBook(searchFor)
                } else {
                    // Post a new runnable after a delay.
                    // If the user types again before the delay, the old runnable is removed.
                    handler.postDelayed(searchRunnable, DELAY)
                }
            }
        })
    }

    /**
     * Observes the UI state from the ViewModel and updates the UI accordingly.
     * This is the core of the reactive UI pattern. It handles enabling/disabling
     * the search UI based on whether the index is built and displays the search results.
     * Any changes to the ViewModel's `uiState` will trigger this collector.
     */
    private fun observeViewModel() {
        val logger = AppLogger.logger
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection starts only once the view is STARTED, which is after onViewCreated has
            // disabled the input, so the enable below always wins once the index is ready.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState.collectLatest { state ->
                    logger.log("[Search] State update: isLoading=${state.isLoading}, isIndexBuilt=${state.isIndexBuilt}, query='${state.searchQuery}', results=${state.searchResults.size}, error='${state.errorMessage}'")
                    // Enable or disable the search UI based on the state of the search index.
                    if (!state.isLoading && state.isIndexBuilt) {
                        hideProgress()
                        binding.searchBar.searchEditText.isEnabled = true
                        logger.log("[Search] Search input enabled.")
                    } else {
                        logger.log("[Search] Search input disabled.")
                    }

                    // Update the results count text view.
                    val context = binding.resultsCountText.context
                    // Order matters: results take precedence over an error, and an error over "no
                    // results". A one-character query with no results and no error matches no case
                    // and leaves the previous text shown.
                    when {
                        // Case 1: Successfully found results.
                        state.searchResults.isNotEmpty() -> {
                            binding.resultsCountText.text =
                                context.getString(
                                    R.string.elpr_search_results_found,
                                    state.searchResults.size
                                )
                            binding.resultsCountText.setTextColor(
                                context.getColor(
                                    android.R.color.black
                                )
                            )
                        }
                        // Case 2: An error has occurred.
                        state.errorMessage != null && !state.isLoading -> {
                            binding.resultsCountText.text = state.errorMessage
                            binding.resultsCountText.setTextColor(
                                context.getColor(
                                    android.R.color.holo_red_dark
                                )
                            )
                        }
                        // Case 3: Search is finished, but no results were found for the query.
                        !state.isLoading && state.searchQuery.length >= 2 -> {
                            binding.resultsCountText.text = context.getString(R.string.elpr_search_no_results)
                            binding.resultsCountText.setTextColor(
                                context.getColor(
                                    android.R.color.darker_gray
                                )
                            )
                        }
                        // Case 4: Default state, show the initial prompt.
                        state.searchQuery.isEmpty() -> {
                            binding.resultsCountText.text = context.getString(R.string.elpr_search_enter_text)
                            binding.resultsCountText.setTextColor(
                                context.getColor(
                                    android.R.color.darker_gray
                                )
                            )
                        }
                    }

                    // Submit the list of results to the RecyclerView's adapter.
                    logger.log("[Search] Submitting ${state.searchResults.size} results to adapter: ${state.searchResults}")
                    // Runs on every state, so an empty list clears the previous results.
                    searchResultAdapter.submitList(state.searchResults)
                }
            }
        }
    }

    /**
     * Configures the RecyclerView for displaying search results.
     * Sets up the adapter, layout manager, and divider decoration.
     */
    private fun setupRecyclerView() {
        // The adapter must exist before the collector submits a list to it.
        val enableToc = bookDisplaySettings.enableToc
        searchResultAdapter = SearchResultAdapter(enableToc) { searchResult ->
            onSearchResultSelected(searchResult)
        }

        binding.searchResultsRecyclerView.apply {
            addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL))
            adapter = searchResultAdapter
            layoutManager = LinearLayoutManager(context)
        }
    }

    /**
     * Handles the user clicking on a search result.
     * It delivers the selected result back through the parent fragment manager via the Fragment Result API
     * and then navigates back.
     *
     * @param searchResult The selected search result containing location and snippet info.
     */
    private fun onSearchResultSelected(searchResult: SearchViewModel.SearchResult) {
        // The result key and the "locator" and "text" keys must match what the listener on the
        // parent fragment manager reads.
        val resultBundle =
            bundleOf(
                "locator" to searchResult.locator,
                "text" to searchResult.snippet
            )
        parentFragmentManager.setFragmentResult("locator_selected", resultBundle)
        // The result is set before navigating back, so it is waiting when the caller resumes.
        FragmentNavigator.navigateBack(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val logger = AppLogger.logger
        logger.log("[Search] onViewCreated")
        // Recreated by the system without newInstance, the fragment takes the publication its
        // view model kept; after a process restore there is none, so the screen closes.
        if (!::publication.isInitialized) {
            publication = viewModel.publication ?: run {
                FragmentNavigator.navigateBack(this)
                return
            }
        }

        setupSearchInput()
        setupRecyclerView()
        // The collector is registered before loading, so no state from the index build is missed
        // once the view is started.
        observeViewModel()

        // Load the publication data. The ViewModel will build the search index in the background.
        logger.log("[Search] Calling viewModel.loadPublication()")
        // Relies on publication having been set above or by newInstance, since it is not stored
        // in the arguments.
        viewModel.loadPublication(publication)

        // Disable search input until the index is ready.
        binding.searchBar.searchEditText.isEnabled = false
        logger.log("[Search] Search input disabled, progress shown.")
        // The progress indicator is hidden only by the collector when the index is built and not
        // loading.
        showProgress()

        // If an initial query was passed to the fragment, pre-fill the search bar.
        arguments
            ?.getString(ARG_INITIAL_QUERY)
            ?.let { query ->
                binding.searchBar.searchEditText.setText(query)
                // Setting the text fires the TextWatcher, so a non-empty initial query is searched
                // after the debounce delay even while input is disabled.
                logger.log("[Search] Initial query set: $query")
            }
    }

    private fun showSearchKeyboard() {
        // Request focus on the view first
        binding.searchBar.searchEditText.requestFocus()

        // Focus is requested first so the field can receive soft input.
        val imm =
            requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        // Show the soft keyboard implicitly.
        imm.showSoftInput(binding.searchBar.searchEditText, InputMethodManager.SHOW_IMPLICIT)
    }

    private fun onSearchEditorAction(
        view: TextView,
        actionId: Int,
        event: KeyEvent?
    ): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // Trigger the search action
            val query = view.text
                .toString()
                .trim()

            AppLogger.logger.log("[Search] IME_ACTION_SEARCH with query: $query")
            viewModel.searchBook(
                query
            )

            // Keep the keyboard open after the search is triggered
            binding.searchBar.searchEditText.post {
                showSearchKeyboard()
            }

            return true
        }
        return false
    }
}
