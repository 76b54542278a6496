/*
 * Holds typed references to the search bar layout, a CardView root that contains a
 * TextInputEditText. inflate creates the layout and passes its root to bind, which needs only the
 * edit text found by id. The root itself fills both the rootView and searchInputLayout fields.
 */
package hk.obnelor.elibraryplusreader.databinding;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.google.android.material.textfield.TextInputEditText;

import hk.obnelor.elibraryplusreader.ResourceIds;

public final class SearchBarBinding implements ViewBinding {
    @NonNull
    private final CardView rootView;

    @NonNull
    public final TextInputEditText searchEditText;

    /**
     * Always the same object as rootView, because bind passes the cast root for both arguments
     * instead of looking it up by id.
     */
    @NonNull
    public final CardView searchInputLayout;

    private SearchBarBinding(
            @NonNull CardView rootView,
            @NonNull TextInputEditText searchEditText,
            @NonNull CardView searchInputLayout) {
        this.rootView = rootView;
        this.searchEditText = searchEditText;
        this.searchInputLayout = searchInputLayout;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static SearchBarBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's XML layout parameters are not resolved and the view is
        // returned unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SearchBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing false returns the CardView root itself; a non-null parent only supplies layout
        // parameters.
        View root = inflater.inflate(ResourceIds.layout.search_bar, parent, false);
        // A true attachToParent needs a non-null parent, since addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SearchBarBinding bind(@NonNull View rootView) {
        // Breaking out of the block leaves the id of the missing view in id.
        int id;
        missingId: {
            id = ResourceIds.id.searchEditText;
            TextInputEditText searchEditText = ViewBindings.findChildViewById(rootView, id);
            if (searchEditText == null) {
                break missingId;
            }

            // Reached only when the edit text is found; a root that is not a CardView makes the
            // cast throw ClassCastException before construction.
            return new SearchBarBinding((CardView) rootView, searchEditText, (CardView) rootView);
        }
        // The only id that can reach here is searchEditText, turned into its full resource name
        // for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
