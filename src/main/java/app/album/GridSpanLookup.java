/*
 * Tells a grid how many columns each item spans, based on the item's view type from the owning
 * fragment's adapter.
 */
package app.album;

import androidx.fragment.app.Fragment;

import app.ebook.AlbumGridFragment;

import androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup;

public final class GridSpanLookup extends SpanSizeLookup {

    public final int mode;
    public final Fragment owner;

    public GridSpanLookup(Fragment frag, int mode) {
        this.mode = mode;
        this.owner = frag;
    }

    @Override
    public final int getSpanSize(int position) {
        // Mode 0 expects an AlbumPhotoFragment owner: types with remainder 0 or 1 by 5 span 4,
        // e.g. type 6 spans 4, type 7 spans 1.
        switch (mode) {

            case 0:
                AlbumPhotoFragment app = (AlbumPhotoFragment) owner;
                if (app.adapter.getItemViewType(position) % 5 == 0
                        || app.adapter.getItemViewType(position) % 5 == 1) {
                    return 4;
                } else {
                    return 1;
                }

            // Other modes expect an AlbumGridFragment owner, whose type-2 items fill its whole
            // spanCount row.
            default:
                AlbumGridFragment agf = (AlbumGridFragment) owner;
                return (agf.adapter.getItemViewType(position) == 2) ? agf.spanCount : 1;
        }
    }

}
