/*
 * View binding for the elpr_activity_main layout: inflate creates the view tree, and bind resolves
 * the fragment container and the status-bar placeholder by id, keeping them with the LinearLayout
 * root in final fields. bind checks both children in order and throws at the first missing one, so
 * it never returns a partial binding.
 */
package hk.obnelor.elibraryplusreader.databinding;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import hk.obnelor.elibraryplusreader.R;

public final class ElprActivityMainBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final FrameLayout elprFragmentContainer;
    public final View statusBarPlaceholderView;

    private ElprActivityMainBinding(LinearLayout linearLayout, FrameLayout frameLayout, View view) {
        this.rootView = linearLayout;
        this.elprFragmentContainer = frameLayout;
        this.statusBarPlaceholderView = view;
    }

    /**
     * Precondition: view is the root of this layout and is a LinearLayout; otherwise the cast in
     * the constructor call throws ClassCastException.
     */
    public static ElprActivityMainBinding bind(View view) {
        int id = R.id.elpr_fragment_container;
        FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, id);
        if (frameLayout != null) {
            id = R.id.statusBarPlaceholderView;
            View placeholderView = ViewBindings.findChildViewById(view, id);
            if (placeholderView != null) {
                return new ElprActivityMainBinding((LinearLayout) view, frameLayout, placeholderView);
            }
        }
        // Reached only when a lookup returned null, and id still holds that lookup's id; for a
        // missing placeholder the message ends with the full resource name of
        // statusBarPlaceholderView.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static ElprActivityMainBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static ElprActivityMainBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // The parent is passed for layout params but attach is false, and addView below does the
        // attaching; that call throws NullPointerException if attachToParent is true with a null
        // viewGroup.
        View view = layoutInflater.inflate(R.layout.elpr_activity_main, viewGroup, false);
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
