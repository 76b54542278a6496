package hk.obnelor.elibraryplusreader.presentation.reader

import androidx.fragment.app.Fragment

/**
 * Supplies the fragment itself as the owner for its Koin view model.
 */
class FragmentOwnerProvider(
    private val fragment: Fragment
) : () -> Fragment {

    /**
     * Returning the fragment scopes the view model to this fragment's own store.
     */
    override fun invoke(): Fragment {
        return fragment
    }
}
