/*
 * Binds the elpr_dialog_sample_ends layout: a ConstraintLayout root with a closeButton and a
 * titleText. bind checks the two ids in order. It either returns a binding with both fields set or
 * throws a NullPointerException naming the first id that is absent.
 */
package hk.obnelor.elibraryplusreader.databinding;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import hk.obnelor.elibraryplusreader.ResourceIds;

public final class ElprDialogSampleEndsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton closeButton;

  @NonNull
  public final TextView titleText;

  private ElprDialogSampleEndsBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton closeButton, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ElprDialogSampleEndsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ElprDialogSampleEndsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with the attach flag false so the returned view is the dialog root. If
    // attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(ResourceIds.layout.elpr_dialog_sample_ends, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * closeButton is checked before titleText, so a root missing both reports closeButton. The root
   * itself must be a ConstraintLayout for the final cast.
   */
  @NonNull
  public static ElprDialogSampleEndsBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; on leaving the block, id holds the missing one.
    int id;
    missingId: {
      id = ResourceIds.id.closeButton;
      AppCompatButton closeButton = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = ResourceIds.id.titleText;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new ElprDialogSampleEndsBinding((ConstraintLayout) rootView, closeButton, titleText);
    }
    // The message uses the resource name, in the form package:id/name, rather than the raw integer
    // id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
