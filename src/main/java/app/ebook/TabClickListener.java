package app.ebook;

import android.view.View;

/**
 * Click listener for the two buttons on {@link ELibraryLandingFragment}: one
 * opens the eBook page, the other the book tabs.
 */
public final class TabClickListener implements View.OnClickListener {

    /**
     * The landing fragment whose navigation methods this click calls.
     */
    public final ELibraryLandingFragment owner;
    /**
     * Only 0 is special; every other value opens the book tabs.
     */
    public final int action;

    public TabClickListener(ELibraryLandingFragment owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // action 0 opens the eBook page, any other value the book tabs
        if (this.action == 0) {
            owner.openEBookPage(true);
        } else {
            owner.openBookTabs(true);
        }
    }
}
