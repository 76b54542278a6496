/*
 * Kotlin function that binds a fragment and a string, then passes them with the String argument to
 * one of two ReaderFragment handlers picked by the int given at construction.
 */
package hk.obnelor.elibraryplusreader.presentation.reader;

import kotlin.jvm.functions.Function1;

public final class ReaderTextInvoker implements Function1 {
    // Selects which ReaderFragment handler this instance forwards to.
    public final int kind;
    public final ReaderFragment fragment;
    public final String text;

    public ReaderTextInvoker(ReaderFragment readerFragment, String str, int i) {
        this.kind = i;
        this.fragment = readerFragment;
        this.text = str;
    }

    @Override
    public final Object invoke(Object obj) {
        // Kind 0 saves a highlight note; every other value goes to handleTextResult. Either branch
        // casts the argument to String.
        switch (this.kind) {
            case 0:
                String str = this.text;
                return ReaderFragment.saveHighlightNoteAction(this.fragment, str, (String) obj);
            default:
                return ReaderFragment.handleTextResult(this.fragment, this.text, (String) obj);
        }
    }
}
