/*
 * Maps the note-list fragment's layout to typed view references. inflate builds the view tree from
 * its layout resource and passes the root to bind. bind resolves each required child by id and
 * only then calls the private constructor, which stores the children in final fields. The search
 * bar child is wrapped in its own SearchBarBinding rather than kept as a raw view. If a child is
 * absent, bind throws a NullPointerException that names it and returns no object, so a caller
 * never holds a partly filled binding.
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
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.RecyclerView;

import hk.obnelor.elibraryplusreader.ResourceIds;
import hk.obnelor.elibraryplusreader.utils.ToggleButton;

/**
 * Holds references for exactly one inflated tree; every field is final, so binding a new tree
 * needs a new call to inflate or bind.
 */
public final class ElprFragmentNoteBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatImageButton addNoteButton;

  @NonNull
  public final LinearLayout dropdownButton;

  @NonNull
  public final TextView emptyView;

  @NonNull
  public final LinearLayout filterButtonsLayout;

  @NonNull
  public final ToggleButton filterHighlightButton;

  @NonNull
  public final ToggleButton filterNoteButton;

  @NonNull
  public final TextView filterTextView;

  @NonNull
  public final ToggleButton filterUnderlineButton;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * A nested binding, not a View: SearchBarBinding.bind builds it from the child with the
   * search_bar id and resolves that child's own views.
   */
  @NonNull
  public final SearchBarBinding searchBar;

  /**
   * Private, so bind is the only way to create an instance; it copies arguments with no checks of
   * its own, relying on bind having rejected each absent child.
   */
  private ElprFragmentNoteBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageButton addNoteButton, @NonNull LinearLayout dropdownButton,
      @NonNull TextView emptyView, @NonNull LinearLayout filterButtonsLayout,
      @NonNull ToggleButton filterHighlightButton, @NonNull ToggleButton filterNoteButton,
      @NonNull TextView filterTextView, @NonNull ToggleButton filterUnderlineButton,
      @NonNull RecyclerView recyclerView, @NonNull SearchBarBinding searchBar) {
    this.rootView = rootView;
    this.addNoteButton = addNoteButton;
    this.dropdownButton = dropdownButton;
    this.emptyView = emptyView;
    this.filterButtonsLayout = filterButtonsLayout;
    this.filterHighlightButton = filterHighlightButton;
    this.filterNoteButton = filterNoteButton;
    this.filterTextView = filterTextView;
    this.filterUnderlineButton = filterUnderlineButton;
    this.recyclerView = recyclerView;
    this.searchBar = searchBar;
  }

  /**
   * Narrows ViewBinding's View return type to FrameLayout, so callers get the root's layout type
   * without a cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ElprFragmentNoteBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and false: the root takes no layout params from a container
    // and is attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ElprFragmentNoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the call returns this layout's own root even when a parent
    // is given; the parent only supplies layout params, and attaching is done in the next step.
    View root = inflater.inflate(ResourceIds.layout.elpr_fragment_note, parent, false);
    // attachToParent true needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ElprFragmentNoteBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its resource name.
    int id;
    // Any failed check breaks out of the labeled block and skips the constructor call, while id
    // keeps the value last assigned to it. Example: if emptyView and recyclerView are both absent,
    // the break happens at emptyView, so only emptyView is named.
    missingId: {
      id = ResourceIds.id.addNoteButton;
      // The generic result is cast to the declared type at this assignment, so a child with this
      // id but a different view class throws ClassCastException before the null check runs.
      AppCompatImageButton addNoteButton = ViewBindings.findChildViewById(rootView, id);
      if (addNoteButton == null) {
        break missingId;
      }

      id = ResourceIds.id.dropdownButton;
      LinearLayout dropdownButton = ViewBindings.findChildViewById(rootView, id);
      if (dropdownButton == null) {
        break missingId;
      }

      id = ResourceIds.id.emptyView;
      TextView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = ResourceIds.id.filterButtonsLayout;
      LinearLayout filterButtonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (filterButtonsLayout == null) {
        break missingId;
      }

      id = ResourceIds.id.filterHighlightButton;
      ToggleButton filterHighlightButton = ViewBindings.findChildViewById(rootView, id);
      if (filterHighlightButton == null) {
        break missingId;
      }

      id = ResourceIds.id.filterNoteButton;
      ToggleButton filterNoteButton = ViewBindings.findChildViewById(rootView, id);
      if (filterNoteButton == null) {
        break missingId;
      }

      id = ResourceIds.id.filterTextView;
      TextView filterTextView = ViewBindings.findChildViewById(rootView, id);
      if (filterTextView == null) {
        break missingId;
      }

      id = ResourceIds.id.filterUnderlineButton;
      ToggleButton filterUnderlineButton = ViewBindings.findChildViewById(rootView, id);
      if (filterUnderlineButton == null) {
        break missingId;
      }

      id = ResourceIds.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = ResourceIds.id.search_bar;
      // Fetched as a plain View because SearchBarBinding.bind resolves the views inside it.
      View searchBar = ViewBindings.findChildViewById(rootView, id);
      if (searchBar == null) {
        break missingId;
      }
      SearchBarBinding binding_searchBar = SearchBarBinding.bind(searchBar);

      // The cast assumes the layout's top view is a FrameLayout; any other root type throws
      // ClassCastException here, after every child was found.
      return new ElprFragmentNoteBinding((FrameLayout) rootView, addNoteButton, dropdownButton,
          emptyView, filterButtonsLayout, filterHighlightButton, filterNoteButton, filterTextView,
          filterUnderlineButton, recyclerView, binding_searchBar);
    }
    // Turns the numeric id into its full package:type/entry resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
