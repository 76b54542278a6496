/*
 * Watches the visible page words together with the loading flag, and for text books only does two
 * jobs on every emission. It shows each page's TTS play button when that page has real content,
 * and hides both buttons on the book-info page or while loading with an image check pending. It
 * then tests whether the pending validateText is on screen. On a miss it re-navigates to
 * validateLocator until the retry count runs out. Either way it finally clears the loading state
 * and runs the sample-book limit check.
 */
package hk.obnelor.elibraryplusreader.presentation.reader

import hk.obnelor.elibraryplusreader.data.models.BookType
import hk.obnelor.elibraryplusreader.utils.cleanEscapingAndSpaces
import hk.obnelor.elibraryplusreader.utils.setVisible
import kotlinx.coroutines.flow.combine
import logging.AppLogger

internal suspend fun ReaderFragment.observeVisibleWordsAndLoading() {
    combine(
        viewModel.currentPageVisibleWords, // Pair<String?, String?>
        viewModel.isLoading                 // Boolean
    ) { words, loading ->
        Pair(words, loading)
    }.collect { (words, loading) ->
        // Only process EPUB with currentPageVisibleWords
        if (bookType != BookType.TEXT) return@collect

        var shouldHideTtsButtons = true

        // Check href contains book_info.xhtml or loading... FIRST
        if (!loading || validateImageName == null) {
            val currentHref = viewModel.currentPageHref.value
            val isBookInfoPage = currentHref?.contains("book_info.xhtml") == true

            if (!isBookInfoPage) {
                val firstPageVisibleText = words?.first
                val secondPageVisibleText = words?.second
                // Each page is judged on its own, so in two-page mode one button can show while
                // the other hides.
                val hasTextFirst = firstPageVisibleText.hasActualContent()
                val hasTextSecond = secondPageVisibleText.hasActualContent()
                updateTTSButtonsVisibility(binding.onScreenAudioPlayButtonFirstPage, hasTextFirst)
                updateTTSButtonsVisibility(binding.onScreenAudioPlayButtonSecondPage, hasTextSecond)
                shouldHideTtsButtons = false
            }
        }
        // Hide both buttons unless their visibility was updated above
        if (shouldHideTtsButtons) {
            binding.onScreenAudioPlayButtonFirstPage.setVisible(false)
            binding.onScreenAudioPlayButtonSecondPage.setVisible(false)
        }

        // Validation runs only when both a target locator and non-empty text exist. Page text and
        // target both go through cleanEscapingAndSpaces before the substring test.
        if (validateLocator != null && !validateText.isNullOrEmpty()) {
            val normalizedValidateText = validateText?.cleanEscapingAndSpaces()

            // Check if text is found based on page mode
            val isTextFound = if (getIsTwoPageMode()) {
                // In 2-page mode, check both first and second page text
                val firstPageText = words?.first
                val secondPageText = words?.second
                // In two-page mode, a page with null text is skipped; the text counts as found on
                // either page that holds it.
                if (firstPageText != null || secondPageText != null) {
                    firstPageText?.cleanEscapingAndSpaces()?.contains(normalizedValidateText!!) == true ||
                    secondPageText?.cleanEscapingAndSpaces()?.contains(normalizedValidateText!!) == true
                } else {
                    false
                }
            } else {
                // In 1-page mode, check only first page text
                val firstPageText = words?.first
                // One-page mode ignores the second page's text entirely.
                if (firstPageText != null) {
                    firstPageText.cleanEscapingAndSpaces().contains(normalizedValidateText!!)
                } else {
                    false
                }
            }

            // validateRetryCount counts the remaining attempts. With a count of 2, two misses each
            // trigger a go() and bring it to 0, and the next emission ends validation as failed
            // even if the text is then found.
            if (validateRetryCount > 0) {
                if (isTextFound) {
                    // A match completes validation only once the navigator is set up. Otherwise
                    // needsValidationRetry is raised and every validation field is kept.
                    if (navigatorSetupCompleted && epubNavigatorFragment != null) {
                        setLoadingState(false, "Text validation successful")
                        validateLocator = null
                        validateText = null
                        validateRetryCount = 0
                        needsValidationRetry = false
                        // The page number is currentPageProgress truncated to Int.
                        val currentPageNum = viewModel.currentPageProgress.value.toInt()
                        checkSampleBookLimitAfterValidation(currentPageNum)
                    } else {
                        if (!needsValidationRetry) {
                            needsValidationRetry = true
                        }
                    }
                } else {
                    // Text not found - retry navigating to the locator
                    if (epubNavigatorFragment != null) {
                        AppLogger.logger.log("[LOCATOR] retry navigate to validateLocator=$validateLocator, text=$validateText")
                        // Navigates without animation, and one attempt is spent per navigation.
                        epubNavigatorFragment?.go(validateLocator!!, false)
                        validateRetryCount--
                    } else {
                        // No attempt is spent here, since nothing was navigated.
                        needsValidationRetry = true
                        AppLogger.logger.log("[LOCATOR] epubNavigatorFragment is null, will retry text validation later, text=$validateText")
                    }
                }
            } else {
                // Max retries reached
                setLoadingState(false, "Text validation failed - max retries reached")
                // Unlike the success path, validateRetryCount is not reset here, and the same
                // sample limit check runs.
                validateLocator = null
                validateText = null
                needsValidationRetry = false
                val currentPageNum = viewModel.currentPageProgress.value.toInt()
                checkSampleBookLimitAfterValidation(currentPageNum)
            }
        }
    }
}
