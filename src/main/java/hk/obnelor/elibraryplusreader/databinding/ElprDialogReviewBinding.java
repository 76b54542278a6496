/*
 * Binds the elpr_dialog_review layout: a ConstraintLayout root holding titleText, a
 * MinimumRatingBar, reviewEditText and cancel and done buttons. Either inflate overload funnels
 * into bind. bind fetches the five children in a fixed order and constructs the binding only once
 * all are found, so every public field stays non-null for the binding's lifetime. A missing child
 * stops the lookup and becomes a NullPointerException carrying that child's resource name.
 */
package hk.obnelor.elibraryplusreader.databinding;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import hk.obnelor.elibraryplusreader.ResourceIds;
import hk.obnelor.elibraryplusreader.presentation.view.MinimumRatingBar;

public final class ElprDialogReviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton cancelButton;

  @NonNull
  public final AppCompatButton doneButton;

  /**
   * Typed as MinimumRatingBar, so the view under ratingBar must be that class or a subclass. A
   * plain RatingBar would fail the cast in bind.
   */
  @NonNull
  public final MinimumRatingBar ratingBar;

  @NonNull
  public final EditText reviewEditText;

  @NonNull
  public final TextView titleText;

  private ElprDialogReviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton cancelButton, @NonNull AppCompatButton doneButton,
      @NonNull MinimumRatingBar ratingBar, @NonNull EditText reviewEditText,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.doneButton = doneButton;
    this.ratingBar = ratingBar;
    this.reviewEditText = reviewEditText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is involved, so the caller decides where getRoot() is placed.
   */
  @NonNull
  public static ElprDialogReviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ElprDialogReviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag is fixed to false so the inflated root, not parent, comes back for bind.
    // This also means bind always sees the ConstraintLayout it casts to.
    View root = inflater.inflate(ResourceIds.layout.elpr_dialog_review, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The first missing id wins. If neither cancelButton nor titleText exists, the exception names
   * cancelButton because it is checked first.
   */
  @NonNull
  public static ElprDialogReviewBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; on leaving the block, id holds the missing one.
    int id;
    missingId: {
      id = ResourceIds.id.cancelButton;
      AppCompatButton cancelButton = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = ResourceIds.id.doneButton;
      AppCompatButton doneButton = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      id = ResourceIds.id.ratingBar;
      MinimumRatingBar ratingBar = (MinimumRatingBar) ViewBindings.findChildViewById(rootView, id);
      if (ratingBar == null) {
        break missingId;
      }

      id = ResourceIds.id.reviewEditText;
      EditText reviewEditText = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (reviewEditText == null) {
        break missingId;
      }

      id = ResourceIds.id.titleText;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast. The children were already cast as they
      // were found.
      return new ElprDialogReviewBinding((ConstraintLayout) rootView, cancelButton, doneButton,
          ratingBar, reviewEditText, titleText);
    }
    // Reached only through a break, when id still holds the child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
