/*
 * Provides a base DialogFragment that creates a ViewBinding through a constructor function and
 * sizes its window as a fraction of the screen width. onCreateDialog removes the title bar and
 * onCreateView creates the binding. onViewCreated then sets the window width and a transparent
 * window background, so the layout's own background shows. show attaches the dialog to the given
 * fragment's child FragmentManager.
 */
package hk.obnelor.elibraryplusreader.presentation.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

open class BaseDialog<VB : ViewBinding>(
    private val inflate: (LayoutInflater, ViewGroup?, Boolean) -> VB,
    private val widthPercentage: Float = 0.8f // Default is 80% of the screen width
) : DialogFragment() {

    private var _binding: VB? = null
    /**
     * Non-null only between onCreateView and onDestroyView; reading it at any other time throws.
     */
    val binding get() = _binding!!

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Adjust dialog width based on the specified percentage
        val displayMetrics = resources.displayMetrics
        // For example, a 1080px wide screen with the default 0.8 gives a width of 864px.
        val width = (displayMetrics.widthPixels * widthPercentage).toInt() // Adjusted width

        dialog?.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
    }

    fun show(fragment: Fragment) {
        super.show(fragment.childFragmentManager, null)
    }
}
