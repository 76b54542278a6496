/*
 * Maps the reader screen's layout to typed references for its toolbar, bottom bar, page slider and
 * tooltip, audio controls, navigation buttons and arrows, bookmark palette, web view and several
 * containers. inflate builds the tree from the layout resource and hands the root to bind. bind
 * resolves every required child by id, one after another, and only then calls the private
 * constructor to fill the final fields. The bookmark palette is the one child wrapped in a nested
 * ElprPopupBookmarkPaletteBinding, and it is built partway through the lookups. If any child is
 * absent, bind throws a NullPointerException naming it, so a caller never holds a partly bound
 * instance.
 */
package hk.obnelor.elibraryplusreader.databinding;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.slider.Slider;

import hk.obnelor.elibraryplusreader.ResourceIds;
import hk.obnelor.elibraryplusreader.presentation.reader.CustomWebView;

/**
 * Every public field is final and set once by the constructor, so a binding stays tied to the
 * single view tree it was built from.
 */
public final class ElprFragmentReaderBinding implements ViewBinding {
  /**
   * Kept private; getRoot exposes it typed as ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageButton audioPlayButton;

  @NonNull
  public final AppCompatImageButton audioPopupButton;

  /**
   * Typed as a Material Slider, so its value is a float and it uses the slider's listener API
   * rather than a progress bar's.
   */
  @NonNull
  public final Slider audioProgressBar;

  @NonNull
  public final TextView audioProgressTextView;

  @NonNull
  public final MaterialCardView audioProgressView;

  @NonNull
  public final TextView audioTotalLengthTextView;

  @NonNull
  public final AppCompatImageView bookmarkImage;

  /**
   * A nested binding, not a View. Its root is the child with the bookmarkPalette id, which is a
   * separate lookup from bookmarkPaletteContainer.
   */
  @NonNull
  public final ElprPopupBookmarkPaletteBinding bookmarkPalette;

  @NonNull
  public final MaterialCardView bookmarkPaletteContainer;

  @NonNull
  public final ConstraintLayout bottomBar;

  @NonNull
  public final AppCompatImageButton glossaryPopupButton;

  @NonNull
  public final LinearLayout glossaryPopupMenuLayout;

  @NonNull
  public final AppCompatImageButton hideBarsButton;

  @NonNull
  public final AppCompatImageView leftArrow;

  @NonNull
  public final AppCompatImageButton leftNavButton;

  @NonNull
  public final LinearLayout menuButtonsLayout;

  @NonNull
  public final AppCompatImageButton moreButton;

  @NonNull
  public final AppCompatImageButton onScreenAudioPlayButtonFirstPage;

  @NonNull
  public final AppCompatImageButton onScreenAudioPlayButtonSecondPage;

  @NonNull
  public final TextView onScreenPageTextFirstPage;

  @NonNull
  public final TextView onScreenPageTextSecondPage;

  @NonNull
  public final TextView pageInfoText;

  @NonNull
  public final Slider pageSlider;

  @NonNull
  public final TextView pageSliderTooltip;

  @NonNull
  public final FrameLayout pageSliderTooltipContainer;

  @NonNull
  public final ImageView pageSliderTooltipTriangle;

  @NonNull
  public final FrameLayout readiumContainer;

  @NonNull
  public final AppCompatImageView rightArrow;

  @NonNull
  public final AppCompatImageButton rightNavButton;

  @NonNull
  public final AppCompatImageView sampleLabelImageView;

  @NonNull
  public final AppCompatImageButton showBarsButton;

  @NonNull
  public final FrameLayout swipeOverlay;

  @NonNull
  public final AppCompatImageButton tocButton;

  @NonNull
  public final AppCompatImageView tocLoadingWheel;

  @NonNull
  public final MaterialToolbar topbar;

  /**
   * Typed as the app's CustomWebView, so binding fails with ClassCastException if the view under
   * this id is not a CustomWebView.
   */
  @NonNull
  public final CustomWebView webView;

