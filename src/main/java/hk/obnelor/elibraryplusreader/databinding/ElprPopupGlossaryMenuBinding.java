/*
 * Holds typed references to a popup menu made of a LinearLayout root with two LinearLayout action
 * rows. inflate creates the view tree from the layout resource and passes the root to bind, which
 * finds both rows by id and only then constructs the binding, so neither public field is ever
 * null.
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

public final class ElprPopupGlossaryMenuBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout actionGlossary;

    @NonNull
    public final LinearLayout actionShowGlossary;

    private ElprPopupGlossaryMenuBinding(
            @NonNull LinearLayout rootView,
            @NonNull LinearLayout actionGlossary,
            @NonNull LinearLayout actionShowGlossary) {
        this.rootView = rootView;
        this.actionGlossary = actionGlossary;
        this.actionShowGlossary = actionShowGlossary;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ElprPopupGlossaryMenuBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's XML layout parameters are not resolved and the view stays
        // unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ElprPopupGlossaryMenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing false returns the layout's own root; a non-null parent only supplies layout
        // parameters, and attaching happens below.
        View root = inflater.inflate(ResourceIds.layout.elpr_popup_glossary_menu, parent, false);
        // Needs a non-null parent when true, since addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ElprPopupGlossaryMenuBinding bind(@NonNull View rootView) {
        // Breaking out of the block leaves the id of the first missing view in id.
        int id;
        // For example, if action_glossary exists but action_show_glossary does not, the second
        // break fires and the message names action_show_glossary.
        missingId: {
            id = ResourceIds.id.action_glossary;
            LinearLayout actionGlossary = ViewBindings.findChildViewById(rootView, id);
            if (actionGlossary == null) {
                break missingId;
            }

            id = ResourceIds.id.action_show_glossary;
            LinearLayout actionShowGlossary = ViewBindings.findChildViewById(rootView, id);
            if (actionShowGlossary == null) {
                break missingId;
            }

            // Reached only when both rows are found; a root that is not a LinearLayout makes the
            // cast throw ClassCastException.
            return new ElprPopupGlossaryMenuBinding((LinearLayout) rootView, actionGlossary, actionShowGlossary);
        }
        // The numeric id is turned into its full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
