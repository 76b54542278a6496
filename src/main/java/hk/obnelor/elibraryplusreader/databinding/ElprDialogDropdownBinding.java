/*
 * View binding for the elpr_dialog_dropdown layout, which requires a single RecyclerView child
 * under a ConstraintLayout root. inflate builds the tree, bind finds the RecyclerView by id or
 * throws, and getRoot returns the root.
 */
package hk.obnelor.elibraryplusreader.databinding;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import hk.obnelor.elibraryplusreader.R;

public final class ElprDialogDropdownBinding implements ViewBinding {
    public final RecyclerView recyclerView;
    private final ConstraintLayout rootView;

    private ElprDialogDropdownBinding(ConstraintLayout constraintLayout, RecyclerView recyclerView) {
        this.rootView = constraintLayout;
        this.recyclerView = recyclerView;
    }

    /**
     * view must be the ConstraintLayout root of this layout; any other class throws
     * ClassCastException on the cast.
     */
    public static ElprDialogDropdownBinding bind(View view) {
        int id = R.id.recyclerView;
        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, id);
        if (recyclerView != null) {
            return new ElprDialogDropdownBinding((ConstraintLayout) view, recyclerView);
        }
        // Only reachable when the RecyclerView is absent, so the message always names
        // R.id.recyclerView.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static ElprDialogDropdownBinding inflate(LayoutInflater layoutInflater) {
        // No parent is given, so the root gets no parent-generated layout params and stays
        // detached.
        return inflate(layoutInflater, null, false);
    }

    public static ElprDialogDropdownBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View view = layoutInflater.inflate(R.layout.elpr_dialog_dropdown, viewGroup, false);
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