  /**
   * Private and free of checks: it only copies arguments into fields, and bind is the only caller,
   * after finding each child.
   */
  private ElprFragmentReaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageButton audioPlayButton, @NonNull AppCompatImageButton audioPopupButton,
      @NonNull Slider audioProgressBar, @NonNull TextView audioProgressTextView,
      @NonNull MaterialCardView audioProgressView, @NonNull TextView audioTotalLengthTextView,
      @NonNull AppCompatImageView bookmarkImage, @NonNull ElprPopupBookmarkPaletteBinding bookmarkPalette,
      @NonNull MaterialCardView bookmarkPaletteContainer, @NonNull ConstraintLayout bottomBar,
      @NonNull AppCompatImageButton glossaryPopupButton,
      @NonNull LinearLayout glossaryPopupMenuLayout, @NonNull AppCompatImageButton hideBarsButton,
      @NonNull AppCompatImageView leftArrow, @NonNull AppCompatImageButton leftNavButton,
      @NonNull LinearLayout menuButtonsLayout, @NonNull AppCompatImageButton moreButton,
      @NonNull AppCompatImageButton onScreenAudioPlayButtonFirstPage,
      @NonNull AppCompatImageButton onScreenAudioPlayButtonSecondPage,
      @NonNull TextView onScreenPageTextFirstPage, @NonNull TextView onScreenPageTextSecondPage,
      @NonNull TextView pageInfoText, @NonNull Slider pageSlider,
      @NonNull TextView pageSliderTooltip, @NonNull FrameLayout pageSliderTooltipContainer,
      @NonNull ImageView pageSliderTooltipTriangle, @NonNull FrameLayout readiumContainer,
      @NonNull AppCompatImageView rightArrow, @NonNull AppCompatImageButton rightNavButton,
      @NonNull AppCompatImageView sampleLabelImageView, @NonNull AppCompatImageButton showBarsButton,
      @NonNull FrameLayout swipeOverlay, @NonNull AppCompatImageButton tocButton,
      @NonNull AppCompatImageView tocLoadingWheel, @NonNull MaterialToolbar topbar,
      @NonNull CustomWebView webView) {
    this.rootView = rootView;
    this.audioPlayButton = audioPlayButton;
    this.audioPopupButton = audioPopupButton;
    this.audioProgressBar = audioProgressBar;
    this.audioProgressTextView = audioProgressTextView;
    this.audioProgressView = audioProgressView;
    this.audioTotalLengthTextView = audioTotalLengthTextView;
    this.bookmarkImage = bookmarkImage;
    this.bookmarkPalette = bookmarkPalette;
    this.bookmarkPaletteContainer = bookmarkPaletteContainer;
    this.bottomBar = bottomBar;
    this.glossaryPopupButton = glossaryPopupButton;
    this.glossaryPopupMenuLayout = glossaryPopupMenuLayout;
    this.hideBarsButton = hideBarsButton;
    this.leftArrow = leftArrow;
    this.leftNavButton = leftNavButton;
    this.menuButtonsLayout = menuButtonsLayout;
    this.moreButton = moreButton;
    this.onScreenAudioPlayButtonFirstPage = onScreenAudioPlayButtonFirstPage;
    this.onScreenAudioPlayButtonSecondPage = onScreenAudioPlayButtonSecondPage;
    this.onScreenPageTextFirstPage = onScreenPageTextFirstPage;
    this.onScreenPageTextSecondPage = onScreenPageTextSecondPage;
    this.pageInfoText = pageInfoText;
    this.pageSlider = pageSlider;
    this.pageSliderTooltip = pageSliderTooltip;
    this.pageSliderTooltipContainer = pageSliderTooltipContainer;
    this.pageSliderTooltipTriangle = pageSliderTooltipTriangle;
    this.readiumContainer = readiumContainer;
    this.rightArrow = rightArrow;
    this.rightNavButton = rightNavButton;
    this.sampleLabelImageView = sampleLabelImageView;
    this.showBarsButton = showBarsButton;
    this.swipeOverlay = swipeOverlay;
    this.tocButton = tocButton;
    this.tocLoadingWheel = tocLoadingWheel;
    this.topbar = topbar;
    this.webView = webView;
  }

  /**
   * Narrows ViewBinding's View return type to ConstraintLayout.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ElprFragmentReaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so the root gets no layout params from a container
    // and is attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ElprFragmentReaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the call returns this layout's own root rather than the
    // parent. The parent, if any, only supplies layout params, and any attaching is done in the
    // next step.
    View root = inflater.inflate(ResourceIds.layout.elpr_fragment_reader, parent, false);
    // attachToParent true requires a non-null parent, because addView is called on it without a
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ElprFragmentReaderBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its resource name.
    int id;
    // A failed check breaks out of this labeled block and skips the constructor call, and id keeps
    // the value last assigned to it. Example: if moreButton and webView are both absent, the break
    // happens at moreButton and only that id is named; webView's absence shows up only once
    // moreButton exists.
    missingId: {
      id = ResourceIds.id.audioPlayButton;
      // findChildViewById is generic, and its result is cast to the declared type at this
      // assignment. A child with this id but a different view class therefore throws
      // ClassCastException instead of reaching the null check.
      AppCompatImageButton audioPlayButton = ViewBindings.findChildViewById(rootView, id);
      if (audioPlayButton == null) {
        break missingId;
      }

      id = ResourceIds.id.audioPopupButton;
      AppCompatImageButton audioPopupButton = ViewBindings.findChildViewById(rootView, id);
      if (audioPopupButton == null) {
        break missingId;
      }

      id = ResourceIds.id.audioProgressBar;
      Slider audioProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (audioProgressBar == null) {
        break missingId;
      }

      id = ResourceIds.id.audioProgressTextView;
      TextView audioProgressTextView = ViewBindings.findChildViewById(rootView, id);
      if (audioProgressTextView == null) {
        break missingId;
      }

      id = ResourceIds.id.audioProgressView;
      MaterialCardView audioProgressView = ViewBindings.findChildViewById(rootView, id);
      if (audioProgressView == null) {
        break missingId;
      }

      id = ResourceIds.id.audioTotalLengthTextView;
      TextView audioTotalLengthTextView = ViewBindings.findChildViewById(rootView, id);
      if (audioTotalLengthTextView == null) {
        break missingId;
      }

      id = ResourceIds.id.bookmarkImage;
      AppCompatImageView bookmarkImage = ViewBindings.findChildViewById(rootView, id);
      if (bookmarkImage == null) {
        break missingId;
      }

      id = ResourceIds.id.bookmarkPalette;
      // Fetched as a plain View because the nested binding resolves the palette's inner views
      // itself.
      View bookmarkPalette = ViewBindings.findChildViewById(rootView, id);
      if (bookmarkPalette == null) {
        break missingId;
      }
      // Built before the lookups that follow, so anything this nested bind throws is raised before
      // bookmarkPaletteContainer through webView are checked.
      ElprPopupBookmarkPaletteBinding binding_bookmarkPalette = ElprPopupBookmarkPaletteBinding.bind(bookmarkPalette);

      // A distinct child from bookmarkPalette, and only bookmarkPalette is wrapped in a nested
      // binding.
      id = ResourceIds.id.bookmarkPaletteContainer;
      MaterialCardView bookmarkPaletteContainer = ViewBindings.findChildViewById(rootView, id);
      if (bookmarkPaletteContainer == null) {
        break missingId;
      }

      // Also a ConstraintLayout, but found by id among the root's children rather than being the
      // root itself.
      id = ResourceIds.id.bottomBar;
      ConstraintLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = ResourceIds.id.glossaryPopupButton;
      AppCompatImageButton glossaryPopupButton = ViewBindings.findChildViewById(rootView, id);
      if (glossaryPopupButton == null) {
        break missingId;
      }

      id = ResourceIds.id.glossaryPopupMenuLayout;
      LinearLayout glossaryPopupMenuLayout = ViewBindings.findChildViewById(rootView, id);
      if (glossaryPopupMenuLayout == null) {
        break missingId;
      }

      id = ResourceIds.id.hideBarsButton;
      AppCompatImageButton hideBarsButton = ViewBindings.findChildViewById(rootView, id);
      if (hideBarsButton == null) {
        break missingId;
      }

      id = ResourceIds.id.leftArrow;
      AppCompatImageView leftArrow = ViewBindings.findChildViewById(rootView, id);
      if (leftArrow == null) {
        break missingId;
      }

      id = ResourceIds.id.leftNavButton;
      AppCompatImageButton leftNavButton = ViewBindings.findChildViewById(rootView, id);
      if (leftNavButton == null) {
        break missingId;
      }

      id = ResourceIds.id.menuButtonsLayout;
      LinearLayout menuButtonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (menuButtonsLayout == null) {
        break missingId;
      }

      id = ResourceIds.id.moreButton;
      AppCompatImageButton moreButton = ViewBindings.findChildViewById(rootView, id);
      if (moreButton == null) {
        break missingId;
      }

      // The first-page and second-page variants are separate required children, and both must be
      // present for binding to succeed.
      id = ResourceIds.id.onScreenAudioPlayButtonFirstPage;
      AppCompatImageButton onScreenAudioPlayButtonFirstPage = ViewBindings.findChildViewById(rootView, id);
      if (onScreenAudioPlayButtonFirstPage == null) {
        break missingId;
      }

      id = ResourceIds.id.onScreenAudioPlayButtonSecondPage;
      AppCompatImageButton onScreenAudioPlayButtonSecondPage = ViewBindings.findChildViewById(rootView, id);
      if (onScreenAudioPlayButtonSecondPage == null) {
        break missingId;
      }

      id = ResourceIds.id.onScreenPageTextFirstPage;
      TextView onScreenPageTextFirstPage = ViewBindings.findChildViewById(rootView, id);
      if (onScreenPageTextFirstPage == null) {
        break missingId;
      }

      id = ResourceIds.id.onScreenPageTextSecondPage;
      TextView onScreenPageTextSecondPage = ViewBindings.findChildViewById(rootView, id);
      if (onScreenPageTextSecondPage == null) {
        break missingId;
      }

      id = ResourceIds.id.pageInfoText;
      TextView pageInfoText = ViewBindings.findChildViewById(rootView, id);
      if (pageInfoText == null) {
        break missingId;
      }

      id = ResourceIds.id.pageSlider;
      Slider pageSlider = ViewBindings.findChildViewById(rootView, id);
      if (pageSlider == null) {
        break missingId;
      }

      id = ResourceIds.id.pageSliderTooltip;
      TextView pageSliderTooltip = ViewBindings.findChildViewById(rootView, id);
      if (pageSliderTooltip == null) {
        break missingId;
      }

      id = ResourceIds.id.pageSliderTooltipContainer;
      FrameLayout pageSliderTooltipContainer = ViewBindings.findChildViewById(rootView, id);
      if (pageSliderTooltipContainer == null) {
        break missingId;
      }

      // Typed as ImageView rather than AppCompatImageView, so any ImageView subclass under this id
      // passes the cast.
      id = ResourceIds.id.pageSliderTooltipTriangle;
      ImageView pageSliderTooltipTriangle = ViewBindings.findChildViewById(rootView, id);
      if (pageSliderTooltipTriangle == null) {
        break missingId;
      }

      // bind only requires this FrameLayout to exist and does not look inside it.
      id = ResourceIds.id.readiumContainer;
      FrameLayout readiumContainer = ViewBindings.findChildViewById(rootView, id);
      if (readiumContainer == null) {
        break missingId;
      }

      id = ResourceIds.id.rightArrow;
      AppCompatImageView rightArrow = ViewBindings.findChildViewById(rootView, id);
      if (rightArrow == null) {
        break missingId;
      }

      id = ResourceIds.id.rightNavButton;
      AppCompatImageButton rightNavButton = ViewBindings.findChildViewById(rootView, id);
      if (rightNavButton == null) {
        break missingId;
      }

      id = ResourceIds.id.sampleLabelImageView;
      AppCompatImageView sampleLabelImageView = ViewBindings.findChildViewById(rootView, id);
      if (sampleLabelImageView == null) {
        break missingId;
      }

      id = ResourceIds.id.showBarsButton;
      AppCompatImageButton showBarsButton = ViewBindings.findChildViewById(rootView, id);
      if (showBarsButton == null) {
        break missingId;
      }

      id = ResourceIds.id.swipeOverlay;
      FrameLayout swipeOverlay = ViewBindings.findChildViewById(rootView, id);
      if (swipeOverlay == null) {
        break missingId;
      }

      id = ResourceIds.id.tocButton;
      AppCompatImageButton tocButton = ViewBindings.findChildViewById(rootView, id);
      if (tocButton == null) {
        break missingId;
      }

      id = ResourceIds.id.tocLoadingWheel;
      AppCompatImageView tocLoadingWheel = ViewBindings.findChildViewById(rootView, id);
      if (tocLoadingWheel == null) {
        break missingId;
      }

      // The notes pager layout uses the same id name, but each binding searches only the tree it
      // is given.
      id = ResourceIds.id.topbar;
      MaterialToolbar topbar = ViewBindings.findChildViewById(rootView, id);
      if (topbar == null) {
        break missingId;
      }

      id = ResourceIds.id.webView;
      // Last lookup; getting past it means every required child was found.
      CustomWebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // Casting the root to ConstraintLayout throws ClassCastException if the layout's top view is
      // another type, even after all children were found.
      return new ElprFragmentReaderBinding((ConstraintLayout) rootView, audioPlayButton,
          audioPopupButton, audioProgressBar, audioProgressTextView, audioProgressView,
          audioTotalLengthTextView, bookmarkImage, binding_bookmarkPalette, bookmarkPaletteContainer,
          bottomBar, glossaryPopupButton, glossaryPopupMenuLayout, hideBarsButton, leftArrow,
          leftNavButton, menuButtonsLayout, moreButton, onScreenAudioPlayButtonFirstPage,
          onScreenAudioPlayButtonSecondPage, onScreenPageTextFirstPage, onScreenPageTextSecondPage,
          pageInfoText, pageSlider, pageSliderTooltip, pageSliderTooltipContainer,
          pageSliderTooltipTriangle, readiumContainer, rightArrow, rightNavButton,
          sampleLabelImageView, showBarsButton, swipeOverlay, tocButton, tocLoadingWheel, topbar,
          webView);
    }
    // Turns the numeric id into its full package:type/entry name for the message. An id with no
    // resource entry would make getResourceName throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
