/*
 * Builds and keeps in step the background, foreground and checked-icon drawables of a
 * MaterialCardView. The constructor sets up the background from styled attributes and a shape
 * builder, then reads the checked-icon interpolator and durations. updateForeground chooses
 * between a lazily built ripple, foreground and checked-icon layer stack for clickable cards and
 * the plain foreground, and wraps the choice in an inset sized from maximum elevation and corner
 * insets. updateLayerInsets then places the checked icon inside that stack. setShapeAppearance
 * pushes one shape to every shape-taking drawable that already exists.
 */
package app.card;

import G6.B_2;

import Q.V_2;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.cardview.widget.CardView;

import com.google.android.material.R;
import com.google.android.material.card.MaterialCardView;

import e6.h_2;
import e6.k_2;
import e6.l_2;

import java.util.WeakHashMap;

public final class CardViewHelper {

    /**
     * About 0.7071, so 1 - cosOf45Degrees is about 0.293 of a corner radius.
     */
    public static final double cosOf45Degrees = Math.cos(Math.toRadians(45));
    /**
     * A ColorDrawable only up to API 28, null above, and used as the checked icon when null is
     * passed in.
     */
    public static final ColorDrawable legacyBackground = Build.VERSION.SDK_INT <= Build.VERSION_CODES.P? new ColorDrawable():null;
    /**
     * Base content padding; updateContentPadding adds the same offset to each side.
     */
    public final Rect contentBounds = new Rect();
    public final MaterialCardView cardView;
    public final h_2 backgroundDrawable;
    public final h_2 foregroundDefault;
    /**
     * Last drawable chosen by updateForeground, compared by identity so the card's foreground is
     * only replaced when the choice changes.
     */
    public Drawable foreground;
    public l_2 shapeAppearance;
    /**
     * Null until buildLayers runs, which is why setShapeAppearance checks it.
     */
    public h_2 rippleMask;
    public boolean dragged;
    public Drawable checkedIconDrawable;
    public final TimeInterpolator checkedInterpolator;
    /**
     * Full-length fade times; animateCheckedIcon scales them by the distance still to cover.
     */
    public final int checkedDuration, uncheckedDuration;
    public ValueAnimator checkAnimator;
    public ColorStateList checkedIconTint, rippleColor, strokeColor;
    /**
     * Built once and cached: layer 0 ripple, 1 foregroundDefault, 2 checked icon.
     */
    public LayerDrawable layers;
    public int gravity;
    /**
     * In updateLayerInsets paddingLeft is the margin on the near edges, and paddingLeft +
     * paddingRight is subtracted on the far edges.
     */
    public int paddingLeft, paddingRight, paddingTop;
    public RippleDrawable rippleDrawable;
    /**
     * When true, updateBackground leaves the card background alone and only rewraps the
     * foreground.
     */
    public boolean pendingBackground = false;
    /**
     * Checked-icon visibility from 0 to 1, written by the type 0 listener and the immediate path,
     * and used as the start of the next animation.
     */
    public float checkedProgress = 0;

    /**
     * An edge of class k_2 gives (1 - cos45) * radius, an e6.d_2 edge gives half the radius, any
     * other gives 0; with radius 10 that is about 2.93, 5 or 0.
     */
    public static float edgeInset(B_2 edge, float radius) {
        if (edge instanceof k_2)
            return (float) ((1 - cosOf45Degrees) * radius);
        if (edge instanceof e6.d_2)
            return radius / 2;
        return 0;
    }

    /**
     * foregroundDefault is created before setShapeAppearance so it gets the same shape, while
     * rippleMask is still null and is skipped; the attributes are recycled only after every read.
     */
    public CardViewHelper(MaterialCardView card, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        cardView = card;
        backgroundDrawable = new h_2(card.getContext(), attrs,defStyleAttr,defStyleRes);
        backgroundDrawable.j(card.getContext());
        backgroundDrawable.o();
        B6.c_2 builder = backgroundDrawable.a.a.e();
        TypedArray attributes =
                card.getContext().obtainStyledAttributes(attrs, E5.a_2.e, defStyleAttr, 2131951923);
        // Only an explicit value at index 3 replaces the builder's corner size.
        if (attributes.hasValue(3)) {
            float cornerRadius = attributes.getDimension(3, 0f);
            builder.d(cornerRadius);
        }
        foregroundDefault = new h_2();
        setShapeAppearance(builder.a());
        checkedInterpolator =
                Y1.d_2.L(
                        card.getContext(), 2130969493, F5.a_2.a);
        checkedDuration =
                Y1.d_2.K(card.getContext(), 2130969483, 300);
        uncheckedDuration =
                Y1.d_2.K(card.getContext(), 2130969482, 300);
        attributes.recycle();
    }

