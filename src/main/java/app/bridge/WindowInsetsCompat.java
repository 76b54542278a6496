package app.bridge;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import app.graphics.Insets;

import java.util.Objects;
import java.util.WeakHashMap;

/**
 * Helper for accessing features in {@link android.view.WindowInsets} in a backwards compatible
 * fashion.
 */
public final class WindowInsetsCompat {
    /**
     * Chosen once, when the class is first loaded, from the running SDK level.
     */
    public static WindowInsetsCompat CONSUMED;

    public final WindowInsetsImpl mImpl;

    static {
        if (Build.VERSION.SDK_INT >= 34) {
            CONSUMED = Api34Impl.CONSUMED;
        } else if (Build.VERSION.SDK_INT >= 30) {
            CONSUMED = Api30Impl.CONSUMED;
        } else {
            CONSUMED = WindowInsetsImpl.CONSUMED;
        }
    }

    /**
     * Construct a new WindowInsetsCompat, copying all values from a source WindowInsetsCompat.
     *
     * @param src Source data to copy, or null for an empty instance.
     */
    public WindowInsetsCompat(WindowInsetsCompat src) {
        // A null source gives an empty base WindowInsetsImpl. Otherwise the copy keeps the
        // source's impl class, but only if the running SDK level also supports it. Checks go
        // newest first and the first match wins.
        if (src != null) {
            final WindowInsetsImpl impl = src.mImpl;
            if (Build.VERSION.SDK_INT >= 34 && impl instanceof Api34Impl) {
                mImpl = new Api34Impl(this, (Api34Impl) impl);
            } else if (Build.VERSION.SDK_INT >= 30 && impl instanceof Api30Impl) {
                mImpl = new Api30Impl(this, (Api30Impl) impl);
            } else if (Build.VERSION.SDK_INT >= 29 && impl instanceof Api29Impl) {
                mImpl = new Api29Impl(this, (Api29Impl) impl);
            } else if (Build.VERSION.SDK_INT >= 28 && impl instanceof Api28Impl) {
                mImpl = new Api28Impl(this, (Api28Impl) impl);
            } else if (impl instanceof LegacyImpl) {
                mImpl = new LegacyImpl(this, (LegacyImpl) impl);
            } else if (impl instanceof ConsumedImpl) {
                mImpl = new ConsumedImpl(this, (ConsumedImpl) impl);
            } else {
                mImpl = new WindowInsetsImpl(this);
            }
            // Runs only after mImpl is assigned. It receives this, and the final mImpl field would
            // still be null before that.
            impl.copyWindowDataInto(this);
        } else {
            mImpl = new WindowInsetsImpl(this);
        }
    }

    /**
     * Construct a new WindowInsetsCompat from a framework WindowInsets.
     */
    public WindowInsetsCompat(WindowInsets insets) {
        // Newest supported impl first; below SDK 28 the LegacyImpl wraps the framework insets.
        if (Build.VERSION.SDK_INT >= 34) {
            mImpl = new Api34Impl(this, insets);
        } else if (Build.VERSION.SDK_INT >= 30) {
            mImpl = new Api30Impl(this, insets);
        } else if (Build.VERSION.SDK_INT >= 29) {
            mImpl = new Api29Impl(this, insets);
        } else if (Build.VERSION.SDK_INT >= 28) {
            mImpl = new Api28Impl(this, insets);
        } else {
            mImpl = new LegacyImpl(this, insets);
        }
    }

    /**
     * Each side is reduced by the given amount and clamped at zero. For example, left 10 minus 4
     * gives 6, and left 10 minus 15 gives 0.
     */
    public static Insets subtract(Insets insets, int left, int top, int right, int bottom) {
        int newLeft = Math.max(0, insets.left - left);
        int newTop = Math.max(0, insets.top - top);
        int newRight = Math.max(0, insets.right - right);
        int newBottom = Math.max(0, insets.bottom - bottom);
        return ((newLeft == insets.left)  && (newTop == insets.top) && (newRight == insets.right)
                && (newBottom == insets.bottom)) ? insets
                : Insets.of(newLeft, newTop, newRight, newBottom);
    }

    /**
     * requireNonNull throws NullPointerException for null insets. Root insets, root view bounds
     * and system UI flags are added only when the view is non-null and attached to a window.
     */
    public static WindowInsetsCompat attachToView(final View view,
                                                  WindowInsets insets) {
        final WindowInsetsCompat compatInsets = new WindowInsetsCompat(Objects.requireNonNull(insets));

        if (view != null && view.isAttachedToWindow()) {
            WeakHashMap viewMap = ViewTags.viewMap;
            WindowInsetsCompat rootInsets = RootInsets.getRootInsets(view);
            WindowInsetsImpl impl = compatInsets.mImpl;
            impl.setRootWindowInsets(rootInsets);
            impl.copyRootViewBounds(view.getRootView());
            impl.setRootViewFlags(view.getWindowSystemUiVisibility());
        }

        return compatInsets;
    }

    /**
     * Returns the bottom inset in pixels.
     */
    public final int getBottom() {
        return mImpl.getInsets().bottom;
    }

    /**
     * Returns the left inset in pixels.
     */
    public final int getLeft() {
        return mImpl.getInsets().left;
    }

    /**
     * Returns a copy of these insets with the given inset values.
     *
     * @param left New left inset value in pixels
     * @param top New top inset value in pixels
     * @param right New right inset value in pixels
     * @param bottom New bottom inset value in pixels
     */
    public final WindowInsetsCompat withInsets(int left, int top, int right, int bottom) {
        // The builder matches the SDK level, newest first. Below 29 the LegacyBuilder is used, and
        // this instance is never modified.
        InsetsBuilder insetsBuilder;
        if (Build.VERSION.SDK_INT >= 34) {
            insetsBuilder = new Api34Builder(this);
        } else if (Build.VERSION.SDK_INT >= 30) {
            insetsBuilder = new Api30Builder(this);
        } else if (Build.VERSION.SDK_INT >= 29) {
            insetsBuilder = new Api29Builder(this);
        } else {
            insetsBuilder = new LegacyBuilder(this);
        }
        insetsBuilder.setInsets(Insets.of(left, top, right, bottom));
        return insetsBuilder.build();
    }

    /**
     * Returns the right inset in pixels.
     */
    public final int getRight() {
        return mImpl.getInsets().right;
    }

    /**
     * Returns the top inset in pixels.
     */
    public final int getTop() {
        return mImpl.getInsets().top;
    }

    /**
     * Returns the platform insets only when the impl is a ConsumedImpl; any other impl yields
     * null.
     */
    public final WindowInsets toWindowInsets() {
        final WindowInsetsImpl impl = mImpl;
        if (impl instanceof ConsumedImpl) {
            return ((ConsumedImpl) impl).mPlatformInsets;
        }
        return null;
    }

    @Override
    public final int hashCode() {
        // Returns 0 for a null impl, which matches equals, since Objects.equals treats two null
        // impls as equal.
        return mImpl == null ? 0 : mImpl.hashCode();
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof WindowInsetsCompat)) return false;
        WindowInsetsCompat other = (WindowInsetsCompat) o;
        // Equality depends only on the impl, not on the wrapper instance.
        return Objects.equals(mImpl, other.mImpl);
    }
}
