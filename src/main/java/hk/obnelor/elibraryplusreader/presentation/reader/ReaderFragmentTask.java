/*
 * Runnable that passes a fragment, a string and a no-argument callback to one of two book-info
 * HTML injectors, picking the injector from the int given at construction.
 */
package hk.obnelor.elibraryplusreader.presentation.reader;

import kotlin.jvm.functions.Function0;

public final class ReaderFragmentTask implements Runnable {
    // Selects which ReaderFragment task this instance runs.
    public final int kind;
    public final ReaderFragment fragment;
    public final String text;
    public final Function0 callback;

    public ReaderFragmentTask(ReaderFragment readerFragment, String str, Function0 function0, int i) {
        this.kind = i;
        this.fragment = readerFragment;
        this.text = str;
        this.callback = function0;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // The callback is passed before the text, the reverse of the constructor's order,
                // and kind 0 is the only value that selects the non-interactive variant.
                ReaderFragment.injectBookInfoHtml(this.fragment, this.callback, this.text);
                return;
            default:
                ReaderFragment.injectBookInfoHtmlForInteractiveBook(this.fragment, this.callback, this.text);
                return;
        }
    }
}
