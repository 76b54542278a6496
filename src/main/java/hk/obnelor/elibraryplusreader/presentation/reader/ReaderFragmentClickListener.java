/*
 * Implements a single Android click listener that forwards each click to one of twelve static
 * ReaderFragment handlers. The int chosen at construction picks the handler, and the stored text
 * is passed along with the clicked view. The listener holds no state beyond its three final
 * fields, so one instance can be reused for repeated clicks.
 */
package hk.obnelor.elibraryplusreader.presentation.reader;

import android.view.View;

public final class ReaderFragmentClickListener implements View.OnClickListener {
    // Selects which ReaderFragment click handler this instance forwards to.
    public final int kind;
    public final ReaderFragment fragment;
    /**
     * Passed unchanged as the middle argument to whichever handler runs; no branch reads or checks
     * it here.
     */
    public final String text;

    /**
     * The constructor takes the kind last, after the fragment and text, although it is stored
     * first.
     */
    public ReaderFragmentClickListener(ReaderFragment readerFragment, String str, int i) {
        this.kind = i;
        this.fragment = readerFragment;
        this.text = str;
    }

    @Override
    public final void onClick(View view) {
        // Kinds 0 through 10 each map to one named handler; for example, kind 9 calls
        // onHighlightPaletteClick and kind 10 calls showHighlightPaletteAction.
        switch (this.kind) {
            case 0:
                ReaderFragment.onTextActionClick(this.fragment, this.text, view);
                return;
            case 1:
                ReaderFragment.onTextOptionClick(this.fragment, this.text, view);
                return;
            case 2:
                ReaderFragment.onHighlightPaletteOptionClick(this.fragment, this.text, view);
                return;
            case 3:
                ReaderFragment.onTextItemClick(this.fragment, this.text, view);
                return;
            case 4:
                ReaderFragment.onTextEntryClick(this.fragment, this.text, view);
                return;
            case 5:
                ReaderFragment.onHighlightPaletteClicked(this.fragment, this.text, view);
                return;
            case 6:
                ReaderFragment.onFirstRowPaletteButtonClick(this.fragment, this.text, view);
                return;
            case 7:
                ReaderFragment.onTextChoiceClick(this.fragment, this.text, view);
                return;
            case 8:
                ReaderFragment.onTextButtonClick(this.fragment, this.text, view);
                return;
            case 9:
                ReaderFragment.onHighlightPaletteClick(this.fragment, this.text, view);
                return;
            case 10:
                ReaderFragment.showHighlightPaletteAction(this.fragment, this.text, view);
                return;
            // Any kind outside 0 to 10, such as 11, 42 or -1, lands here and calls
            // onHighlightPaletteButtonClick.
            default:
                ReaderFragment.onHighlightPaletteButtonClick(this.fragment, this.text, view);
                return;
        }
    }
}
