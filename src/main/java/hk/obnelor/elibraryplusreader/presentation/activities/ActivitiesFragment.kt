/*
 * Shows one reading-activity record as four labels: highest progress percent, total reading time,
 * view count and last access time. onViewCreated asks the view model for a server refresh, starts
 * collecting its progress flow, fills the labels with defaults (or blanks in sample mode), then
 * schedules six more refreshes. Refreshes return nothing here. New data reaches the labels only
 * through the collected flow, which repeats the same sample-mode, data and default branches on
 * every emission.
 */
package hk.obnelor.elibraryplusreader.presentation.activities

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import hk.obnelor.elibraryplusreader.ELibraryReader
import hk.obnelor.elibraryplusreader.databinding.ElprFragmentActivitiesBinding
import hk.obnelor.elibraryplusreader.presentation.base.BaseFragment
import hk.obnelor.elibraryplusreader.utils.secondsToHourMinuteString
import hk.obnelor.elibraryplusreader.utils.toDateString
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import logging.AppLogger

/**
 * BaseFragment inflates the layout through the passed inflate reference and exposes it as binding.
 */
class ActivitiesFragment : BaseFragment<ElprFragmentActivitiesBinding>(
    ElprFragmentActivitiesBinding::inflate
) {
    companion object {
        fun newInstance() = ActivitiesFragment()
    }
    
    /**
     * Koin creates this view model lazily and scopes it to the fragment, so it and its flow
     * survive recreation of the view.
     */
    private val viewModel: ActivitiesViewModel by viewModel()
    
    private fun observeViewModel() {
        // Scoped to the view lifecycle, so collection ends when the view is destroyed, and
        // repeatOnLifecycle restarts it each time the view reaches STARTED. A StateFlow hands its
        // current value to each new collector, so labels refill at once after a restart.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Observe activity progress
                launch {
                    // The flow starts at null until the repository emits, so the null branch below
                    // also covers the first emission.
                    viewModel.progress.collect { activity ->
                        if (ELibraryReader.isSample) {
                            // Sample mode: show empty state
                            binding.progressText.text = ""
                            binding.readingTimeText.text = ""
                            binding.totalViewsText.text = ""
                            binding.lastAccessedText.text = ""
                        } else {
                            // Normal mode: show activity data or defaults
                            if (activity != null) {
                                // Progress (max progress reached)
                                binding.progressText.text = "${activity.maxProgress}%"
                                
                                // Reading time (totalReadingTime in seconds, format to hour/minute)
                                binding.readingTimeText.text = activity.totalReadingTime.secondsToHourMinuteString(requireContext())
                                
                                // Total views
                                binding.totalViewsText.text = "${activity.totalViews}"
                                
                                // Last accessed
                                val lastAccessedText = activity.lastAccessed?.let { timestamp ->
                                    timestamp.toDateString("yyyy-MM-dd HH:mm:ss") ?: "N/A"
                                } ?: "N/A"
                                // "N/A" appears both when lastAccessed is null and when
                                // toDateString yields null for a timestamp.
                                binding.lastAccessedText.text = lastAccessedText
                            } else {
                                // No data yet: show defaults
                                binding.progressText.text = "0%"
                                // Zero goes through the same formatter as real values, so the
                                // default reads in the same units.
                                binding.readingTimeText.text = 0.secondsToHourMinuteString(requireContext())
                                binding.totalViewsText.text = "0"
                                binding.lastAccessedText.text = "N/A"
                            }
                        }
                    }
                }
            }
        }
    }
    
    
    /**
     * All six coroutines start together, each with its own delay rather than chained waits. They
     * are tied to the view lifecycle, so leaving after 12 seconds cancels the 15-to-30-second
     * ones. Unlike the collector, they keep running while the view is merely stopped.
     */
    private fun schedulePeriodicRefresh() {
        // Schedule refresh at 5, 10, 15, 20, 25, 30 seconds
        val delays = listOf(5, 10, 15, 20, 25, 30)
        delays.forEach { delaySeconds ->
            viewLifecycleOwner.lifecycleScope.launch {
                // Converts to milliseconds as a Long: 5 becomes 5000.
                delay(delaySeconds * 1000L)
                // Returns at once. The fetched result shows up only through the progress flow.
                viewModel.refreshActivity()
                AppLogger.log("[Activities] Refreshed activity after $delaySeconds seconds")
            }
        }
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        // Fetch latest activity from server
        viewModel.refreshActivity()
        
        // Observe data changes
        observeViewModel()
        
        // Initialize display with defaults/sample mode
        if (ELibraryReader.isSample) {
            // Collection waits for STARTED, which comes after onViewCreated, so these initial
            // values show until the first emission is handled.
            binding.progressText.text = ""
            binding.readingTimeText.text = ""
            binding.totalViewsText.text = ""
            binding.lastAccessedText.text = ""
        } else {
            // Show defaults initially, will update when activity loads
            binding.progressText.text = "0%"
            binding.readingTimeText.text = 0.secondsToHourMinuteString(requireContext())
            binding.totalViewsText.text = "0"
            binding.lastAccessedText.text = "N/A"
        }
        
        // Schedule periodic refresh at 5, 10, 15, 20, 25, 30 seconds
        schedulePeriodicRefresh()
    }
}
