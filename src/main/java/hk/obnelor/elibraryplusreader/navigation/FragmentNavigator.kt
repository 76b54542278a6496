package hk.obnelor.elibraryplusreader.navigation

import androidx.fragment.app.Fragment
import androidx.fragment.app.commit

import hk.obnelor.elibraryplusreader.R
import hk.obnelor.elibraryplusreader.data.models.BookType
import hk.obnelor.elibraryplusreader.data.models.EPUBDisplaySettings
import hk.obnelor.elibraryplusreader.presentation.activities.ActivitiesFragment
import hk.obnelor.elibraryplusreader.presentation.glossary.GlossaryFragment
import hk.obnelor.elibraryplusreader.presentation.myNotes.MyNotesFragment
import hk.obnelor.elibraryplusreader.presentation.reviews.ReviewFragment
import hk.obnelor.elibraryplusreader.presentation.search.SearchFragment
import hk.obnelor.elibraryplusreader.presentation.tableOfContents.TableOfContentsFragment

import org.readium.r2.shared.publication.Publication

/**
 * Centralized navigation helper for all fragment-to-fragment transitions.
 * Consolidates the transaction logic into one place.
 */
object FragmentNavigator {

    private val CONTAINER_ID = R.id.elpr_fragment_container
    
    // Flag to track if current navigation is from FragmentNavigator
    private var isNavigatingFromFragmentNavigator = false

    /**
     * Centralized fragment transaction helper — consolidates the repeated
     * beginTransaction / replace / addToBackStack / commit boilerplate.
     */
    private fun navigate(fragment: Fragment, toFragment: Fragment) {
        // Set before the commit and cleared only by resetNavigationFlag(), so it stays true
        // through every later transition until reset. It lives on a singleton, so every activity
        // shares it.
        isNavigatingFromFragmentNavigator = true
        
        // commit() is queued, not run at once; the new fragment is not in place when this returns.
        // requireActivity() throws if the fragment is detached.
        fragment.requireActivity().supportFragmentManager.commit {
            // replace removes whatever fills the container; popping the back stack brings it back.
            replace(CONTAINER_ID, toFragment)
            // The entry is named after the source fragment's simple class name, so a pop by name
            // can return to it. Two pushes from the same fragment class share one name.
            addToBackStack(fragment::class.java.simpleName)
        }
    }

    /**
     * Navigate to Table of Contents fragment
     */
    fun navigateToTableOfContents(
        fragment: Fragment,
        bookType: BookType,
        bookDisplaySettings: EPUBDisplaySettings
    ) {
        navigate(fragment, TableOfContentsFragment.newInstance(bookType, bookDisplaySettings))
    }

    /**
     * Navigate to Notes fragment
     */
    fun navigateToMyNotes(
        fragment: Fragment,
        bookType: BookType,
        bookDisplaySettings: EPUBDisplaySettings,
        addNoteCfiRange: String?,
        addNotePageNumber: Int?,
        addNoteContent: String?,
        addNoteHref: String?,
        initialTab: Int = 0,
        filterChapterId: String? = null
    ) {
        navigate(fragment, MyNotesFragment.newInstance(
            bookType, 
            bookDisplaySettings,
            addNoteCfiRange,
            addNotePageNumber,
            addNoteContent,
            addNoteHref,
            initialTab,
            filterChapterId
        ))
    }

    /**
     * Navigate to Search fragment
     */
    fun navigateToSearch(
        fromFragment: Fragment,
        publication: org.readium.r2.shared.publication.Publication,
        bookDisplaySettings: EPUBDisplaySettings,
        initialQuery: String? = null
    ) {
       
        navigate(fromFragment, SearchFragment.newInstance(publication, bookDisplaySettings, initialQuery))
    }

    /**
     * Navigate to Glossary fragment
     */
    fun navigateToGlossary(fragment: Fragment, initialChapterId: String? = null) {
        navigate(fragment, GlossaryFragment.newInstance(initialChapterId))
    }

    /**
     * Navigate to Reviews fragment
     */
    fun navigateToReview(fragment: Fragment) {
        // Built with its no-argument constructor, so it gets no arguments bundle.
        navigate(fragment, ReviewFragment())
    }

    /**
     * Navigate to Activities fragment
     */
    fun navigateToActivities(fragment: Fragment) {
        navigate(fragment, ActivitiesFragment.newInstance())
    }

    /**
     * Navigate back to previous fragment
     * @return true if back navigation was successful, false if no back stack
     */
    fun navigateBack(fragment: Fragment): Boolean {
        val fm = fragment.requireActivity().supportFragmentManager
        // Zero entries means nothing was pushed; returning false leaves the caller to decide what
        // back does.
        return if (fm.backStackEntryCount > 0) {
            // The pop is queued too, so true means a pop was requested, not that it has finished.
            fm.popBackStack()
            true
        } else {
            false
        }
    }
    
    /**
     * Check if current navigation is from FragmentNavigator
     * @return true if navigating from FragmentNavigator, false otherwise
     */
    fun isFromFragmentNavigator(): Boolean {
        return isNavigatingFromFragmentNavigator
    }
    
    /**
     * Reset the FragmentNavigator flag
     * This should be called when navigation is complete or when no longer needed
     */
    fun resetNavigationFlag() {
        isNavigatingFromFragmentNavigator = false
    }
}
