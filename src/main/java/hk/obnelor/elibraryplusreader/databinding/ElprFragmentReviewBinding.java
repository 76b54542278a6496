/*
 * Binds the review screen layout, whose root is a FrameLayout, to typed fields for its seven named
 * child views. inflate builds the view tree from ResourceIds.layout.elpr_fragment_review and hands
 * the root to bind. bind looks up each child by id and constructs the object only once all of them
 * are found. bind can also be called directly on a root inflated elsewhere. The fields are set
 * once in the private constructor and never change, so a binding stays tied to the one view tree
 * it was built from.
 */
package hk.obnelor.elibraryplusreader.databinding;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;

import hk.obnelor.elibraryplusreader.ResourceIds;

public final class ElprFragmentReviewBinding implements ViewBinding {
    /**
     * Kept private and exposed through getRoot, whose return type is narrowed to FrameLayout so
     * callers need no cast.
     */
    private final FrameLayout rootView;

    public final AppCompatImageButton addButton;

    public final TextView averageScoreText;

    public final TextView emptyView;

    public final RatingBar headerRatingBar;

    public final RecyclerView recyclerView;

    public final MaterialToolbar topbar;

    public final TextView totalRatingText;

    private ElprFragmentReviewBinding(FrameLayout rootView, AppCompatImageButton addButton,
            TextView averageScoreText, TextView emptyView, RatingBar headerRatingBar,
            RecyclerView recyclerView, MaterialToolbar topbar,
            TextView totalRatingText) {
        this.rootView = rootView;
        this.addButton = addButton;
        this.averageScoreText = averageScoreText;
        this.emptyView = emptyView;
        this.headerRatingBar = headerRatingBar;
        this.recyclerView = recyclerView;
        this.topbar = topbar;
        this.totalRatingText = totalRatingText;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Passes a null parent, so the inflater has no parent to build layout params from and the
     * root's own layout_ attributes from the XML are not applied; use the three-argument form when
     * the container is known.
     */
    public static ElprFragmentReviewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ElprFragmentReviewBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Always inflates with attachToRoot false so the call returns the layout's own root rather
        // than the parent, which is what bind expects; attaching is then done by hand below. If
        // attachToParent is true, parent must not be null or addView throws.
        View root = inflater.inflate(ResourceIds.layout.elpr_fragment_review, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ElprFragmentReviewBinding bind(View rootView) {
        // "id" holds the id of the view being looked up, so a missing one can be reported.
        int id;
        // Views are checked in a fixed order, and the first null one leaves the block with id
        // still naming it. For example, if addButton and averageScoreText exist but emptyView does
        // not, the later lookups are skipped and the message names emptyView.
        missingId: {
            id = ResourceIds.id.addButton;
            AppCompatImageButton addButton = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
            if (addButton == null) {
                break missingId;
            }

            id = ResourceIds.id.averageScoreText;
            TextView averageScoreText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (averageScoreText == null) {
                break missingId;
            }

            id = ResourceIds.id.emptyView;
            TextView emptyView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (emptyView == null) {
                break missingId;
            }

            id = ResourceIds.id.headerRatingBar;
            RatingBar headerRatingBar = (RatingBar) ViewBindings.findChildViewById(rootView, id);
            if (headerRatingBar == null) {
                break missingId;
            }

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

            id = ResourceIds.id.totalRatingText;
            TextView totalRatingText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (totalRatingText == null) {
                break missingId;
            }

            // This cast succeeds only if the layout's root really is a FrameLayout; otherwise a
            // ClassCastException is thrown here, just as the casts above throw if a found view has
            // a different type.
            return new ElprFragmentReviewBinding((FrameLayout) rootView, addButton, averageScoreText, emptyView,
                    headerRatingBar, recyclerView, topbar, totalRatingText);
        }
        // getResourceName turns the numeric id into its package:type/entry form for the message,
        // and it throws Resources.NotFoundException if the id is unknown to these resources.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
