/*
 * Binds one bookmark row, rooted in a ConstraintLayout, to typed fields for its icon, its chapter,
 * content and date texts, its delete button and its highlighted-text layout. inflate loads the row
 * from ResourceIds.layout.elpr_item_bookmark. When a parent is passed, its layout params are used
 * even though the row is not attached, so the row keeps the width and height set in its XML. bind
 * resolves the six children in order and fails with the name of the first missing one.
 */
package hk.obnelor.elibraryplusreader.databinding;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import hk.obnelor.elibraryplusreader.ResourceIds;

public final class ElprItemBookmarkBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final AppCompatImageView bookmarkIcon;

    public final TextView chapterText;

    public final TextView contentText;

    public final TextView dateText;

    public final AppCompatImageButton deleteButton;

    /**
     * Typed as LinearLayout, so the layout must declare this id on a LinearLayout or a subclass of
     * it; any other view type fails the cast in bind.
     */
    public final LinearLayout highlightedTextLayout;

    private ElprItemBookmarkBinding(ConstraintLayout rootView,
            AppCompatImageView bookmarkIcon, TextView chapterText,
            TextView contentText, TextView dateText,
            AppCompatImageButton deleteButton,
            LinearLayout highlightedTextLayout) {
        this.rootView = rootView;
        this.bookmarkIcon = bookmarkIcon;
        this.chapterText = chapterText;
        this.contentText = contentText;
        this.dateText = dateText;
        this.deleteButton = deleteButton;
        this.highlightedTextLayout = highlightedTextLayout;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ElprItemBookmarkBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, the row is appended as the last child of parent through
     * addView; when it is false, the parent only supplies layout params.
     */
    public static ElprItemBookmarkBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(ResourceIds.layout.elpr_item_bookmark, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ElprItemBookmarkBinding bind(View rootView) {
        // "id" holds the id of the view being looked up, so a missing one can be reported.
        int id;
        // If a row layout lacks dateText, the first three lookups succeed, id is left at
        // ResourceIds.id.dateText, and deleteButton and highlightedTextLayout are never searched.
        missingId: {
            id = ResourceIds.id.bookmarkIcon;
            AppCompatImageView bookmarkIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (bookmarkIcon == null) {
                break missingId;
            }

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

            id = ResourceIds.id.highlightedTextLayout;
            LinearLayout highlightedTextLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (highlightedTextLayout == null) {
                break missingId;
            }

            // Constructed only when all six lookups returned non-null views, so every public field
            // of a returned binding is non-null.
            return new ElprItemBookmarkBinding((ConstraintLayout) rootView, bookmarkIcon, chapterText, contentText,
                    dateText, deleteButton, highlightedTextLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