    /**
     * Takes the largest edgeInset over the four corners, pairing each edge object (a to d) with
     * that corner's size from the background; corners giving 0, 0, 0 and 2.93 yield 2.93.
     */
    public final float getMaxShadowInset() {
        B_2 topLeft = shapeAppearance.a;
        h_2 background = backgroundDrawable;
        float edge = Math.max(edgeInset(topLeft, background.h()), edgeInset(shapeAppearance.b, background.a.a.f.a(background.g())));
        return Math.max(edge, Math.max(edgeInset(shapeAppearance.c, background.a.a.g.a(background.g())), edgeInset(shapeAppearance.d, background.a.a.h.a(background.g()))));
    }

    /**
     * The ripple mask shares the current shape, and the checked icon sits on top as layer 2.
     */
    public final LayerDrawable buildLayers() {
        if (rippleDrawable == null) {
            rippleMask = new h_2(shapeAppearance);
            rippleDrawable = new RippleDrawable(rippleColor, null, rippleMask);
        }
        if (layers == null) {
            Drawable[] layerDrawables = new Drawable[3];
            layerDrawables[0] = rippleDrawable;
            layerDrawables[1] = foregroundDefault;
            layerDrawables[2] = checkedIconDrawable;
            layers = new LayerDrawable(layerDrawables);
            // The id lets setCheckedIcon swap layer 2 without rebuilding the stack.
            layers.setId(2, R.id.mtrl_card_checked_layer_id);
        }
        return layers;
    }

    /**
     * Without compat padding both insets are 0; with max elevation 4 and shadow inset 2.93, vInset
     * = ceil(6 + 2.93) = 9 and hInset = ceil(4 + 2.93) = 7.
     */
    public final CardInsetDrawable wrapWithInset(Drawable background) {
        int vInset = 0, hInset = 0;
        MaterialCardView card = cardView;
        if (card.getUseCompatPadding()) {
            final float maxShadowInset = shouldAddCompatPadding() ? getMaxShadowInset() : 0;
            vInset = (int) Math.ceil(card.getMaxCardElevation() * 1.5f + maxShadowInset);
            hInset = (int) Math.ceil(card.getMaxCardElevation() + maxShadowInset);
        }
        return new CardInsetDrawable(background, hInset, vInset, hInset, vInset);
    }

    /**
     * w is the total vertical inset taken from heightDiff and h the total horizontal one taken
     * from widthDiff; with elevation 4 and no shadow inset, w = 12 and h = 8.
     */
    public final void updateLayerInsets(int widthDiff, int heightDiff) {
        // Non-clickable cards never build layers, so there is nothing to place.
        if (layers == null)
            return;

        MaterialCardView card = cardView;
        int w = 0, h = 0;
        if (card.getUseCompatPadding()) {
            final float maxShadowInset = shouldAddCompatPadding() ? getMaxShadowInset() : 0;
            w = (int) Math.ceil((card.getMaxCardElevation() * 1.5f + maxShadowInset) * 2);
            h = (int) Math.ceil((card.getMaxCardElevation() + maxShadowInset) * 2);
        }
        // Gravity.END carries the relative flag, so plain RIGHT does not match. With END,
        // widthDiff 200, paddings 16 and h 8, left = 200 - 32 - 8 = 160 and right = 16.
        int left = (gravity & Gravity.END) == Gravity.END
                ? widthDiff - paddingLeft - paddingRight - h : paddingLeft;
        int bottom = (gravity & Gravity.BOTTOM) == Gravity.BOTTOM
                ? paddingLeft : heightDiff - paddingLeft - paddingRight - w;
        int right = (gravity & Gravity.END) == Gravity.END
                ? paddingLeft : widthDiff - paddingLeft - paddingRight - h;
        int top = (gravity & Gravity.BOTTOM) == Gravity.BOTTOM
                ? heightDiff - paddingLeft - paddingRight - w : paddingLeft;
        WeakHashMap its = V_2.a;
        int endDrawableLeft, endDrawableRight;
        // In RTL the left and right insets swap, so END lands on the left edge.
        if (card.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            endDrawableLeft = right;
            endDrawableRight = left;
        } else {
            endDrawableLeft = left;
            endDrawableRight = right;
        }
        layers.setLayerInset(2, endDrawableLeft, top, endDrawableRight, bottom);
    }

