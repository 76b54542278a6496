/*
 * Binds the elpr_fragment_activities layout: a FrameLayout root carrying a MaterialToolbar and
 * five TextViews named lastAccessedText, progressText, readingProgressExplanationText,
 * readingTimeText and totalViewsText. Both inflate overloads delegate to bind. bind resolves the
 * six children in alphabetical id order and builds the binding only if each one is present;
 * otherwise it throws a NullPointerException naming the first missing id. The fields are final and
 * set once, so the binding never changes which views it points to.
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

import com.google.android.material.appbar.MaterialToolbar;

import hk.obnelor.elibraryplusreader.ResourceIds;

public final class ElprFragmentActivitiesBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView lastAccessedText;

  @NonNull
  public final TextView progressText;

  @NonNull
  public final TextView readingProgressExplanationText;

  @NonNull
  public final TextView readingTimeText;

  /**
   * Must be a MaterialToolbar rather than another toolbar class, because bind casts to this type.
   */
  @NonNull
  public final MaterialToolbar topbar;

  @NonNull
  public final TextView totalViewsText;

  private ElprFragmentActivitiesBinding(@NonNull FrameLayout rootView,
      @NonNull TextView lastAccessedText, @NonNull TextView progressText,
      @NonNull TextView readingProgressExplanationText, @NonNull TextView readingTimeText,
      @NonNull MaterialToolbar topbar, @NonNull TextView totalViewsText) {
    this.rootView = rootView;
    this.lastAccessedText = lastAccessedText;
    this.progressText = progressText;
    this.readingProgressExplanationText = readingProgressExplanationText;
    this.readingTimeText = readingTimeText;
    this.topbar = topbar;
    this.totalViewsText = totalViewsText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, layout_ attributes on the FrameLayout root are not applied until the caller
   * adds it to a container.
   */
  @NonNull
  public static ElprFragmentActivitiesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ElprFragmentActivitiesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed so the FrameLayout root comes back from inflate. Attaching to parent is a
    // separate step that needs a non-null parent.
    View root = inflater.inflate(ResourceIds.layout.elpr_fragment_activities, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The order is lastAccessedText, progressText, readingProgressExplanationText, readingTimeText,
   * topbar, totalViewsText. A layout missing readingTimeText and topbar therefore reports
   * readingTimeText.
   */
  @NonNull
  public static ElprFragmentActivitiesBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; on leaving the block, id holds the missing one.
    int id;
    missingId: {
      id = ResourceIds.id.lastAccessedText;
      TextView lastAccessedText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (lastAccessedText == null) {
        break missingId;
      }

      id = ResourceIds.id.progressText;
      TextView progressText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (progressText == null) {
        break missingId;
      }

      id = ResourceIds.id.readingProgressExplanationText;
      TextView readingProgressExplanationText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (readingProgressExplanationText == null) {
        break missingId;
      }

      id = ResourceIds.id.readingTimeText;
      TextView readingTimeText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (readingTimeText == null) {
        break missingId;
      }

      id = ResourceIds.id.topbar;
      MaterialToolbar topbar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, id);
      if (topbar == null) {
        break missingId;
      }

      id = ResourceIds.id.totalViewsText;
      TextView totalViewsText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (totalViewsText == null) {
        break missingId;
      }

      // The FrameLayout cast on the root is the last check. A root of another type throws
      // ClassCastException after all six children were found.
      return new ElprFragmentActivitiesBinding((FrameLayout) rootView, lastAccessedText,
          progressText, readingProgressExplanationText, readingTimeText, topbar, totalViewsText);
    }
    // Built from the id left by the last assignment before the break, which is the child that was
    // not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
