/*
 * Click listener for the reader settings sheet that forwards to the display-mode handler or the
 * theme handler. The constructor overload chosen, by the order of its arguments, decides which
 * handler runs.
 */
package hk.obnelor.elibraryplusreader.presentation.reader;

import android.view.View;

import hk.obnelor.elibraryplusreader.databinding.ElprBottomSheetReaderSettingsBinding;

public final class ReaderSettingsClickListener implements View.OnClickListener {
    // 0 when built with (binding, sheet), 1 when built with (sheet, binding).
    public final int kind;
    public final ElprBottomSheetReaderSettingsBinding binding;
    public final ReaderSettingsBottomSheet sheet;

    public ReaderSettingsClickListener(ElprBottomSheetReaderSettingsBinding elprBottomSheetReaderSettingsBinding, ReaderSettingsBottomSheet readerSettingsBottomSheet) {
        this.kind = 0;
        this.binding = elprBottomSheetReaderSettingsBinding;
        this.sheet = readerSettingsBottomSheet;
    }

    @Override
    public final void onClick(View view) {
        // Only the two constructors set kind, so it is always 0 or 1, and the default branch means
        // kind 1, the theme handler.
        switch (this.kind) {
            case 0:
                // Both handlers receive the binding before the sheet, whichever constructor built
                // this instance.
                ReaderSettingsBottomSheet.onDisplayModeClicked(this.binding, this.sheet, view);
                return;
            default:
                ReaderSettingsBottomSheet.onThemeClicked(this.binding, this.sheet, view);
                return;
        }
    }

    /**
     * The same two arguments in the reverse order select onThemeClicked instead of
     * onDisplayModeClicked.
     */
    public ReaderSettingsClickListener(ReaderSettingsBottomSheet readerSettingsBottomSheet, ElprBottomSheetReaderSettingsBinding elprBottomSheetReaderSettingsBinding) {
        this.kind = 1;
        this.sheet = readerSettingsBottomSheet;
        this.binding = elprBottomSheetReaderSettingsBinding;
    }
}
