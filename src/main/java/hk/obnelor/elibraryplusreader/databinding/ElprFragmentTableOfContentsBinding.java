/*
 * Binds the table-of-contents layout, rooted in a ConstraintLayout, to its list and its toolbar.
 * inflate creates the views from ResourceIds.layout.elpr_fragment_table_of_contents and passes the
 * root to bind. bind requires both children and throws, naming the first one that is absent.
 */
package hk.obnelor.elibraryplusreader.databinding;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;

import hk.obnelor.elibraryplusreader.ResourceIds;

public final class ElprFragmentTableOfContentsBinding implements ViewBinding {
    /**
     * getRoot returns this with its ConstraintLayout type, so callers can work with constraints
     * without casting.
     */
    private final ConstraintLayout rootView;

    public final RecyclerView recyclerView;

    public final MaterialToolbar topbar;

    private ElprFragmentTableOfContentsBinding(ConstraintLayout rootView,
            RecyclerView recyclerView, MaterialToolbar topbar) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.topbar = topbar;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ElprFragmentTableOfContentsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * With attachToParent false, the parent only supplies layout params and the returned root is
     * not added anywhere; the caller decides where it goes.
     */
    public static ElprFragmentTableOfContentsBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(ResourceIds.layout.elpr_fragment_table_of_contents, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ElprFragmentTableOfContentsBinding bind(View rootView) {
        // "id" holds the id of the view being looked up, so a missing one can be reported.
        int id;
        // Two lookups are made. If recyclerView is missing, topbar is never searched and the
        // message names recyclerView; if only topbar is missing, topbar is named.
        missingId: {
            id = ResourceIds.id.recyclerView;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = ResourceIds.id.topbar;
            MaterialToolbar topbar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, id);
            if (topbar == null) {
                break missingId;
            }

            return new ElprFragmentTableOfContentsBinding((ConstraintLayout) rootView, recyclerView, topbar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
