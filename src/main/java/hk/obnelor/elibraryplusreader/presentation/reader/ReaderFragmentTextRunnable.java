/*
 * Runnable that hands a fragment and a string to one of two text-update methods on ReaderFragment.
 * The constructor overload called, rather than an explicit int, decides which method runs.
 */
package hk.obnelor.elibraryplusreader.presentation.reader;

public final class ReaderFragmentTextRunnable implements Runnable {
    // 0 when built with (fragment, text), 1 when built with (text, fragment).
    public final int kind;
    public final ReaderFragment fragment;
    public final String text;

    public ReaderFragmentTextRunnable(ReaderFragment readerFragment, String str) {
        this.kind = 0;
        this.fragment = readerFragment;
        this.text = str;
    }

    @Override
    public final void run() {
        // Only the two constructors set kind, so it is always 0 or 1, and the default branch
        // therefore means kind 1.
        switch (this.kind) {
            case 0:
                ReaderFragment.postTextUpdate(this.fragment, this.text);
                return;
            default:
                ReaderFragment.applyTextUpdate(this.fragment, this.text);
                return;
        }
    }

    public ReaderFragmentTextRunnable(String str, ReaderFragment readerFragment) {
        this.kind = 1;
        this.text = str;
        this.fragment = readerFragment;
    }
}
