/*
 * Shows a caller-given title with a single close button. The companion show() sets the title and
 * an optional close callback on a new dialog. onViewCreated fills the layout, and each dismissal
 * passes through onDismiss, which invokes the callback.
 */
package hk.obnelor.elibraryplusreader.presentation.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import hk.obnelor.elibraryplusreader.R
import hk.obnelor.elibraryplusreader.databinding.ElprDialogSampleEndsBinding

class SampleEndsDialog : BaseDialog<ElprDialogSampleEndsBinding>(
  inflate = ElprDialogSampleEndsBinding::inflate
) {

  companion object {
    fun show(
      fragment: Fragment,
      titleText: String,
      onClose: (() -> Unit)? = null
    ) {
      SampleEndsDialog().apply {
        dialogTitleText = titleText
        onCloseCallback = onClose
      }.show(fragment)
    }
  }

  private lateinit var dialogTitleText: String
  private var onCloseCallback: (() -> Unit)? = null

  /**
   * This covers the close button too. After recreation, onCloseCallback is back to null, so the
   * self-dismiss in onViewCreated invokes nothing.
   */
  override fun onDismiss(dialog: DialogInterface) {
    super.onDismiss(dialog)
    onCloseCallback?.invoke()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // After recreation the title set in show() is gone, so the dialog is closed instead.
    if (!::dialogTitleText.isInitialized) {
      dismiss()
      return
    }
    binding.titleText.text = dialogTitleText
    binding.closeButton.setOnClickListener {
      dismiss()
    }
    binding.closeButton.setBackgroundColor(
      requireContext().getColor(R.color.elpr_color_confirm))
  }

}
