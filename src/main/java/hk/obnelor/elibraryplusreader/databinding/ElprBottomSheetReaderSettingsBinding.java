/*
 * View binding for the elpr_bottom_sheet_reader_settings layout. It exposes the brightness slider,
 * the theme, font-size and display-mode toggle groups with their toggle buttons, the section
 * layouts and a display-mode text view as final fields. inflate creates the tree and hands it to
 * bind, which resolves eighteen required children by id in a fixed order and only then calls the
 * private constructor. bind never returns a partial binding: the first child it cannot find aborts
 * it with a NullPointerException naming that id. getRoot yields the LinearLayout that bind
 * received.
 */
package hk.obnelor.elibraryplusreader.databinding;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.slider.Slider;

import hk.obnelor.elibraryplusreader.R;
import hk.obnelor.elibraryplusreader.utils.ToggleButton;
import hk.obnelor.elibraryplusreader.utils.ToggleGroup;

/**
 * Instances come only from bind or inflate, since the constructor is private.
 */
public final class ElprBottomSheetReaderSettingsBinding implements ViewBinding {
    public final LinearLayout brightnessSettingsLayout;
    public final Slider brightnessSlider;
    public final ToggleButton darkThemeButton;
    public final LinearLayout displayModeSettingsLayout;
    public final TextView displayModeTextView;
    public final ToggleGroup displayModeToggleGroup;
    public final LinearLayout fontSizeSettingsLayout;
    public final ToggleGroup fontSizeToggleGroup;
    public final ToggleButton largeTextSizeButton;
    public final ToggleButton lightThemeButton;
    public final ToggleButton mediumTextSizeButton;
    public final ToggleButton onePageButton;
    public final ToggleButton paleThemeButton;
    /**
     * Kept private; callers reach the root only through getRoot.
     */
    private final LinearLayout rootView;
    public final ToggleButton sepiaThemeButton;
    public final ToggleButton smallTextSizeButton;
    public final LinearLayout themeSettingsLayout;
    public final ToggleGroup themeToggleGroup;
    public final ToggleButton twoPageButton;

    /**
     * Arguments are positional: the root comes first, then the eighteen children in alphabetical
     * order of their field names. Nine parameters are ToggleButton and five are LinearLayout
     * (counting the root), so swapping two of them still compiles and silently binds a field to
     * the wrong view.
     */
    private ElprBottomSheetReaderSettingsBinding(LinearLayout linearLayout, LinearLayout linearLayout2, Slider slider, ToggleButton toggleButton, LinearLayout linearLayout3, TextView textView, ToggleGroup toggleGroup, LinearLayout linearLayout4, ToggleGroup toggleGroup2, ToggleButton toggleButton2, ToggleButton toggleButton3, ToggleButton toggleButton4, ToggleButton toggleButton5, ToggleButton toggleButton6, ToggleButton toggleButton7, ToggleButton toggleButton8, LinearLayout linearLayout5, ToggleGroup toggleGroup3, ToggleButton toggleButton9) {
        this.rootView = linearLayout;
        this.brightnessSettingsLayout = linearLayout2;
        this.brightnessSlider = slider;
        this.darkThemeButton = toggleButton;
        this.displayModeSettingsLayout = linearLayout3;
        this.displayModeTextView = textView;
        this.displayModeToggleGroup = toggleGroup;
        this.fontSizeSettingsLayout = linearLayout4;
        this.fontSizeToggleGroup = toggleGroup2;
        this.largeTextSizeButton = toggleButton2;
        this.lightThemeButton = toggleButton3;
        this.mediumTextSizeButton = toggleButton4;
        this.onePageButton = toggleButton5;
        this.paleThemeButton = toggleButton6;
        this.sepiaThemeButton = toggleButton7;
        this.smallTextSizeButton = toggleButton8;
        this.themeSettingsLayout = linearLayout5;
        this.themeToggleGroup = toggleGroup3;
        this.twoPageButton = toggleButton9;
    }

