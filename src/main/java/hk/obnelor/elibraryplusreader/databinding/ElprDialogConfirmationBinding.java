/*
 * View binding for the elpr_dialog_confirmation layout: inflate creates the tree, and bind
 * resolves the cancel and positive buttons and the title and content text views by id, storing
 * them with the ConstraintLayout root. bind checks the four children one after another and throws
 * at the first one missing, so a constructed binding always holds all four.
 */
package hk.obnelor.elibraryplusreader.databinding;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import hk.obnelor.elibraryplusreader.R;

public final class ElprDialogConfirmationBinding implements ViewBinding {
    public final AppCompatButton cancelButton;
    public final TextView contentText;
    public final AppCompatButton positiveButton;
    private final ConstraintLayout rootView;
    public final TextView titleText;

    private ElprDialogConfirmationBinding(ConstraintLayout constraintLayout, AppCompatButton appCompatButton, TextView textView, AppCompatButton appCompatButton2, TextView textView2) {
        this.rootView = constraintLayout;
        this.cancelButton = appCompatButton;
        this.contentText = textView;
        this.positiveButton = appCompatButton2;
        this.titleText = textView2;
    }

    /**
     * view must be this layout's ConstraintLayout root; another class fails the cast at
     * construction with ClassCastException.
     */
    public static ElprDialogConfirmationBinding bind(View view) {
        // The same id names, such as cancelButton and titleText, appear in
        // ElprDialogEditNoteBinding. Lookups search only below the given view, so each binding
        // finds its own dialog's views.
        int id = R.id.cancelButton;
        AppCompatButton appCompatButton = (AppCompatButton) ViewBindings.findChildViewById(view, id);
        if (appCompatButton != null) {
            id = R.id.contentText;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
            if (textView != null) {
                id = R.id.positiveButton;
                AppCompatButton appCompatButton2 = (AppCompatButton) ViewBindings.findChildViewById(view, id);
                if (appCompatButton2 != null) {
                    id = R.id.titleText;
                    TextView textView2 = (TextView) ViewBindings.findChildViewById(view, id);
                    if (textView2 != null) {
                        return new ElprDialogConfirmationBinding((ConstraintLayout) view, appCompatButton, textView, appCompatButton2, textView2);
                    }
                }
            }
        }
        // For instance, a layout without titleText passes the first three checks, leaves id at
        // R.id.titleText, and reports that id's full resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static ElprDialogConfirmationBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static ElprDialogConfirmationBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Attaching is left to addView below; with attachToParent true, a null viewGroup makes
        // that call throw NullPointerException.
        View view = layoutInflater.inflate(R.layout.elpr_dialog_confirmation, viewGroup, false);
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
