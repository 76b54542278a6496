/*
 * Asks the user to confirm an action, using a title, a message and a positive button label
 * supplied by the caller. The companion show() stores these and the callback on a new dialog
 * before passing it to BaseDialog's show. onViewCreated then copies the texts into the layout. The
 * positive button runs the callback and dismisses, while cancel only dismisses.
 */
package hk.obnelor.elibraryplusreader.presentation.dialog

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import hk.obnelor.elibraryplusreader.R
import hk.obnelor.elibraryplusreader.databinding.ElprDialogConfirmationBinding

class ConfirmationDialog : BaseDialog<ElprDialogConfirmationBinding>(
  inflate = ElprDialogConfirmationBinding::inflate
) {


  companion object {
    fun show(
      fragment: Fragment,
      titleText: String,
      contentText: String,
      positiveButtonText: String,
      positiveCallback: () -> Unit,
      isDeleteAction: Boolean = false
    ) {
      ConfirmationDialog().apply {
        dialogTitleText = titleText
        dialogContentText = contentText
        this.positiveButtonText = positiveButtonText
        this.positiveCallback = positiveCallback
        this.isDeleteAction = isDeleteAction
      }.show(fragment)
    }
  }

  private lateinit var dialogTitleText: String
  private lateinit var dialogContentText: String
  private lateinit var positiveButtonText: String
  /**
   * Unlike the other fields this one is not private, and it is the only one checked to decide
   * whether show() ran.
   */
  lateinit var positiveCallback: () -> Unit
  private var isDeleteAction: Boolean = false

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // After recreation the values set in show() are gone, so the dialog is closed instead.
    if (!::positiveCallback.isInitialized) {
      dismiss()
      return
    }
    binding.titleText.text = dialogTitleText
    binding.contentText.text = dialogContentText
    binding.positiveButton.text = positiveButtonText

    binding.positiveButton.setOnClickListener {
      positiveCallback()
      dismiss()
    }
    binding.cancelButton.setOnClickListener {
      dismiss()
    }

    // Only delete actions get the delete color, so a show() call that leaves isDeleteAction at its
    // default gets the confirm color.
    binding.positiveButton.setBackgroundColor(
      if (isDeleteAction) requireContext().getColor(R.color.elpr_color_delete) else
        requireContext().getColor(R.color.elpr_color_confirm))
  }

}
