package app.ekey;

import android.view.View;

import app.callback.Callback2;
import app.home.EKeyManager;
import com.ralravik.eclassstudent.R;
import pl.droidsonroids.gif.GifImageView;

/**
 * The kind selects the action. Kinds 0 and 1 pass a visibility value for the view to
 * EKeyFragment.setSlotGif. Any other kind loads the loading animation, so the view must be a
 * GifImageView and the owner an EKeyManager.
 */
public final class GifLoadAction implements Callback2 {
    public final int kind;
    public final Object owner;
    public final View view;

    public GifLoadAction(View view, int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onComplete() {
        switch (this.kind) {
            case 0:
                // 0 is View.VISIBLE.
                EKeyFragment.setSlotGif(((EKeyFragment)this.owner), this.view, 0);
                break;
            case 1:
                EKeyFragment.setSlotGif(((EKeyFragment)this.owner), this.view, View.INVISIBLE);
                break;
            default:
                GifImageView gifView = (GifImageView)this.view;
                EKeyManager manager = (EKeyManager)this.owner;
                try {
                    pl.droidsonroids.gif.c_2 drawable = new pl.droidsonroids.gif.c_2(manager.hostFragment.getResources(), R.drawable.eclass_ekey_loading);
                    // The drawable is given a kind-2 ClickableViewAction, whose onComplete makes
                    // gifView clickable.
                    drawable.a(new ClickableViewAction(gifView, 2));
                    gifView.setImageDrawable(drawable);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
