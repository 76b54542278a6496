/*
 * Holds typed references to the views of the bookmark palette popup: a LinearLayout root, an
 * actions container, four image buttons, a separator view and a ToggleGroup. inflate builds the
 * view tree from the layout resource and hands its root to bind. bind resolves all seven children
 * by id in a fixed order and constructs the binding only if every one is present; otherwise it
 * throws, naming the first absent id. The fields are final and set once, so callers wire listeners
 * onto them after bind returns.
 */
package hk.obnelor.elibraryplusreader.databinding;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;

import hk.obnelor.elibraryplusreader.ResourceIds;
import hk.obnelor.elibraryplusreader.utils.ToggleGroup;

public final class ElprPopupBookmarkPaletteBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout actionsContainer;

    @NonNull
    public final AppCompatImageButton bookmarkButtonBlue;

    @NonNull
    public final AppCompatImageButton bookmarkButtonRed;

    @NonNull
    public final AppCompatImageButton bookmarkButtonYellow;

    @NonNull
    public final AppCompatImageButton deleteButton;

    /**
     * Typed only as View, so a view of any class with this id is accepted.
     */
    @NonNull
    public final View separator;

    /**
     * Typed as the app's ToggleGroup; a view with this id but of another class makes the
     * assignment in bind throw ClassCastException.
     */
    @NonNull
    public final ToggleGroup toggleGroup;

    private ElprPopupBookmarkPaletteBinding(
            @NonNull LinearLayout rootView,
            @NonNull LinearLayout actionsContainer,
            @NonNull AppCompatImageButton bookmarkButtonBlue,
            @NonNull AppCompatImageButton bookmarkButtonRed,
            @NonNull AppCompatImageButton bookmarkButtonYellow,
            @NonNull AppCompatImageButton deleteButton,
            @NonNull View separator,
            @NonNull ToggleGroup toggleGroup) {
        this.rootView = rootView;
        this.actionsContainer = actionsContainer;
        this.bookmarkButtonBlue = bookmarkButtonBlue;
        this.bookmarkButtonRed = bookmarkButtonRed;
        this.bookmarkButtonYellow = bookmarkButtonYellow;
        this.deleteButton = deleteButton;
        this.separator = separator;
        this.toggleGroup = toggleGroup;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ElprPopupBookmarkPaletteBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's XML layout parameters are not resolved against a container
        // and the view is returned unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ElprPopupBookmarkPaletteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The inflater is told not to attach, so the returned view is the layout's root; a given
        // parent only supplies its layout parameters here.
        View root = inflater.inflate(ResourceIds.layout.elpr_popup_bookmark_palette, parent, false);
        // A true attachToParent requires a non-null parent, since addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ElprPopupBookmarkPaletteBinding bind(@NonNull View rootView) {
        // Breaking out of the block leaves the id of the first missing view in id.
        int id;
        // For example, with the three colour buttons found but deleteButton absent, the fourth
        // check breaks with id holding the deleteButton id, and separator and toggleGroup are
        // never searched.
        missingId: {
            id = ResourceIds.id.actionsContainer;
            LinearLayout actionsContainer = ViewBindings.findChildViewById(rootView, id);
            if (actionsContainer == null) {
                break missingId;
            }

            id = ResourceIds.id.bookmarkButtonBlue;
            AppCompatImageButton bookmarkButtonBlue = ViewBindings.findChildViewById(rootView, id);
            if (bookmarkButtonBlue == null) {
                break missingId;
            }

            id = ResourceIds.id.bookmarkButtonRed;
            AppCompatImageButton bookmarkButtonRed = ViewBindings.findChildViewById(rootView, id);
            if (bookmarkButtonRed == null) {
                break missingId;
            }

            id = ResourceIds.id.bookmarkButtonYellow;
            AppCompatImageButton bookmarkButtonYellow = ViewBindings.findChildViewById(rootView, id);
            if (bookmarkButtonYellow == null) {
                break missingId;
            }

            id = ResourceIds.id.deleteButton;
            AppCompatImageButton deleteButton = ViewBindings.findChildViewById(rootView, id);
            if (deleteButton == null) {
                break missingId;
            }

            id = ResourceIds.id.separator;
            View separator = ViewBindings.findChildViewById(rootView, id);
            if (separator == null) {
                break missingId;
            }

            id = ResourceIds.id.toggleGroup;
            ToggleGroup toggleGroup = ViewBindings.findChildViewById(rootView, id);
            if (toggleGroup == null) {
                break missingId;
            }

            // Only reached after all seven lookups succeed; the root is cast to LinearLayout,
            // which throws ClassCastException for any other root type.
            return new ElprPopupBookmarkPaletteBinding((LinearLayout) rootView, actionsContainer, bookmarkButtonBlue,
                    bookmarkButtonRed, bookmarkButtonYellow, deleteButton, separator, toggleGroup);
        }
        // The numeric id becomes its full resource name so the exception states which view the
        // layout lacks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
