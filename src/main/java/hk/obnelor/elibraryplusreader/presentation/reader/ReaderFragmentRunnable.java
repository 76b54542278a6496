/*
 * Runnable that runs one of eight fragment tasks with no arguments beyond the fragment, picking
 * the task from the int given at construction.
 */
package hk.obnelor.elibraryplusreader.presentation.reader;

public final class ReaderFragmentRunnable implements Runnable {
    // Selects which ReaderFragment task this instance runs.
    public final int kind;
    public final ReaderFragment fragment;

    public ReaderFragmentRunnable(ReaderFragment readerFragment, int i) {
        this.kind = i;
        this.fragment = readerFragment;
    }

    @Override
    public final void run() {
        // Kinds 0 to 6 call ReaderFragment statics; for example, kind 4 calls
        // handleConfigurationChanged.
        switch (this.kind) {
            case 0:
                ReaderFragment.runDeferredAction(this.fragment);
                return;
            case 1:
                ReaderFragment.runDeferredUpdate(this.fragment);
                return;
            case 2:
                ReaderFragment.runDeferredRefresh(this.fragment);
                return;
            case 3:
                ReaderFragment.runDeferredLayout(this.fragment);
                return;
            case 4:
                ReaderFragment.handleConfigurationChanged(this.fragment);
                return;
            case 5:
                ReaderFragment.handleEmptyAreaTap2(this.fragment);
                return;
            case 6:
                ReaderFragment.runDeferredCheck(this.fragment);
                return;
            // Every other kind calls handleLoadingTimeout on
            // ReaderFragment$startLoadingTimeout$1$1 rather than on ReaderFragment, still passing
            // the fragment.
            default:
                ReaderFragment$startLoadingTimeout$1$1.handleLoadingTimeout(this.fragment);
                return;
        }
    }
}
