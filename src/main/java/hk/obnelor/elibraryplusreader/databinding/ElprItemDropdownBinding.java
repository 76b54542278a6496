/*
 * Binds a dropdown item layout with a LinearLayout root and a single title TextView, inflated from
 * ResourceIds.layout.elpr_item_dropdown and resolved by bind.
 */
package hk.obnelor.elibraryplusreader.databinding;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import hk.obnelor.elibraryplusreader.ResourceIds;

public final class ElprItemDropdownBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final TextView titleTextView;

    private ElprItemDropdownBinding(LinearLayout rootView, TextView titleTextView) {
        this.rootView = rootView;
        this.titleTextView = titleTextView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Uses no parent, so the root's layout params from the XML are dropped; a container that needs
     * them should use the overload that takes a parent.
     */
    public static ElprItemDropdownBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ElprItemDropdownBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(ResourceIds.layout.elpr_item_dropdown, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ElprItemDropdownBinding bind(View rootView) {
        // "id" holds the id of the view being looked up, so a missing one can be reported.
        int id;
        // With only one lookup, the labelled block has a single exit: a null titleTextView breaks
        // out, and the message names titleTextView.
        missingId: {
            id = ResourceIds.id.titleTextView;
            TextView titleTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleTextView == null) {
                break missingId;
            }

            // The root itself is cast rather than searched, so titleTextView has to be a
            // descendant of the root and cannot be the root itself.
            return new ElprItemDropdownBinding((LinearLayout) rootView, titleTextView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
