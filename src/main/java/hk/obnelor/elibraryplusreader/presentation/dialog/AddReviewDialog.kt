/*
 * Shows a dialog for entering a star rating and review text, and passes the result to a callback
 * given to show. show stores the callback before the dialog appears. If the system recreates the
 * dialog without it, onViewCreated dismisses at once. The Done button is enabled only while the
 * rating is above zero and the trimmed text is not empty; both the rating listener and the text
 * watcher recheck this.
 */
package hk.obnelor.elibraryplusreader.presentation.dialog

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.fragment.app.Fragment

import hk.obnelor.elibraryplusreader.databinding.ElprDialogReviewBinding

class AddReviewDialog : BaseDialog<ElprDialogReviewBinding>(
    ElprDialogReviewBinding::inflate,
    100 / 100.0f
) {

    private lateinit var callback: ((Int, String) -> Unit)

    private fun reloadSubmitButton() {
        binding.doneButton.isEnabled =
            binding.ratingBar.rating > 0f && binding.reviewEditText.text.toString().trim().isNotEmpty()
    }

    fun submitReview() {
        val text = binding.reviewEditText.text.toString().trim()

        // toInt truncates, so a half-star rating of 3.5 is reported as 3.
        val rating = binding.ratingBar.rating.toInt()

        callback(rating, text)
        dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Recreated by the system without show(): there is no callback to report to, so close.
        if (!::callback.isInitialized) {
            dismiss()
            return
        }
        // The bar clamps the value to its maximum, so 50 starts it at full stars.
        binding.ratingBar.rating = 50.0f
        binding.ratingBar.setOnRatingBarChangeListener { _, rating, _ ->
            if (rating < 1f) binding.ratingBar.rating = 1f
            reloadSubmitButton()
        }

        // Add a TextWatcher to handle changes in the review input field
        binding.reviewEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                reloadSubmitButton()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        binding.cancelButton.setOnClickListener { dismiss() }
        binding.doneButton.setOnClickListener { submitReview() }
        reloadSubmitButton()
    }

    companion object {
        fun show(
            fragment: Fragment,
            callback: (Int, String) -> Unit
        ) {
            val dialog = AddReviewDialog()
            dialog.callback = callback
            dialog.show(fragment)
        }
    }
}
