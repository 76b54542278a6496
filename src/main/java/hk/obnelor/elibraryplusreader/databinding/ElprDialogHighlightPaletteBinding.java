/*
 * Holds typed references to the views of the elpr_dialog_highlight_palette layout: seven colour
 * and underline ToggleButtons, a ToggleGroup, a separator and the delete, edit and ttsButton image
 * buttons inside a CardView root. Both inflate overloads end in bind. bind walks the expected
 * child ids one by one. It either builds the binding with every reference set or throws a
 * NullPointerException naming the first id it could not find. The instance has no state beyond its
 * final view fields, which the private constructor assigns once, so a binding keeps pointing at
 * the hierarchy it was bound to.
 */
package hk.obnelor.elibraryplusreader.databinding;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import hk.obnelor.elibraryplusreader.ResourceIds;
import hk.obnelor.elibraryplusreader.utils.ToggleButton;
import hk.obnelor.elibraryplusreader.utils.ToggleGroup;

public final class ElprDialogHighlightPaletteBinding implements ViewBinding {
  /**
   * Root of the inflated layout. It is kept private and handed out only through getRoot, whose
   * return type is narrowed to CardView so callers need no cast.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final LinearLayout actionsContainer;

  @NonNull
  public final ImageButton deleteButton;

  @NonNull
  public final ImageButton editButton;

  @NonNull
  public final ToggleButton highlightButtonBlue;

  @NonNull
  public final ToggleButton highlightButtonGreen;

  @NonNull
  public final ToggleButton highlightButtonPurple;

  @NonNull
  public final ToggleButton highlightButtonRed;

  @NonNull
  public final ToggleButton highlightButtonUnderlineBlue;

  @NonNull
  public final ToggleButton highlightButtonUnderlineRed;

  @NonNull
  public final ToggleButton highlightButtonYellow;

  @NonNull
  public final View separator;

  @NonNull
  public final ToggleGroup toggleGroup;

  @NonNull
  public final ImageButton ttsButton;

  /**
   * Private, so the only way to get a binding is through bind, which has already checked that
   * every argument is non-null.
   */
  private ElprDialogHighlightPaletteBinding(@NonNull CardView rootView,
      @NonNull LinearLayout actionsContainer, @NonNull ImageButton deleteButton,
      @NonNull ImageButton editButton, @NonNull ToggleButton highlightButtonBlue,
      @NonNull ToggleButton highlightButtonGreen, @NonNull ToggleButton highlightButtonPurple,
      @NonNull ToggleButton highlightButtonRed,
      @NonNull ToggleButton highlightButtonUnderlineBlue,
      @NonNull ToggleButton highlightButtonUnderlineRed,
      @NonNull ToggleButton highlightButtonYellow, @NonNull View separator,
      @NonNull ToggleGroup toggleGroup, @NonNull ImageButton ttsButton) {
    this.rootView = rootView;
    this.actionsContainer = actionsContainer;
    this.deleteButton = deleteButton;
    this.editButton = editButton;
    this.highlightButtonBlue = highlightButtonBlue;
    this.highlightButtonGreen = highlightButtonGreen;
    this.highlightButtonPurple = highlightButtonPurple;
    this.highlightButtonRed = highlightButtonRed;
    this.highlightButtonUnderlineBlue = highlightButtonUnderlineBlue;
    this.highlightButtonUnderlineRed = highlightButtonUnderlineRed;
    this.highlightButtonYellow = highlightButtonYellow;
    this.separator = separator;
    this.toggleGroup = toggleGroup;
    this.ttsButton = ttsButton;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes are not resolved against any
   * container. The caller must add getRoot() to a view tree itself.
   */
  @NonNull
  public static ElprDialogHighlightPaletteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates against parent so that its layout params are built, but always passes false as the
   * attach flag. That way inflate returns the new root itself rather than parent, and attaching is
   * done by hand below. Passing attachToParent as true needs a non-null parent, because addView is
   * called on it directly.
   */
  @NonNull
  public static ElprDialogHighlightPaletteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(ResourceIds.layout.elpr_dialog_highlight_palette, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a CardView, and each id must resolve to a view of the declared type, or a
   * cast throws ClassCastException. Lookups run in constructor-argument order, so when several ids
   * are absent the error names the earliest. For example, a root lacking both deleteButton and
   * ttsButton reports deleteButton.
   */
  @NonNull
  public static ElprDialogHighlightPaletteBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; on leaving the block, id holds the missing one.
    int id;
    missingId: {
      id = ResourceIds.id.actionsContainer;
      LinearLayout actionsContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (actionsContainer == null) {
        break missingId;
      }

      id = ResourceIds.id.deleteButton;
      ImageButton deleteButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = ResourceIds.id.editButton;
      ImageButton editButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (editButton == null) {
        break missingId;
      }

      id = ResourceIds.id.highlightButtonBlue;
      ToggleButton highlightButtonBlue = (ToggleButton) ViewBindings.findChildViewById(rootView, id);
      if (highlightButtonBlue == null) {
        break missingId;
      }

      id = ResourceIds.id.highlightButtonGreen;
      ToggleButton highlightButtonGreen = (ToggleButton) ViewBindings.findChildViewById(rootView, id);
      if (highlightButtonGreen == null) {
        break missingId;
      }

      id = ResourceIds.id.highlightButtonPurple;
      ToggleButton highlightButtonPurple = (ToggleButton) ViewBindings.findChildViewById(rootView, id);
      if (highlightButtonPurple == null) {
        break missingId;
      }

      id = ResourceIds.id.highlightButtonRed;
      ToggleButton highlightButtonRed = (ToggleButton) ViewBindings.findChildViewById(rootView, id);
      if (highlightButtonRed == null) {
        break missingId;
      }

      id = ResourceIds.id.highlightButtonUnderlineBlue;
      ToggleButton highlightButtonUnderlineBlue = (ToggleButton) ViewBindings.findChildViewById(rootView, id);
      if (highlightButtonUnderlineBlue == null) {
        break missingId;
      }

      id = ResourceIds.id.highlightButtonUnderlineRed;
      ToggleButton highlightButtonUnderlineRed = (ToggleButton) ViewBindings.findChildViewById(rootView, id);
      if (highlightButtonUnderlineRed == null) {
        break missingId;
      }

      id = ResourceIds.id.highlightButtonYellow;
      ToggleButton highlightButtonYellow = (ToggleButton) ViewBindings.findChildViewById(rootView, id);
      if (highlightButtonYellow == null) {
        break missingId;
      }

      id = ResourceIds.id.separator;
      // Kept as a plain View with no cast, so any view type under this id is accepted.
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = ResourceIds.id.toggleGroup;
      ToggleGroup toggleGroup = (ToggleGroup) ViewBindings.findChildViewById(rootView, id);
      if (toggleGroup == null) {
        break missingId;
      }

      id = ResourceIds.id.ttsButton;
      ImageButton ttsButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (ttsButton == null) {
        break missingId;
      }

      // Reached only after all thirteen lookups succeed, which is what lets every public field be
      // declared non-null.
      return new ElprDialogHighlightPaletteBinding((CardView) rootView, actionsContainer,
          deleteButton, editButton, highlightButtonBlue, highlightButtonGreen,
          highlightButtonPurple, highlightButtonRed, highlightButtonUnderlineBlue,
          highlightButtonUnderlineRed, highlightButtonYellow, separator, toggleGroup, ttsButton);
    }
    // getResourceName returns the package-qualified form package:id/name, so the message pinpoints
    // which entry the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
