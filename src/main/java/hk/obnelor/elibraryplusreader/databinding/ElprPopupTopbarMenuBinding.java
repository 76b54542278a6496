/*
 * Holds typed references to the top bar popup menu: a LinearLayout root and six LinearLayout
 * action rows. Either inflate overload produces the root from the layout resource and delegates to
 * bind. bind checks the six ids one after another and builds the binding only when all are found,
 * otherwise throwing NullPointerException with the first missing resource name. Callers attach
 * click handling to the public rows after a successful bind; the instance holds no other state.
 */
package hk.obnelor.elibraryplusreader.databinding;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hk.obnelor.elibraryplusreader.ResourceIds;

public final class ElprPopupTopbarMenuBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout actionActivities;

    @NonNull
    public final LinearLayout actionBookmark;

    @NonNull
    public final LinearLayout actionNotes;

    @NonNull
    public final LinearLayout actionReviews;

    @NonNull
    public final LinearLayout actionSearch;

    @NonNull
    public final LinearLayout actionSettings;

    private ElprPopupTopbarMenuBinding(
            @NonNull LinearLayout rootView,
            @NonNull LinearLayout actionActivities,
            @NonNull LinearLayout actionBookmark,
            @NonNull LinearLayout actionNotes,
            @NonNull LinearLayout actionReviews,
            @NonNull LinearLayout actionSearch,
            @NonNull LinearLayout actionSettings) {
        this.rootView = rootView;
        this.actionActivities = actionActivities;
        this.actionBookmark = actionBookmark;
        this.actionNotes = actionNotes;
        this.actionReviews = actionReviews;
        this.actionSearch = actionSearch;
        this.actionSettings = actionSettings;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ElprPopupTopbarMenuBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's XML layout parameters are not resolved against a container
        // and the view is returned unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ElprPopupTopbarMenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The inflater never attaches here, so the result is the layout's root; a non-null parent
        // only lends layout parameters.
        View root = inflater.inflate(ResourceIds.layout.elpr_popup_topbar_menu, parent, false);
        // A true attachToParent requires a non-null parent, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ElprPopupTopbarMenuBinding bind(@NonNull View rootView) {
        // Breaking out of the block leaves the id of the first missing view in id.
        int id;
        // Lookups follow field order, so with action_activities and action_bookmark present but
        // action_notes missing, the third break fires, id holds the action_notes id, and the last
        // three rows are never searched.
        missingId: {
            id = ResourceIds.id.action_activities;
            LinearLayout actionActivities = ViewBindings.findChildViewById(rootView, id);
            if (actionActivities == null) {
                break missingId;
            }

            id = ResourceIds.id.action_bookmark;
            LinearLayout actionBookmark = ViewBindings.findChildViewById(rootView, id);
            if (actionBookmark == null) {
                break missingId;
            }

            id = ResourceIds.id.action_notes;
            LinearLayout actionNotes = ViewBindings.findChildViewById(rootView, id);
            if (actionNotes == null) {
                break missingId;
            }

            id = ResourceIds.id.action_reviews;
            LinearLayout actionReviews = ViewBindings.findChildViewById(rootView, id);
            if (actionReviews == null) {
                break missingId;
            }

            id = ResourceIds.id.action_search;
            LinearLayout actionSearch = ViewBindings.findChildViewById(rootView, id);
            if (actionSearch == null) {
                break missingId;
            }

            id = ResourceIds.id.action_settings;
            LinearLayout actionSettings = ViewBindings.findChildViewById(rootView, id);
            if (actionSettings == null) {
                break missingId;
            }

            // Reached only after all six lookups return non-null; the cast throws
            // ClassCastException if the root is not a LinearLayout.
            return new ElprPopupTopbarMenuBinding((LinearLayout) rootView, actionActivities, actionBookmark,
                    actionNotes, actionReviews, actionSearch, actionSettings);
        }
        // getResourceName converts the failing numeric id into its full resource name for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
