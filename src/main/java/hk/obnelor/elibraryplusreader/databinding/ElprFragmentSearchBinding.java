/*
 * Binds the search screen layout to typed fields: a result count label, a toolbar, a results list,
 * and a nested binding for an included search bar. inflate builds the tree from
 * ResourceIds.layout.elpr_fragment_search and calls bind. bind looks up each child below the
 * FrameLayout root in order and throws a NullPointerException naming the first id it cannot find.
 */
package hk.obnelor.elibraryplusreader.databinding;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;

import hk.obnelor.elibraryplusreader.ResourceIds;

public final class ElprFragmentSearchBinding implements ViewBinding {
    private final FrameLayout rootView;

    public final TextView resultsCountText;

    /**
     * Holds a binding of its own rather than a View; the search bar's children are reached through
     * this object, and its root is the view found under ResourceIds.id.search_bar.
     */
    public final SearchBarBinding searchBar;

    public final RecyclerView searchResultsRecyclerView;

    public final MaterialToolbar topbar;

    private ElprFragmentSearchBinding(FrameLayout rootView, TextView resultsCountText,
            SearchBarBinding searchBar, RecyclerView searchResultsRecyclerView,
            MaterialToolbar topbar) {
        this.rootView = rootView;
        this.resultsCountText = resultsCountText;
        this.searchBar = searchBar;
        this.searchResultsRecyclerView = searchResultsRecyclerView;
        this.topbar = topbar;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Same as the three-argument form with no parent and no attaching.
     */
    public static ElprFragmentSearchBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ElprFragmentSearchBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(ResourceIds.layout.elpr_fragment_search, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ElprFragmentSearchBinding bind(View rootView) {
        // "id" holds the id of the view being looked up, so a missing one can be reported.
        int id;
        missingId: {
            id = ResourceIds.id.resultsCountText;
            TextView resultsCountText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (resultsCountText == null) {
                break missingId;
            }

            // The search bar is looked up as a plain View because only its binding, not the view
            // itself, is stored; a null here reports search_bar as the missing id.
            id = ResourceIds.id.search_bar;
            View searchBar = ViewBindings.findChildViewById(rootView, id);
            if (searchBar == null) {
                break missingId;
            }
            // The nested bind runs before the remaining lookups, so any exception it raises
            // surfaces before searchResultsRecyclerView and topbar are checked.
            SearchBarBinding binding_searchBar = SearchBarBinding.bind(searchBar);

            id = ResourceIds.id.searchResultsRecyclerView;
            RecyclerView searchResultsRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (searchResultsRecyclerView == null) {
                break missingId;
            }

            id = ResourceIds.id.topbar;
            MaterialToolbar topbar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, id);
            if (topbar == null) {
                break missingId;
            }

            return new ElprFragmentSearchBinding((FrameLayout) rootView, resultsCountText, binding_searchBar,
                    searchResultsRecyclerView, topbar);
        }
        // Reached only through a break, at which point id holds the first required view that was
        // not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
