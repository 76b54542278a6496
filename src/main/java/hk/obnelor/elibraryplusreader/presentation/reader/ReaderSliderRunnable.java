/*
 * Runnable that moves the stored ReaderFragment to the stored Locator through a
 * ReaderFragment$setupSliderTouchListener$1 helper. Kind 0 calls goToLocator and any other kind
 * calls goToLocatorWithLoadingState.
 */
package hk.obnelor.elibraryplusreader.presentation.reader;

import org.readium.r2.shared.publication.Locator;

public final class ReaderSliderRunnable implements Runnable {
    public final int kind;
    public final ReaderFragment fragment;
    public final Locator locator;

    /**
     * The Locator is captured at construction, so the runnable goes to the position known then,
     * not one read when it runs.
     */
    public ReaderSliderRunnable(ReaderFragment readerFragment, Locator locator, int i) {
        this.kind = i;
        this.fragment = readerFragment;
        this.locator = locator;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ReaderFragment$setupSliderTouchListener$1.goToLocator(this.fragment, this.locator);
                break;
            default:
                ReaderFragment$setupSliderTouchListener$1.goToLocatorWithLoadingState(this.fragment, this.locator);
                break;
        }
    }
}