    /**
     * Precondition: view must be the inflated root of this layout and a LinearLayout; a different
     * class makes the final cast throw ClassCastException. Each lookup runs only if every earlier
     * one succeeded, so views are checked in the order written, and findChildViewById returns null
     * when no view with the id is found below view.
     */
    public static ElprBottomSheetReaderSettingsBinding bind(View view) {
        // id is overwritten before every lookup rather than kept per view, because the throw after
        // the nest reads it to report which lookup failed.
        int id = R.id.brightnessSettingsLayout;
        LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
        // A null result skips every remaining lookup and falls through to the throw at the end.
        if (linearLayout != null) {
            id = R.id.brightnessSlider;
            Slider slider = (Slider) ViewBindings.findChildViewById(view, id);
            if (slider != null) {
                id = R.id.darkThemeButton;
                ToggleButton toggleButton = (ToggleButton) ViewBindings.findChildViewById(view, id);
                if (toggleButton != null) {
                    id = R.id.displayModeSettingsLayout;
                    LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(view, id);
                    if (linearLayout2 != null) {
                        id = R.id.displayModeTextView;
                        TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
                        if (textView != null) {
                            id = R.id.displayModeToggleGroup;
                            ToggleGroup toggleGroup = (ToggleGroup) ViewBindings.findChildViewById(view, id);
                            if (toggleGroup != null) {
                                id = R.id.fontSizeSettingsLayout;
                                LinearLayout linearLayout3 = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                if (linearLayout3 != null) {
                                    // This field is bound from the snake_case id
                                    // font_size_toggle_group while the other ids here are
                                    // camelCase, so renaming that id in the layout must be matched
                                    // on this line.
                                    id = R.id.font_size_toggle_group;
                                    ToggleGroup toggleGroup2 = (ToggleGroup) ViewBindings.findChildViewById(view, id);
                                    if (toggleGroup2 != null) {
                                        id = R.id.largeTextSizeButton;
                                        ToggleButton toggleButton2 = (ToggleButton) ViewBindings.findChildViewById(view, id);
                                        if (toggleButton2 != null) {
                                            id = R.id.lightThemeButton;
                                            ToggleButton toggleButton3 = (ToggleButton) ViewBindings.findChildViewById(view, id);
                                            if (toggleButton3 != null) {
                                                id = R.id.mediumTextSizeButton;
                                                ToggleButton toggleButton4 = (ToggleButton) ViewBindings.findChildViewById(view, id);
                                                if (toggleButton4 != null) {
                                                    id = R.id.onePageButton;
                                                    ToggleButton toggleButton5 = (ToggleButton) ViewBindings.findChildViewById(view, id);
                                                    if (toggleButton5 != null) {
                                                        id = R.id.paleThemeButton;
                                                        ToggleButton toggleButton6 = (ToggleButton) ViewBindings.findChildViewById(view, id);
                                                        if (toggleButton6 != null) {
                                                            id = R.id.sepiaThemeButton;
                                                            ToggleButton toggleButton7 = (ToggleButton) ViewBindings.findChildViewById(view, id);
                                                            if (toggleButton7 != null) {
                                                                id = R.id.smallTextSizeButton;
                                                                ToggleButton toggleButton8 = (ToggleButton) ViewBindings.findChildViewById(view, id);
                                                                if (toggleButton8 != null) {
                                                                    id = R.id.themeSettingsLayout;
                                                                    LinearLayout linearLayout4 = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                                                    if (linearLayout4 != null) {
                                                                        id = R.id.themeToggleGroup;
                                                                        ToggleGroup toggleGroup3 = (ToggleGroup) ViewBindings.findChildViewById(view, id);
                                                                        if (toggleGroup3 != null) {
                                                                            // Last of the eighteen checks; the method constructs
                                                                            // and returns only when twoPageButton also resolves.
                                                                            id = R.id.twoPageButton;
                                                                            ToggleButton toggleButton9 = (ToggleButton) ViewBindings.findChildViewById(view, id);
                                                                            if (toggleButton9 != null) {
                                                                                // Argument order here must mirror the constructor's
                                                                                // parameter order; see the note there on same-typed
                                                                                // parameters.
                                                                                return new ElprBottomSheetReaderSettingsBinding((LinearLayout) view, linearLayout, slider, toggleButton, linearLayout2, textView, toggleGroup, linearLayout3, toggleGroup2, toggleButton2, toggleButton3, toggleButton4, toggleButton5, toggleButton6, toggleButton7, toggleButton8, linearLayout4, toggleGroup3, toggleButton9);
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Worked case: if lightThemeButton is absent, the nine lookups before it succeed, id holds
        // R.id.lightThemeButton, the checks after it never run, and the message is the fixed
        // prefix joined to that id's full resource name from getResourceName.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static ElprBottomSheetReaderSettingsBinding inflate(LayoutInflater layoutInflater) {
        // Convenience overload with no parent: the inflated root gets no layout params from a
        // parent and is not attached.
        return inflate(layoutInflater, null, false);
    }

    public static ElprBottomSheetReaderSettingsBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // attachToRoot is passed as false, so the parent only supplies layout params, and the
        // optional addView below does the attaching.
        View view = layoutInflater.inflate(R.layout.elpr_bottom_sheet_reader_settings, viewGroup, false);
        if (attachToParent) {
            // With attachToParent true, viewGroup must be non-null or this call throws
            // NullPointerException.
            viewGroup.addView(view);
        }
        return bind(view);
    }

    /**
     * Returns the root narrowed to LinearLayout, the same instance bind received.
     */
    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
