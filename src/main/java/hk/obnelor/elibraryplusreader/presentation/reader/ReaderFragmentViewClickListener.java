/*
 * Implements a click listener that routes each click to one of twenty-seven static handlers,
 * picked by the int given at construction. Twenty-six of them live on ReaderFragment and one lives
 * on ReaderSettingsBottomSheet. The fragment is stored as a plain Fragment and cast to the
 * handler's expected type only when a click arrives.
 */
package hk.obnelor.elibraryplusreader.presentation.reader;

import android.view.View;

import androidx.fragment.app.Fragment;

public final class ReaderFragmentViewClickListener implements View.OnClickListener {
    // Selects which click handler this instance forwards to; the last one targets the settings sheet.
    public final int kind;
    /**
     * Typed as Fragment so that one class can serve both ReaderFragment and
     * ReaderSettingsBottomSheet handlers. The cast in onClick must match the kind: a
     * ReaderSettingsBottomSheet paired with kind 3 throws ClassCastException on the first click.
     */
    public final Fragment fragment;

    /**
     * No check ties the kind to the fragment's actual class here, so a mismatch surfaces only in
     * onClick.
     */
    public ReaderFragmentViewClickListener(Fragment fragment, int i) {
        this.kind = i;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        int i = this.kind;
        Fragment fragment = this.fragment;
        // Kinds 0 to 25 cast to ReaderFragment; for example, kind 4 calls onTopBarMoreButtonClick
        // and kind 24 calls onToolBarButtonClicked.
        switch (i) {
            case 0:
                ReaderFragment.onShowBookmarkPaletteClick((ReaderFragment) fragment, view);
                return;
            case 1:
                ReaderFragment.onBookmarkPaletteButtonClick((ReaderFragment) fragment, view);
                return;
            case 2:
                ReaderFragment.onControlClick((ReaderFragment) fragment, view);
                return;
            case 3:
                ReaderFragment.onActionClick((ReaderFragment) fragment, view);
                return;
            case 4:
                ReaderFragment.onTopBarMoreButtonClick((ReaderFragment) fragment, view);
                return;
            case 5:
                ReaderFragment.onItemClick((ReaderFragment) fragment, view);
                return;
            case 6:
                ReaderFragment.onIconClick((ReaderFragment) fragment, view);
                return;
            case 7:
                ReaderFragment.onLabelClick((ReaderFragment) fragment, view);
                return;
            case 8:
                ReaderFragment.onTopBarPopMenuItemClick((ReaderFragment) fragment, view);
                return;
            case 9:
                ReaderFragment.onTopBarPopMenuButtonClick((ReaderFragment) fragment, view);
                return;
            case 10:
                ReaderFragment.onButtonClick((ReaderFragment) fragment, view);
                return;
            case 11:
                ReaderFragment.onNavigationButtonClick((ReaderFragment) fragment, view);
                return;
            case 12:
                ReaderFragment.onNavigationButtonClicked((ReaderFragment) fragment, view);
                return;
            case 13:
                ReaderFragment.onViewClick((ReaderFragment) fragment, view);
                return;
            case 14:
                ReaderFragment.onAreaClick((ReaderFragment) fragment, view);
                return;
            case 15:
                ReaderFragment.onRowClick((ReaderFragment) fragment, view);
                return;
            case 16:
                ReaderFragment.onCellClick((ReaderFragment) fragment, view);
                return;
            case 17:
                ReaderFragment.onTileClick((ReaderFragment) fragment, view);
                return;
            case 18:
                ReaderFragment.onBadgeClick((ReaderFragment) fragment, view);
                return;
            case 19:
                ReaderFragment.onChipClick((ReaderFragment) fragment, view);
                return;
            case 20:
                ReaderFragment.onToggleClick((ReaderFragment) fragment, view);
                return;
            case 21:
                ReaderFragment.onLinkClick((ReaderFragment) fragment, view);
                return;
            case 22:
                ReaderFragment.onToolbarClick((ReaderFragment) fragment, view);
                return;
            case 23:
                ReaderFragment.onTabClick((ReaderFragment) fragment, view);
                return;
            case 24:
                ReaderFragment.onToolBarButtonClicked((ReaderFragment) fragment, view);
                return;
            case 25:
                ReaderFragment.onCardClick((ReaderFragment) fragment, view);
                return;
            // Any kind above 25, or a negative one, reaches this branch, which needs the fragment
            // to be a ReaderSettingsBottomSheet.
            default:
                ReaderSettingsBottomSheet.onFontSizeClicked((ReaderSettingsBottomSheet) fragment, view);
                return;
        }
    }
}
