/*
 * Stateless long-click listener that passes the view to ReaderFragment.handleLongClick and returns
 * its boolean, which Android reads as whether the long click was consumed.
 */
package hk.obnelor.elibraryplusreader.presentation.reader;

import android.view.View;

public final class ReaderLongClickListener implements View.OnLongClickListener {
    @Override
    public final boolean onLongClick(View view) {
        return ReaderFragment.handleLongClick(view);
    }
}
