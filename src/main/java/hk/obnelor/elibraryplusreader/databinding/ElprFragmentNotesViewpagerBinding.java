/*
 * Maps the notes pager screen's layout to typed references for its add button, tab strip, toolbar
 * and ViewPager2. inflate builds the tree from the layout resource and passes it to bind. bind
 * resolves the four required children by id and then calls the private constructor, which keeps
 * them with the ConstraintLayout root in final fields. bind either returns a fully populated
 * object or throws a NullPointerException naming the first absent child.
 */
package hk.obnelor.elibraryplusreader.databinding;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.tabs.TabLayout;

import hk.obnelor.elibraryplusreader.ResourceIds;

public final class ElprFragmentNotesViewpagerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageButton addNoteButton;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final MaterialToolbar topbar;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Private and free of checks; bind calls it only after each argument was confirmed non-null.
   */
  private ElprFragmentNotesViewpagerBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageButton addNoteButton, @NonNull TabLayout tabLayout,
      @NonNull MaterialToolbar topbar, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.addNoteButton = addNoteButton;
    this.tabLayout = tabLayout;
    this.topbar = topbar;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ElprFragmentNotesViewpagerBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so no container layout params are applied and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ElprFragmentNotesViewpagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is this layout's root, not the parent;
    // attaching happens in the next step, and with attachToParent true a null parent fails at
    // addView.
    View root = inflater.inflate(ResourceIds.layout.elpr_fragment_notes_viewpager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ElprFragmentNotesViewpagerBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its resource name.
    int id;
    // Lookups run in field order: addNoteButton, tabLayout, topbar, viewPager. After a break, id
    // holds the failing one, so if tabLayout and viewPager are both absent, only tabLayout is
    // reported.
    missingId: {
      id = ResourceIds.id.addNoteButton;
      AppCompatImageButton addNoteButton = ViewBindings.findChildViewById(rootView, id);
      if (addNoteButton == null) {
        break missingId;
      }

      id = ResourceIds.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = ResourceIds.id.topbar;
      MaterialToolbar topbar = ViewBindings.findChildViewById(rootView, id);
      if (topbar == null) {
        break missingId;
      }

      id = ResourceIds.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Casting the root to ConstraintLayout throws ClassCastException if the layout's top view is
      // another type.
      return new ElprFragmentNotesViewpagerBinding((ConstraintLayout) rootView, addNoteButton,
          tabLayout, topbar, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
