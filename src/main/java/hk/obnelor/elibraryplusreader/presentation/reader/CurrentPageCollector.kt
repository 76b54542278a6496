package hk.obnelor.elibraryplusreader.presentation.reader

import androidx.lifecycle.lifecycleScope
import hk.obnelor.elibraryplusreader.ELibraryReader
import hk.obnelor.elibraryplusreader.data.models.BookType
import hk.obnelor.elibraryplusreader.utils.CFIParser
import kotlinx.coroutines.launch
import logging.AppLogger

/**
 * Handles each page change, driving sample progression checks and CFI validation with retries
 * until the target is reached or retries run out.
 */
internal class CurrentPageCollector(private val fragment: ReaderFragment) :
    kotlinx.coroutines.flow.FlowCollector<Pair<Pair<String?, String?>, Pair<Int, Boolean>>> {
    override suspend fun emit(value: Pair<Pair<String?, String?>, Pair<Int, Boolean>>) {
        with(fragment) {
            val (localCFI, serverCFI) = value.first
            val (localPage, serverPage) = value.second

            AppLogger.log("[CURRENT PAGE] Start CFI = $localCFI, End CFI = $serverCFI")

            // Progression checks run only for samples; the CFI validation below runs for every
            // book.
            if (ELibraryReader.isSample) {
                // Check if we are in progress validation mode
                if (bookType == BookType.TEXT && validateProgression != null) {
                    // Progression is a fraction scaled to a page number; 0.257 * 100 truncates to
                    // 25.
                    val targetProgression = (validateProgression!! * 100).toInt()
                    // Only while at or before the target progression
                    if (localPage <= targetProgression) {
                        if (!serverPage && validateRetryCount > 0) {
                            when {
                                // Case 1: Target met. Hide loading wheel, reset flags and show alert
                                localPage == targetProgression -> {
                                    setLoadingState(false, "Progression validation successful")
                                    validateProgression = null
                                    validateRetryCount = 0
                                    showSampleLimitAlert() // Show the trial alert popup
                                }

                                // Case 2: Target not reached yet. Retry forward by 1.
                                localPage < targetProgression -> {
                                    // Retry forward by 1 page.
                                    validateRetryCount--

                                    viewLifecycleOwner.lifecycleScope.launch {
                                        epubNavigatorFragment?.goForward(animated = false)
                                    }
                                    // Return early so the CFI validation below skips this emission
                                    // while the forward move is pending.
                                    return
                                }

                                // Case 3: Overshot target.
                                else -> {
                                    // This path means we overshot the target (localPage > targetProgression).
                                    // This is a "failure" condition for the seek, so we fail out.
                                    setLoadingState(false, "Progression validation failed - overshot target")
                                    validateProgression = null
                                    validateRetryCount = 0
                                }
                            }
                        } else if (!serverPage && validateRetryCount == 0 && validateProgression != null) {
                            // Retries exhausted: show trial alert popup if target met, hide loading wheel
                            if (localPage == targetProgression) {
                                showSampleLimitAlert()
                            }

                            // Retries are exhausted, so the target is cleared whether or not it
                            // was met; validateRetryCount stays at zero.
                            setLoadingState(false, "Progression validation completed")
                            validateProgression = null
                        }
                    }
                }
            }
            // Check if we are in active validation mode
            if (validateLocator != null && !validateCfiRange.isNullOrEmpty() && localCFI != null && serverCFI != null) {
                // Each miss spends one retry; once it reaches zero, the next emission ends
                // validation as failed.
                if (validateRetryCount > 0) {
                    // Check if the target CFI is between the start and end CFIs of the current page
                    if (CFIParser.isCFIBetween(localCFI, serverCFI, validateCfiRange!!)) {
                        // SUCCESS: Target found on screen. hide loading wheel
                        setLoadingState(false, "CFI validation successful")
                        validateLocator = null
                        validateCfiRange = null
                        validateRetryCount = 0

                        checkSampleBookLimitAfterValidation(localPage)
                    } else {
                        // FAILURE: Target not on screen yet.
                        // Try to go to the exact target locator directly instead of going forward by 1 page
                        epubNavigatorFragment?.go(validateLocator!!, animated = false)
                        // Decremented after each jump, so the retry count caps how many jumps are
                        // tried.
                        validateRetryCount-- // Decrement retry count
                    }
                } else {
                    // Validation has failed after all retries
                    setLoadingState(false, "CFI validation failed - max retries reached")
                    // validateRetryCount is already zero here, so only the locator and range need
                    // clearing.
                    validateLocator = null
                    validateCfiRange = null

                    // The sample limit is checked on failure too, as on success above.
                    checkSampleBookLimitAfterValidation(localPage)
                }
            }
        }
    }
}
