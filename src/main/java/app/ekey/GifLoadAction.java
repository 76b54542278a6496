/*
 * An AnimationListener that acts when a GIF animation completes. Kinds 0 and 1 pass VISIBLE or
 * INVISIBLE for the view to the owning EKeyFragment's setSlotGif. Any other kind puts the loading
 * animation on an EKeyManager's GIF view. Owner must match kind, because each branch casts it
 * without checking.
 */
package app.ekey;

import android.view.View;

import pl.droidsonroids.gif.AnimationListener;
import app.home.EKeyManager;
import com.ralravik.eclassstudent.R;
import pl.droidsonroids.gif.GifImageView;

public final class GifLoadAction implements AnimationListener {
    public final int kind;
    public final Object owner;
    public final View view;

    public GifLoadAction(View view, int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onAnimationCompleted(int loopNumber) {
        switch (this.kind) {
            case 0:
                EKeyFragment.setSlotGif(((EKeyFragment)this.owner), this.view, View.VISIBLE);
                break;
            case 1:
                EKeyFragment.setSlotGif(((EKeyFragment)this.owner), this.view, View.INVISIBLE);
                break;
            default:
                GifImageView gifView = (GifImageView)this.view;
                EKeyManager manager = (EKeyManager)this.owner;
                try {
                    // Building a GifDrawable from a resource can throw IOException. The catch only
                    // prints the trace, so the view keeps its previous image.
                    pl.droidsonroids.gif.GifDrawable drawable = new pl.droidsonroids.gif.GifDrawable(manager.hostFragment.getResources(), R.drawable.eclass_ekey_loading);
                    // The drawable is given a kind-2 ClickableViewAction, whose onAnimationCompleted makes
                    // gifView clickable.
                    drawable.addAnimationListener(new ClickableViewAction(gifView, 2));
                    gifView.setImageDrawable(drawable);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
