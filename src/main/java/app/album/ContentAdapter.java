/*
 * Binds a list of PhotoItem to recycler rows that show a network thumbnail, the item name, its
 * date as yyyy-MM-dd and a video mark. The caller must assign data, prefix and loader before the
 * RecyclerView first counts or binds rows, because getItemCount casts data and onBindViewHolder
 * casts all three. Each thumbnail URL is prefix joined to the item's path, fetched through the
 * shared Volley ImageLoader. Tapping a thumbnail hands the adapter and that photo to a
 * DispatchClickListener built with code 1.
 */
package app.album;

import app.adapter.ViewInflater;
import app.model.PhotoItem;
import com.android.volley.toolbox.ImageLoader;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.view.FadeInNetworkImageView;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * The recommended album's photo rows: data is an ArrayList of PhotoItem, prefix is a String and
 * loader is ImageLoader. (Its viewType 1, media3's player settings list, is library code moved out
 * to ContentAdapterLibrary.) A field of the wrong type throws ClassCastException when bound.
 */
public final class ContentAdapter extends RecyclerView.Adapter {
    /**
     * Every override branches on this value, and the only constructor sets it to 0, so the case 0
     * and default paths are the ones a photo list takes.
     */
    public final int viewType;
    public Object host;
    public Object data;
    public Serializable prefix;
    public Object loader;

    // Photo list; data, prefix and loader are assigned by the caller.
    public ContentAdapter() {
        this.viewType = 0;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        return switch (viewType) {
            // A null data throws NullPointerException here, so data has to be set before the
            // adapter is attached.
            case 0 -> ((ArrayList) data).size();
            // Any other view type counts the entries of a String array instead.
            default -> ((String[]) data).length;
        };
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        switch (viewType) {
            // Every view type inflates the same row layout and the same holder.
            default:
                View inflate = ViewInflater.inflate(viewGroup, R.layout.dc2_recommended_item, viewGroup, false);
                ImageItemViewHolder holder = new ImageItemViewHolder(inflate);
                // The child views are looked up once per holder and kept in its fields, so binding
                // a recycled row skips findViewById.
                holder.thumbnail = (FadeInNetworkImageView) inflate.findViewById(R.id.download_thumbnail);
                holder.title = (TextView) inflate.findViewById(R.id.sectionTitle);
                holder.subtitle = (TextView) inflate.findViewById(R.id.dc2_photo_date);
                holder.icon = (ImageView) inflate.findViewById(R.id.dc2_video_mark);
                return holder;
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        switch (viewType) {
            case 0: {
                ImageItemViewHolder item = (ImageItemViewHolder) holder;
                PhotoItem photo = ((ArrayList<PhotoItem>) data).get(i);
                // A new formatter is made on each bind and uses the default locale and time zone.
                DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                String name = photo.name;
                String formattedDate = format.format(photo.date);
                // No separator is inserted: prefix "img/" and path "a.jpg" give "img/a.jpg", so
                // prefix must end with whatever path lacks.
                String url = ((String)prefix) + photo.path;
                // The match is exact and case-sensitive, so "video" shows no mark, and a null
                // mediaType throws NullPointerException.
                boolean isVideo = photo.mediaType.equals("Video");
                item.thumbnail.setImageUrl(url, (ImageLoader) loader);
                item.title.setText(name);
                item.subtitle.setText(formattedDate);

                // Both branches set visibility because a recycled holder may still show the
                // previous item's mark; INVISIBLE keeps the mark's space so the row layout does
                // not shift.
                ImageView icon = item.icon;
                if (isVideo) {
                    icon.setVisibility(View.VISIBLE);
                } else {
                    icon.setVisibility(View.INVISIBLE);
                }

                // A new listener per bind replaces the one left by the holder's previous item, so
                // a recycled row opens its current photo.
                DispatchClickListener clickListener = new DispatchClickListener(1, this, photo);
                item.thumbnail.setOnClickListener(clickListener);
                break;
            }
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public long getItemId(int i) {
        // View type 1 uses the position as a stable id; the base Adapter returns
        // RecyclerView.NO_ID.
        return switch (viewType) {
            case 1 -> i;
            default -> super.getItemId(i);
        };
    }
}
