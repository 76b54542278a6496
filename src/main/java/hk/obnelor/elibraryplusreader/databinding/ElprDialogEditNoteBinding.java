/*
 * View binding for the elpr_dialog_edit_note layout: inflate creates the tree, and bind looks up
 * the cancel and save buttons, the title and content text views and the note EditText by id,
 * storing them with the ConstraintLayout root. The five lookups run in sequence and bind throws at
 * the first absent one, so a returned binding never holds a null field.
 */
package hk.obnelor.elibraryplusreader.databinding;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import hk.obnelor.elibraryplusreader.R;

public final class ElprDialogEditNoteBinding implements ViewBinding {
    public final AppCompatButton cancelButton;
    public final TextView contentText;
    public final EditText noteEditText;
    private final ConstraintLayout rootView;
    public final AppCompatButton saveButton;
    public final TextView titleText;

    private ElprDialogEditNoteBinding(ConstraintLayout constraintLayout, AppCompatButton appCompatButton, TextView textView, EditText editText, AppCompatButton appCompatButton2, TextView textView2) {
        this.rootView = constraintLayout;
        this.cancelButton = appCompatButton;
        this.contentText = textView;
        this.noteEditText = editText;
        this.saveButton = appCompatButton2;
        this.titleText = textView2;
    }

    /**
     * Precondition: view is the layout's ConstraintLayout root; otherwise the cast when
     * constructing throws ClassCastException.
     */
    public static ElprDialogEditNoteBinding bind(View view) {
        int id = R.id.cancelButton;
        AppCompatButton appCompatButton = (AppCompatButton) ViewBindings.findChildViewById(view, id);
        if (appCompatButton != null) {
            id = R.id.contentText;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
            if (textView != null) {
                // noteEditText is required here like every other child; a layout without it is
                // rejected rather than bound with a null field.
                id = R.id.noteEditText;
                EditText editText = (EditText) ViewBindings.findChildViewById(view, id);
                if (editText != null) {
                    id = R.id.saveButton;
                    AppCompatButton appCompatButton2 = (AppCompatButton) ViewBindings.findChildViewById(view, id);
                    if (appCompatButton2 != null) {
                        id = R.id.titleText;
                        TextView textView2 = (TextView) ViewBindings.findChildViewById(view, id);
                        if (textView2 != null) {
                            // Argument order follows the constructor: root, then cancelButton,
                            // contentText, noteEditText, saveButton, titleText. The two buttons
                            // and the two text views share types, so swapping them would still
                            // compile.
                            return new ElprDialogEditNoteBinding((ConstraintLayout) view, appCompatButton, textView, editText, appCompatButton2, textView2);
                        }
                    }
                }
            }
        }
        // E.g. if only saveButton is missing, id was last set to R.id.saveButton, titleText is
        // never looked up, and that id's resource name ends the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static ElprDialogEditNoteBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static ElprDialogEditNoteBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View view = layoutInflater.inflate(R.layout.elpr_dialog_edit_note, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(view);
        }
        return bind(view);
    }

    @Override // androidx.viewbinding.ViewBinding
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
