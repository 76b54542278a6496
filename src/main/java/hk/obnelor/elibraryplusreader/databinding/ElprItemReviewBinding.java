/*
 * Binds one review row, rooted in a LinearLayout, to its author, date and message texts, a
 * RatingBar, and a like button with its container and count text. inflate reads
 * ResourceIds.layout.elpr_item_review and defers to bind. bind finds the seven children in a fixed
 * order, stops at the first absent one, and reports its resource name in a NullPointerException.
 * The private constructor only copies the found views, so a binding stays fixed to the row it was
 * built from.
 */
package hk.obnelor.elibraryplusreader.databinding;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import hk.obnelor.elibraryplusreader.ResourceIds;

public final class ElprItemReviewBinding implements ViewBinding {
    private final LinearLayout rootView;

    /**
     * The lookup uses ResourceIds.id.autherText, so the layout must declare exactly this id
     * spelling for bind to succeed.
     */
    public final TextView autherText;

    public final TextView dateText;

    public final AppCompatImageButton likeButton;

    /**
     * likeContainer and likeButton are each looked up from the root by their own id, so bind
     * succeeds wherever they sit below the root, whether or not the button is inside the
     * container.
     */
    public final LinearLayout likeContainer;

    public final TextView likeCountText;

    public final TextView messageText;

    public final RatingBar rating;

    private ElprItemReviewBinding(LinearLayout rootView, TextView autherText,
            TextView dateText, AppCompatImageButton likeButton,
            LinearLayout likeContainer, TextView likeCountText, TextView messageText,
            RatingBar rating) {
        this.rootView = rootView;
        this.autherText = autherText;
        this.dateText = dateText;
        this.likeButton = likeButton;
        this.likeContainer = likeContainer;
        this.likeCountText = likeCountText;
        this.messageText = messageText;
        this.rating = rating;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ElprItemReviewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * If attachToParent is true, parent must be non-null, because addView is called on it.
     */
    public static ElprItemReviewBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(ResourceIds.layout.elpr_item_review, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ElprItemReviewBinding bind(View rootView) {
        // "id" holds the id of the view being looked up, so a missing one can be reported.
        int id;
        // If rating is missing, all six earlier lookups succeed and id is left at
        // ResourceIds.id.rating, the last one checked, so the message names rating.
        missingId: {
            id = ResourceIds.id.autherText;
            TextView autherText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (autherText == null) {
                break missingId;
            }

            id = ResourceIds.id.dateText;
            TextView dateText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (dateText == null) {
                break missingId;
            }

            id = ResourceIds.id.likeButton;
            AppCompatImageButton likeButton = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
            if (likeButton == null) {
                break missingId;
            }

            id = ResourceIds.id.likeContainer;
            LinearLayout likeContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (likeContainer == null) {
                break missingId;
            }

            id = ResourceIds.id.likeCountText;
            TextView likeCountText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (likeCountText == null) {
                break missingId;
            }

            id = ResourceIds.id.messageText;
            TextView messageText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (messageText == null) {
                break missingId;
            }

            id = ResourceIds.id.rating;
            RatingBar rating = (RatingBar) ViewBindings.findChildViewById(rootView, id);
            if (rating == null) {
                break missingId;
            }

            return new ElprItemReviewBinding((LinearLayout) rootView, autherText, dateText, likeButton, likeContainer,
                    likeCountText, messageText, rating);
        }
        // getResourceName gives the readable package:type/entry name for the id, so the message
        // names the view rather than a bare number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
