/*
 * Binds a glossary row, rooted in a ConstraintLayout, to its title and description texts and an
 * ImageButton named ttsButton. inflate builds the row from ResourceIds.layout.elpr_item_glossary
 * and hands it to bind. bind finds the three children in order and throws an exception naming the
 * first one that is missing.
 */
package hk.obnelor.elibraryplusreader.databinding;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import hk.obnelor.elibraryplusreader.ResourceIds;

public final class ElprItemGlossaryBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final TextView description;

    public final TextView title;

    /**
     * Declared as the platform ImageButton, so an AppCompat or Material subclass placed in the
     * layout also passes the cast in bind.
     */
    public final ImageButton ttsButton;

    private ElprItemGlossaryBinding(ConstraintLayout rootView, TextView description,
            TextView title, ImageButton ttsButton) {
        this.rootView = rootView;
        this.description = description;
        this.title = title;
        this.ttsButton = ttsButton;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ElprItemGlossaryBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ElprItemGlossaryBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(ResourceIds.layout.elpr_item_glossary, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ElprItemGlossaryBinding bind(View rootView) {
        // "id" holds the id of the view being looked up, so a missing one can be reported.
        int id;
        // description is looked up before title, so a row that lacks both reports description.
        missingId: {
            id = ResourceIds.id.description;
            TextView description = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (description == null) {
                break missingId;
            }

            id = ResourceIds.id.title;
            TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = ResourceIds.id.ttsButton;
            ImageButton ttsButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
            if (ttsButton == null) {
                break missingId;
            }

            return new ElprItemGlossaryBinding((ConstraintLayout) rootView, description, title, ttsButton);
        }
        // Only the first missing id is reported; after it is added, the next run may stop at a
        // later missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
