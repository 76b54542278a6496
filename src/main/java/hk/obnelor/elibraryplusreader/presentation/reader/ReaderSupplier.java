/*
 * No-argument function that runs one of four ReaderFragment steps on the stored fragment by kind
 * and returns that step's result. 0 runs afterPageChanged, 1 scheduleHighlightRestore, 2
 * onNavigatorReady, and any other value onContentLoaded.
 */
package hk.obnelor.elibraryplusreader.presentation.reader;

import kotlin.jvm.functions.Function0;

public final class ReaderSupplier implements Function0 {
    public final int kind;
    public final ReaderFragment fragment;

    public ReaderSupplier(ReaderFragment readerFragment, int i) {
        this.kind = i;
        this.fragment = readerFragment;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return ReaderFragment$readiumListener$1$onPageChanged$1.afterPageChanged(this.fragment);
            case 1:
                return ReaderFragment$setupReadiumNavigator$4.scheduleHighlightRestore(this.fragment);
            case 2:
                return ReaderFragment.onNavigatorReady(this.fragment);
            // Kind 3 lands here, and so does any other value outside 0 to 2.
            default:
                return ReaderFragment.onContentLoaded(this.fragment);
        }
    }
}
