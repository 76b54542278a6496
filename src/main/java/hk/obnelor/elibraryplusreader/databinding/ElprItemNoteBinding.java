/*
 * Binds one note row, rooted in a ConstraintLayout, to four text fields plus an edit button and a
 * delete button. inflate reads ResourceIds.layout.elpr_item_note and passes the root to bind,
 * which fetches the six children in declaration order. The constructor runs only when every one of
 * them is present, so the public fields of a returned binding are never null.
 */
package hk.obnelor.elibraryplusreader.databinding;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import hk.obnelor.elibraryplusreader.ResourceIds;

public final class ElprItemNoteBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final TextView chapterText;

    public final TextView contentText;

    public final TextView dateText;

    /**
     * deleteButton and editButton share the AppCompatImageButton type, so swapping their ids in
     * the layout would still bind without error, with each field then pointing at the other
     * button.
     */
    public final AppCompatImageButton deleteButton;

    public final AppCompatImageButton editButton;

    public final TextView noteText;

    private ElprItemNoteBinding(ConstraintLayout rootView, TextView chapterText,
            TextView contentText, TextView dateText, AppCompatImageButton deleteButton,
            AppCompatImageButton editButton, TextView noteText) {
        this.rootView = rootView;
        this.chapterText = chapterText;
        this.contentText = contentText;
        this.dateText = dateText;
        this.deleteButton = deleteButton;
        this.editButton = editButton;
        this.noteText = noteText;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ElprItemNoteBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent may be null only when attachToParent is false; with attachToParent true, a null
     * parent makes addView throw NullPointerException.
     */
    public static ElprItemNoteBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(ResourceIds.layout.elpr_item_note, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ElprItemNoteBinding bind(View rootView) {
        // "id" holds the id of the view being looked up, so a missing one can be reported.
        int id;
        // For example, a layout missing noteText passes the first five lookups and exits on the
        // sixth, so the message names noteText after all the other views were already resolved.
        missingId: {
            id = ResourceIds.id.chapterText;
            TextView chapterText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (chapterText == null) {
                break missingId;
            }

            id = ResourceIds.id.contentText;
            TextView contentText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (contentText == null) {
                break missingId;
            }

            id = ResourceIds.id.dateText;
            TextView dateText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (dateText == null) {
                break missingId;
            }

            id = ResourceIds.id.deleteButton;
            AppCompatImageButton deleteButton = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
            if (deleteButton == null) {
                break missingId;
            }

            id = ResourceIds.id.editButton;
            AppCompatImageButton editButton = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
            if (editButton == null) {
                break missingId;
            }

            id = ResourceIds.id.noteText;
            TextView noteText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (noteText == null) {
                break missingId;
            }

            // Throws ClassCastException if the inflated root is not a ConstraintLayout.
            return new ElprItemNoteBinding((ConstraintLayout) rootView, chapterText, contentText, dateText,
                    deleteButton, editButton, noteText);
        }
        // Throwing here makes a missing view fail at once during bind, instead of leaving a null
        // field to fail at some later use.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