    /**
     * The first flag picks the target (visible or hidden), the second picks animated or immediate.
     * Starting from progress 0.25 toward visible, f = 0.75 and the duration is 300 * 0.75 = 225
     * ms.
     */
    public final void animateCheckedIcon(boolean animate, boolean anim) {
        final Drawable checked = checkedIconDrawable;
        // With no checked icon this does nothing and checkedProgress stays as it is.
        if (checked != null) {
            float toAlpha = 0f;
            if (anim) {
                if (animate)
                    toAlpha = 1f;
                float f = (animate ? 1 - checkedProgress : checkedProgress);
                if (checkAnimator != null) {
                    // Cancelled first so two animators never write alpha together; the new one
                    // starts from the progress the old one reached.
                    checkAnimator.cancel();
                    checkAnimator = null;
                }
                checkAnimator = ValueAnimator.ofFloat(checkedProgress, toAlpha);
                checkAnimator.addUpdateListener(new CardAnimatorListener(0, this));
                checkAnimator.setInterpolator(checkedInterpolator);
                checkAnimator.setDuration((long)((animate? checkedDuration:uncheckedDuration) * f));
                checkAnimator.start();
            } else {
                checked.setAlpha(animate ? 255 : 0);
                // toAlpha is still 0 here, so progress becomes exactly 1 or 0.
                checkedProgress = animate ? 1f : toAlpha;
            }
        }
    }

    public final void setCheckedIcon(Drawable icon) {
        if (icon != null) {
            // mutate() keeps the tint from reaching other drawables that share the icon's state;
            // the icon then snaps to the card's current checked state without animating.
            checkedIconDrawable = icon.mutate();
            checkedIconDrawable.setTintList(checkedIconTint);
            animateCheckedIcon(cardView.isChecked(), false);
        } else
            checkedIconDrawable = legacyBackground;
        // Replace the checked icon layer if the layers were already built
        if (layers != null)
            layers.setDrawableByLayerId(R.id.mtrl_card_checked_layer_id, checkedIconDrawable);
    }

    public final void setShapeAppearance(l_2 shapeAppearance) {
        this.shapeAppearance = shapeAppearance;
        h_2 background = backgroundDrawable;
        background.setShapeAppearanceModel(shapeAppearance);
        background.w = !background.k();
        if (foregroundDefault != null)
            foregroundDefault.setShapeAppearanceModel(shapeAppearance);
        if (rippleMask != null)
            rippleMask.setShapeAppearanceModel(shapeAppearance);
    }

    /**
     * All three must hold: prevent corner overlap, background k() and compat padding.
     */
    public final boolean shouldAddCompatPadding() {
        CardView card = cardView;
        return card.getPreventCornerOverlap() && backgroundDrawable.k() && card.getUseCompatPadding();
    }

    /**
     * Climbs parents while a view duplicates its parent's state, then answers with the
     * clickability of the view where the climb stops; a clickable card returns at once.
     */
    public final boolean isClickableCard() {
        View v = cardView;
        if (v.isClickable())
            return true;
        while (v.isDuplicateParentStateEnabled() && v.getParent() instanceof View)
            v = (View) v.getParent();
        return v.isClickable();
    }

    public final void updateForeground() {
        final Drawable old = foreground;
        Drawable updated = isClickableCard() ? buildLayers():foregroundDefault;
        foreground = updated;
        // An existing InsetDrawable is reused by swapping its inner drawable, which keeps its
        // inset sizes; otherwise a new wrapper is made.
        if (old != updated) {
            MaterialCardView card = cardView;
            if (card.getForeground() instanceof InsetDrawable)
                ((InsetDrawable)card.getForeground()).setDrawable(updated);
            else
                card.setForeground(wrapWithInset(updated));
        }
    }

    public final void updateContentPadding() {
        MaterialCardView card = cardView;
        // && binds before ||, so the inset applies when (prevent overlap and not k()) or
        // shouldAddCompatPadding(); inset 2.93 minus 2.93 for radius 10 gives 0, and the int cast
        // truncates.
        int offset = (int) ((card.getPreventCornerOverlap() && !backgroundDrawable.k() || shouldAddCompatPadding() ? getMaxShadowInset() : 0) -
                (card.getPreventCornerOverlap() && card.getUseCompatPadding() ? (float) ((1 - cosOf45Degrees) * card.getCardViewRadius()) : 0));
        Rect bounds = contentBounds;
        card.setAncestorContentPadding(bounds.left + offset, bounds.top + offset, bounds.right + offset, bounds.bottom + offset);
    }

    /**
     * The foreground is always rewrapped in a new inset drawable.
     */
    public final void updateBackground() {
        if (!pendingBackground)
            cardView.setBackgroundInternal(wrapWithInset(backgroundDrawable));
        cardView.setForeground(wrapWithInset(foreground));
    }
}
