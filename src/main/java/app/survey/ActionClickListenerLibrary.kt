package app.survey

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.youth.banner.adapter.BannerAdapter
import snackbar.SnackbarHelper
import actions.ViewClickListener

// Library branches that were merged into ActionClickListener.onClick and moved out of it,
// unchanged (Banner's item click, Material Snackbar's action click); no app code builds these
// kinds, and neither compiles against the libraries' public API.
fun ActionClickListener.onLibraryClick(view: View) {
        when (kind) {
            3 -> {
                val holder = extra as RecyclerView.ViewHolder
                BannerAdapter.b(target as BannerAdapter<*, *>, holder, view)
            }
            4 -> {
                val snackbarHelper = target as SnackbarHelper
                val callback = extra as ViewClickListener
                // The user's action runs before the snackbar is dismissed, so it still sees the
                // snackbar showing.
                callback.onClick(view)
                snackbarHelper.dispatchDismiss(1)
            }
        }
}
