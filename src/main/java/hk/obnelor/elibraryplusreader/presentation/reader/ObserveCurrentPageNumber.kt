/*
 * Reacts to each non-null page number by finishing a pending locator check for image books, or by
 * refreshing the page label for interactive books, and in sample mode by checking the page limit.
 * A pending check is held in the fragment's validateLocator, validatePageNumber and
 * validateRetryCount fields. While retries remain, each page that misses the target re-issues go()
 * to the locator and spends one retry. The fields are cleared once the page matches or the retries
 * run out. If the navigator is null, needsValidationRetry is raised instead.
 */
package hk.obnelor.elibraryplusreader.presentation.reader

import hk.obnelor.elibraryplusreader.ELibraryReader
import hk.obnelor.elibraryplusreader.data.models.BookType
import logging.AppLogger

/**
 * Observe current page number (when swiping pages or moving to a different chapter)
 *
 * @receiver ReaderFragment
 */
internal suspend fun ReaderFragment.observeCurrentPageNumber() {
    viewModel.currentPageNumber.collect { pageNumber ->
        pageNumber ?: return@collect
        when (bookType) {
            BookType.TEXT -> Unit
            BookType.IMAGE -> {
                if (validateLocator != null && validatePageNumber != null) {
                    if (validateRetryCount > 0) {
                        // In two-page mode a page one below the target is also accepted. For
                        // example, with target 8, a pageNumber of 7 counts as a match.
                        if (pageNumber != validatePageNumber && !(getIsTwoPageMode() && pageNumber + 1 == validatePageNumber)) {
                            val currentNavigator = epubNavigatorFragment
                            if (currentNavigator != null) {
                                // The second argument is false, so the jump is made without
                                // animation.
                                currentNavigator.go(validateLocator!!, false)
                                validateRetryCount--
                            } else {
                                // Navigator is null - retry the validation later
                                needsValidationRetry = true
                                AppLogger.instance.log("[LOCATOR] epubNavigatorFragment is null, will retry page validation later, page=$validatePageNumber")
                            }
                        } else {
                            // On success, all validation state is cleared so that later emissions
                            // take the no-locator branch below.
                            setLoadingState(false, "Page number validation successful")
                            validateLocator = null
                            validatePageNumber = null
                            validateRetryCount = 0
                            needsValidationRetry = false
                            // Check page limit after validation succeeds
                            if (ELibraryReader.isSample) {
                                checkPageLimitForImageOrInteractiveBook(pageNumber)
                            }
                        }
                    } else {
                        // Retries are exhausted here (count at or below zero). The loading state
                        // is dismissed anyway, and every field is cleared except the count.
                        setLoadingState(false, "Page number validation failed - max retries reached")
                        validateLocator = null
                        validatePageNumber = null
                        needsValidationRetry = false
                        // Still check page limit even if validation failed
                        if (ELibraryReader.isSample) {
                            checkPageLimitForImageOrInteractiveBook(pageNumber)
                        }
                    }
                } else {
                    // No locator to validate, check page limit immediately
                    if (ELibraryReader.isSample) {
                        // Without a pending check, only sample mode does any work for image books.
                        checkPageLimitForImageOrInteractiveBook(pageNumber)
                    }
                }
            }

            BookType.INTERACTIVE -> {
                updateOnScreenPageText(false)
                // Check page limit for interactive books
                if (ELibraryReader.isSample) {
                    checkPageLimitForImageOrInteractiveBook(pageNumber)
                }
            }
        }
    }
}
