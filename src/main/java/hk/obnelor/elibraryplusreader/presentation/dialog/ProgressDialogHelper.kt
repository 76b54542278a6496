package hk.obnelor.elibraryplusreader.presentation.dialog

import android.app.Dialog
import android.content.Context
import hk.obnelor.elibraryplusreader.R

class ProgressDialogHelper(val context: Context) {

  private var progressDialog: Dialog? = null

  /**
   * One Dialog per helper is created on first call and reused; it is shown only if not already
   * showing.
   */
  fun showProgressDialog() {
    if (progressDialog == null) {
      progressDialog = Dialog(context, R.style.ElprProgressDialogTheme).apply {
        // Back press cannot close it; only dismissProgressDialog does.
        setCancelable(false)
        setContentView(R.layout.elpr_dialog_progress)
      }
    }

    progressDialog?.also { dialog ->
      if (!dialog.isShowing) {
        dialog.show()
      }
    }

    //If there is a need to receive the callback when the dialog is dismissed (e.g., when using 'setOnDismissListener' with AlertDialog),
    //then add the required logic to do so.
  }

  /**
   * The instance is kept for reuse; calling before any show does nothing.
   */
  fun dismissProgressDialog() {
    progressDialog?.dismiss()
  }

  val isShowing: Boolean
    get() = progressDialog?.isShowing ?: false


}
