package hk.obnelor.elibraryplusreader.presentation.dialog

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.fragment.app.Fragment

import hk.obnelor.elibraryplusreader.R
import hk.obnelor.elibraryplusreader.databinding.ElprDialogEditNoteBinding
import hk.obnelor.elibraryplusreader.utils.setVisible

/**
 * Note entry dialog. The callback receives the trimmed note text.
 */
class AddNoteDialog : BaseDialog<ElprDialogEditNoteBinding>(ElprDialogEditNoteBinding::inflate) {

    /**
     * Only show() assigns this, and it must be set before Save is clicked.
     */
    private lateinit var callback: ((String) -> Unit?)
    private var initialNoteText: String? = null
    private var content: String = ""
    private var alertType: NoteAlertType = NoteAlertType.ADD

    /**
     * Outside EDIT_HIGHLIGHT, a blank or whitespace-only note keeps Save disabled; for example "
     * " trims to empty.
     */
    private fun reloadSaveButton() {
        // If the alert type is EditHighlight, always enable the Save button
        if (alertType == NoteAlertType.EDIT_HIGHLIGHT) {
            // Editing a highlight may save an empty note.
            binding.saveButton.isEnabled = true
            return
        }

        // Get the text from the note EditText
        val enable = binding.noteEditText.text.toString().trim().isNotEmpty()
        binding.saveButton.isEnabled = enable
    }

    fun saveNote() {
        val note = binding.noteEditText.text.toString().trim()

        // Call the callback with the current values from the input fields
        callback(note)

        // Dismiss the dialog
        dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Recreated by the system without show(): there is no callback to report to, so close.
        if (!::callback.isInitialized) {
            dismiss()
            return
        }

        // Set the title based on the alert type
        binding.titleText.text = when (alertType) {
            // Every alert type other than ADD gets the edit title.
            NoteAlertType.ADD -> getString(R.string.elpr_add_note)
            else -> getString(R.string.elpr_edit_note)
        }

        // Set the content
        binding.contentText.text = content

        // Show the content text only when there is content
        binding.contentText.setVisible(content.isNotEmpty())

        // Set the initial note content if editing
        binding.noteEditText.text =
            initialNoteText?.let { Editable.Factory.getInstance().newEditable(it) }
                ?: Editable.Factory.getInstance().newEditable("")

        // Add a TextWatcher to handle changes in the note input field
        binding.noteEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                reloadSaveButton()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        binding.cancelButton.setOnClickListener { dismiss() }
        binding.saveButton.setOnClickListener { saveNote() }
        // The watcher only fires on later edits, so this sets the initial state for the preset
        // text.
        reloadSaveButton()
    }

    companion object {
        fun show(
            fragment: Fragment,
            alertType: NoteAlertType,
            content: String? = null,
            noteEditText: String? = null,
            callback: (String) -> Unit
        ) {
            val dialog = AddNoteDialog()
            dialog.alertType = alertType
            // Turns backslash-quote into a plain quote. A null content becomes empty, which hides
            // the content text.
            dialog.content = content?.replace("\\\"", "\"") ?: ""
            dialog.initialNoteText = noteEditText
            dialog.callback = callback
            dialog.show(fragment)
        }
    }
}
