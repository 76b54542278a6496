/*
 * Binds one chapter row, rooted in a LinearLayout, to its title text and two AppCompatButton
 * fields whose ids name bookmark and note counts. inflate loads
 * ResourceIds.layout.elpr_item_chapter and defers to bind. bind finds the three children in a
 * fixed order and throws, naming the first absent id.
 */
package hk.obnelor.elibraryplusreader.databinding;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import hk.obnelor.elibraryplusreader.ResourceIds;

public final class ElprItemChapterBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final AppCompatButton chapterBookmarkCountButton;

    public final AppCompatButton chapterNoteCountButton;

    public final TextView chapterTitleText;

    /**
     * Private, so instances come only from bind, which has already checked that none of these
     * arguments is null.
     */
    private ElprItemChapterBinding(LinearLayout rootView,
            AppCompatButton chapterBookmarkCountButton,
            AppCompatButton chapterNoteCountButton, TextView chapterTitleText) {
        this.rootView = rootView;
        this.chapterBookmarkCountButton = chapterBookmarkCountButton;
        this.chapterNoteCountButton = chapterNoteCountButton;
        this.chapterTitleText = chapterTitleText;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ElprItemChapterBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflating without attaching and then calling addView gives the same tree as attaching
     * directly, but it keeps root pointing at the row itself, which is the view bind needs.
     */
    public static ElprItemChapterBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(ResourceIds.layout.elpr_item_chapter, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ElprItemChapterBinding bind(View rootView) {
        // "id" holds the id of the view being looked up, so a missing one can be reported.
        int id;
        // The order matters only for which id gets reported: if both count buttons are missing,
        // the message names chapterBookmarkCountButton because it is checked first.
        missingId: {
            id = ResourceIds.id.chapterBookmarkCountButton;
            AppCompatButton chapterBookmarkCountButton = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
            if (chapterBookmarkCountButton == null) {
                break missingId;
            }

            id = ResourceIds.id.chapterNoteCountButton;
            AppCompatButton chapterNoteCountButton = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
            if (chapterNoteCountButton == null) {
                break missingId;
            }

            id = ResourceIds.id.chapterTitleText;
            TextView chapterTitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (chapterTitleText == null) {
                break missingId;
            }

            // Throws ClassCastException if the row's root is not a LinearLayout.
            return new ElprItemChapterBinding((LinearLayout) rootView, chapterBookmarkCountButton,
                    chapterNoteCountButton, chapterTitleText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
