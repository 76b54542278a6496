/*
 * Holds typed references to the views of the search-result item layout: a FrameLayout root and
 * three TextView children. Both inflate overloads end in bind, which looks up each child by id and
 * builds the instance only when all three exist, so no public field is ever null. Callers read the
 * public fields and getRoot, and nothing is reassigned after construction.
 */
package hk.obnelor.elibraryplusreader.databinding;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hk.obnelor.elibraryplusreader.ResourceIds;

public final class ElprItemSearchResultBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView chapterTitleText;

    @NonNull
    public final TextView pageNumberText;

    @NonNull
    public final TextView searchResultText;

    private ElprItemSearchResultBinding(
            @NonNull FrameLayout rootView,
            @NonNull TextView chapterTitleText,
            @NonNull TextView pageNumberText,
            @NonNull TextView searchResultText) {
        this.rootView = rootView;
        this.chapterTitleText = chapterTitleText;
        this.pageNumberText = pageNumberText;
        this.searchResultText = searchResultText;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ElprItemSearchResultBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout parameters from the XML are not resolved against any
        // container, and the view comes back unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ElprItemSearchResultBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing false makes inflate return the layout's own root rather than the parent; a
        // non-null parent still supplies layout parameters, and attaching is left to addView
        // below.
        View root = inflater.inflate(ResourceIds.layout.elpr_item_search_result, parent, false);
        // A true attachToParent needs a non-null parent, because parent.addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ElprItemSearchResultBinding bind(@NonNull View rootView) {
        // Breaking out of the block leaves the id of the first missing view in id.
        int id;
        // For example, if chapterTitleText is found but pageNumberText is not, the second break
        // fires with id set to the pageNumberText id, and searchResultText is never searched.
        missingId: {
            id = ResourceIds.id.chapterTitleText;
            TextView chapterTitleText = ViewBindings.findChildViewById(rootView, id);
            if (chapterTitleText == null) {
                break missingId;
            }

            id = ResourceIds.id.pageNumberText;
            TextView pageNumberText = ViewBindings.findChildViewById(rootView, id);
            if (pageNumberText == null) {
                break missingId;
            }

            id = ResourceIds.id.searchResultText;
            TextView searchResultText = ViewBindings.findChildViewById(rootView, id);
            if (searchResultText == null) {
                break missingId;
            }

            // Reached only after all three lookups return non-null; the cast throws
            // ClassCastException if the root is not a FrameLayout.
            return new ElprItemSearchResultBinding((FrameLayout) rootView, chapterTitleText, pageNumberText,
                    searchResultText);
        }
        // getResourceName turns the numeric id into its full resource name for the exception
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
