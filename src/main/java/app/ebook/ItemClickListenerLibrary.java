package app.ebook;

import com.youth.banner.adapter.BannerAdapter;

// A library branch that was merged into ItemClickListener.onClick and moved out of it, unchanged:
// the Banner library's item click (a synthetic lambda of its adapter); nothing in the app builds
// that kind. This file is not compiled (tools/left-out.txt).
class ItemClickListenerLibrary {
    public Object item;
    public int position;
    public int count;
    public androidx.recyclerview.widget.RecyclerView.Adapter adapter;

    public void onClick(android.view.View view) {
        switch (count) {
            default: {
                int pos = this.position;
                BannerAdapter.a((BannerAdapter) this.adapter, this.item, pos, view);
                return;
            }
        }
    }
}
