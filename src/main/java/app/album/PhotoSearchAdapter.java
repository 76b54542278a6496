/*
 * Lists albums in a headered RecyclerView section and offers filtering through SearchFilter. items
 * is the list currently shown and allItems the list given at construction. Both start as the same
 * list, and getItemCount follows items. Each row shows the album title, its date as yyyy-MM-dd and
 * an image loaded from baseUrl plus the album's image path, and the header shows emptyText.
 */
package app.album;

import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Album;
import app.section.HeaderedSection;
import com.android.volley.toolbox.ImageLoader;

import com.ralravik.eclassstudent.R;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public final class PhotoSearchAdapter extends HeaderedSection implements Filterable {
    public final ArrayList<Album> allItems;
    public final String baseUrl;
    public final ImageLoader imageLoader;
    public OnSelectListener filterListener;
    public final String emptyText;
    public ArrayList items;

    public PhotoSearchAdapter(ArrayList items, String baseUrl, ImageLoader imageLoader, String emptyText) {
        super(R.layout.dc2_album_header, R.layout.dc2_album_item);
        this.items = items;
        // Both fields hold one list reference, so editing items in place also changes allItems;
        // assigning a new list to items keeps allItems intact.
        this.allItems = items;
        this.baseUrl = baseUrl;
        this.imageLoader = imageLoader;
        this.emptyText = emptyText;
    }

    public final RecyclerView.ViewHolder createEmptyViewHolder(View view) {
        return new EmptyViewHolder(view);
    }

    @Override
    public final RecyclerView.ViewHolder createHeaderViewHolder(View view) {
        return new LabelViewHolder(view);
    }

    @Override
    public final RecyclerView.ViewHolder createItemViewHolder(View view) {
        return new ItemViewHolder2(view);
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ItemViewHolder2 holder = (ItemViewHolder2) viewHolder;
        // A new formatter is made on each bind and uses the device's default time zone.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Album album = (Album) this.items.get(position);
        String title = album.title;
        String date = dateFormat.format(album.date);
        // Plain concatenation with no separator added, so baseUrl host/ and imagePath img/1.jpg
        // give host/img/1.jpg.
        String imageUrl = this.baseUrl + album.imagePath;
        holder.title.setText(title);
        holder.detail.setText(date);
        holder.image.setImageUrl(imageUrl, this.imageLoader);
        // The listener gets code 0, this adapter and the bound album, so taps act on the album
        // shown in this row.
        holder.container.setOnClickListener(new DispatchClickListener(0, this, album));
    }

    @Override
    public final void bindHeaderViewHolder(RecyclerView.ViewHolder viewHolder) {
        LabelViewHolder holder = (LabelViewHolder) viewHolder;
        holder.label.setText(this.emptyText);
    }

    @Override
    public final Filter getFilter() {
        // Each call returns a new SearchFilter with code 0 that is bound to this adapter.
        return new SearchFilter(this, 0);
    }
}
