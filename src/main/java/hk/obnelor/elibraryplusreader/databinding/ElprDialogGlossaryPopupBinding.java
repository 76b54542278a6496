/*
 * View binding for the elpr_dialog_glossary_popup layout: inflate builds the tree, and bind
 * resolves a search button, the ttsButton image button and two text views by id, storing them
 * beside the LinearLayout root. Any missing child aborts bind with a NullPointerException naming
 * its id.
 */
package hk.obnelor.elibraryplusreader.databinding;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import hk.obnelor.elibraryplusreader.R;

/**
 * Constructed only from bind, since the constructor is private.
 */
public final class ElprDialogGlossaryPopupBinding implements ViewBinding {
    /**
     * Declared as AppCompatImageButton while ttsButton is a plain ImageButton; the cast in bind
     * throws ClassCastException if the view with this id is not an AppCompatImageButton.
     */
    public final AppCompatImageButton searchButton;
    private final LinearLayout rootView;
    public final TextView translationTextView;
    public final ImageButton ttsButton;
    public final TextView wordingTextView;

    private ElprDialogGlossaryPopupBinding(LinearLayout linearLayout, AppCompatImageButton appCompatImageButton, TextView textView, ImageButton imageButton, TextView textView2) {
        this.rootView = linearLayout;
        this.searchButton = appCompatImageButton;
        this.translationTextView = textView;
        this.ttsButton = imageButton;
        this.wordingTextView = textView2;
    }

    /**
     * view must be the LinearLayout root of this layout, or the cast at construction throws
     * ClassCastException.
     */
    public static ElprDialogGlossaryPopupBinding bind(View view) {
        int id = R.id.searchButton;
        AppCompatImageButton appCompatImageButton = (AppCompatImageButton) ViewBindings.findChildViewById(view, id);
        if (appCompatImageButton != null) {
            id = R.id.translationTextView;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
            if (textView != null) {
                id = R.id.ttsButton;
                ImageButton imageButton = (ImageButton) ViewBindings.findChildViewById(view, id);
                if (imageButton != null) {
                    id = R.id.wordingTextView;
                    TextView textView2 = (TextView) ViewBindings.findChildViewById(view, id);
                    if (textView2 != null) {
                        return new ElprDialogGlossaryPopupBinding((LinearLayout) view, appCompatImageButton, textView, imageButton, textView2);
                    }
                }
            }
        }
        // For instance, with wordingTextView absent, the three earlier lookups pass, id stays
        // R.id.wordingTextView, and the message carries that id's full resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static ElprDialogGlossaryPopupBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static ElprDialogGlossaryPopupBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // The parent only informs layout params here; attaching happens in the addView call below,
        // which needs a non-null viewGroup.
        View view = layoutInflater.inflate(R.layout.elpr_dialog_glossary_popup, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(view);
        }
        return bind(view);
    }

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
