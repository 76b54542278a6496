/*
 * Provides a base Fragment that creates a ViewBinding through a function passed to its constructor
 * and keeps it only while the view exists. After the view is created, it runs a fixed setup
 * sequence: navigation-bar padding, the topbar back button, the status bar, hiding the action bar,
 * and a loop that calls resumeState on every resume. Subclasses change behaviour by overriding the
 * open hooks. The host activity must be MainActivity, because several members cast to it and the
 * progress calls go through it.
 */
package hk.obnelor.elibraryplusreader.presentation.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewbinding.ViewBinding

import com.google.android.material.appbar.MaterialToolbar

import hk.obnelor.elibraryplusreader.MainActivity
import hk.obnelor.elibraryplusreader.R
import hk.obnelor.elibraryplusreader.navigation.FragmentNavigator

import kotlinx.coroutines.launch

open class BaseFragment<VB : ViewBinding>(
    private val inflate: (LayoutInflater, ViewGroup?, Boolean) -> VB
) : Fragment() {

    private var _binding: VB? = null
    /**
     * Throws NullPointerException if read before onCreateView or after onDestroyView.
     */
    val binding get() = _binding!!

    val mainActivity: MainActivity
        get() = activity as MainActivity

    // ------------------------------------
    // Fragment ViewBinding Setup
    // ------------------------------------
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = inflate(inflater, container, false)
        // Runs after inflation and before onViewCreated, so overrides of setupBinding can already
        // use binding.
        setupBinding()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the reference lets the destroyed view hierarchy be freed while the fragment
        // itself lives on.
        _binding = null
    }

    // ------------------------------------
    // Fragment Setup
    // ------------------------------------
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupWindowInsets()
        setupToolBar()
        setupObserver()
        (requireActivity() as MainActivity).supportActionBar?.setDisplayHomeAsUpEnabled(false)
    }

    open fun setupBinding() {}

    open fun setupWindowInsets() {
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, insets ->
            val navigationBarsInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            // Left and top padding are kept, and only right and bottom take the navigation bar
            // size; for example, a 48px bottom bar gives 48px of bottom padding.
            view.setPadding(
                view.paddingLeft,
                view.paddingTop,
                navigationBarsInsets.right,
                navigationBarsInsets.bottom
            )
            // Returning CONSUMED stops these insets from being dispatched to child views.
            WindowInsetsCompat.CONSUMED
        }
    }

    open fun setupToolBar() {
        (binding.root.findViewById<MaterialToolbar?>(R.id.topbar))?.apply {
            setNavigationOnClickListener { FragmentNavigator.navigateBack(this@BaseFragment) }
        }
        setupStatusBar()
        // Overrides that still call super end with the action bar hidden, so call showToolbar
        // afterwards to keep it visible.
        hideToolbar()
    }

    open fun setupObserver() {
        viewLifecycleOwner.lifecycleScope.launch {
            // The block is cancelled when the view drops below RESUMED and starts again on the
            // next resume, so resumeState runs on every resume, not only once.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                resumeState()
            }
        }
    }

    open fun resumeState() {}

    // ------------------------------------
    // Fragment Navigation
    // ------------------------------------
    open fun back() = FragmentNavigator.navigateBack(this)

    // ------------------------------------
    // Top Bar
    // ------------------------------------
    open fun hideToolbar() {
        (requireActivity() as MainActivity).supportActionBar?.hide()
    }

    open fun showToolbar() {
        (requireActivity() as MainActivity).supportActionBar?.show()
    }

    // ------------------------------------
    // Status Bar
    // ------------------------------------
    open fun setupStatusBar() {
        val window = requireActivity().window

        val controller = WindowCompat.getInsetsController(window, window.decorView)

        controller.isAppearanceLightStatusBars = true
        window.statusBarColor = requireContext().getColor(R.color.elpr_transparent)
    }

    // ------------------------------------
    // Progress Bar
    // ------------------------------------
    fun isShowingProgress() = mainActivity.isShowingProgress()

    fun showProgress() = mainActivity.showProgress()

    fun hideProgress() = mainActivity.hideProgress()
}
