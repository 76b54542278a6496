/*
 * Binds the elpr_fragment_bookmark layout: a FrameLayout root containing an emptyView TextView and
 * a RecyclerView. inflate creates the hierarchy and hands it to bind. bind checks emptyView first
 * and recyclerView second, then returns a binding with both set. If either is absent, bind throws
 * a NullPointerException naming the missing id.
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
import androidx.recyclerview.widget.RecyclerView;

import hk.obnelor.elibraryplusreader.ResourceIds;

public final class ElprFragmentBookmarkBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView emptyView;

  @NonNull
  public final RecyclerView recyclerView;

  private ElprFragmentBookmarkBinding(@NonNull FrameLayout rootView, @NonNull TextView emptyView,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ElprFragmentBookmarkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ElprFragmentBookmarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag is false so inflate returns this root rather than parent. When
    // attachToParent is true, parent must be non-null.
    View root = inflater.inflate(ResourceIds.layout.elpr_fragment_bookmark, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * emptyView is checked before recyclerView, so a root lacking both reports emptyView.
   */
  @NonNull
  public static ElprFragmentBookmarkBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; on leaving the block, id holds the missing one.
    int id;
    missingId: {
      id = ResourceIds.id.emptyView;
      TextView emptyView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = ResourceIds.id.recyclerView;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root must be a FrameLayout. Any other root type fails this cast with
      // ClassCastException.
      return new ElprFragmentBookmarkBinding((FrameLayout) rootView, emptyView, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
