/*
 * Binds the elpr_fragment_glossary layout: a FrameLayout root with a MaterialToolbar, a
 * dropdownButton container, a filterTextView, an emptyView and a RecyclerView. The inflate
 * overloads feed bind. bind looks up the five children in a fixed order and creates the binding
 * only when all are found. Otherwise it throws a NullPointerException naming the first missing id,
 * so a binding that exists always has every field non-null.
 */
package hk.obnelor.elibraryplusreader.databinding;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;

import hk.obnelor.elibraryplusreader.ResourceIds;

public final class ElprFragmentGlossaryBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as a LinearLayout rather than a Button, so any click handling has to be attached to the
   * layout container itself.
   */
  @NonNull
  public final LinearLayout dropdownButton;

  @NonNull
  public final TextView emptyView;

  @NonNull
  public final TextView filterTextView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final MaterialToolbar topbar;

  private ElprFragmentGlossaryBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout dropdownButton, @NonNull TextView emptyView,
      @NonNull TextView filterTextView, @NonNull RecyclerView recyclerView,
      @NonNull MaterialToolbar topbar) {
    this.rootView = rootView;
    this.dropdownButton = dropdownButton;
    this.emptyView = emptyView;
    this.filterTextView = filterTextView;
    this.recyclerView = recyclerView;
    this.topbar = topbar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ElprFragmentGlossaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ElprFragmentGlossaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflated FrameLayout as the returned view. Attaching to parent, when asked,
    // is done after inflation and needs a non-null parent.
    View root = inflater.inflate(ResourceIds.layout.elpr_fragment_glossary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookup order is dropdownButton, emptyView, filterTextView, recyclerView, topbar. A root
   * missing filterTextView and topbar reports filterTextView.
   */
  @NonNull
  public static ElprFragmentGlossaryBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; on leaving the block, id holds the missing one.
    int id;
    missingId: {
      id = ResourceIds.id.dropdownButton;
      LinearLayout dropdownButton = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (dropdownButton == null) {
        break missingId;
      }

      id = ResourceIds.id.emptyView;
      TextView emptyView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = ResourceIds.id.filterTextView;
      TextView filterTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (filterTextView == null) {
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

      // Every child has passed its null check and cast, so only the FrameLayout cast on the root
      // can still fail here.
      return new ElprFragmentGlossaryBinding((FrameLayout) rootView, dropdownButton, emptyView,
          filterTextView, recyclerView, topbar);
    }
    // getResourceName turns the int id into its package:id/name form for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
