/*
 * Image thumbnails from sections, a LinkedHashMap from Integer id to a path string that is
 * appended to a fixed host to form the image URL. Row order is the map's insertion order, read
 * through a key list rebuilt on each bind. Each row shows its overlay when its id equals
 * selectedId, and its click handler receives the id. Images load through Glide only after three
 * URL checks pass.
 */
package app.groupmessage;

import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ViewInflater;
import app.album.ClickHandler;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public final class ImageListAdapter extends RecyclerView.Adapter {
    public MyApplication app;
    public GroupMessageFragment2 fragment;
    /**
     * Binding puts position → TRUE here for the row whose id matches selectedId.
     */
    public HashMap checked;
    public LinkedHashMap sections;
    public int selectedId;
    public boolean hasChanged;
    public String lastUrl;

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        return this.sections.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final long getItemId(int i) {
        // The id is the position itself, not the map key.
        return (long) i;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        ThumbnailOverlayViewHolder thumbnailOverlayViewHolder = (ThumbnailOverlayViewHolder) holder;
        Integer num = (Integer) new ArrayList(this.sections.keySet()).get(i);
        int itemId = num.intValue();
        String str = (String) this.sections.get(num);
        if (this.selectedId == itemId) {
            // The key is the adapter position, not the item id.
            this.checked.put(i, Boolean.TRUE);
            thumbnailOverlayViewHolder.overlay.setVisibility(View.VISIBLE);
        } else {
            thumbnailOverlayViewHolder.overlay.setVisibility(View.INVISIBLE);
        }
        String appTag = MyApplication.appTag;
        // A null path is concatenated as the text "null".
        String imageUrl = "https://media.schoolportal.example" + str;
        // lastUrl holds the URL of the previous bind across all rows. Every bind still loads, since
        // two consecutive binds sharing a URL may land on different or recycled holders.
        if (imageUrl.equals(this.lastUrl)) {
            this.hasChanged = true;
        } else {
            this.hasChanged = true;
            this.lastUrl = imageUrl;
        }
        if (this.hasChanged) {
            // Only load the image when the address is well-formed
            boolean isWellFormed;
            // The URL constructor, URLUtil.isValidUrl and a full Patterns.WEB_URL match must all
            // pass. Otherwise no load starts and the ImageView is left as it was.
            try {
                new URL(imageUrl);
                isWellFormed = true;
            } catch (MalformedURLException unused) {
                isWellFormed = false;
            }
            if (isWellFormed && URLUtil.isValidUrl(imageUrl) && Patterns.WEB_URL.matcher(imageUrl).matches()) {
                ((com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide.with(this.app).load(imageUrl).placeholder(R.drawable.no_preview_128x128)).into(thumbnailOverlayViewHolder.thumbnail);
            }
        }
        // The click handler gets the map key, with 3 as its second argument.
        thumbnailOverlayViewHolder.itemView.setOnClickListener(new ClickHandler(itemId, 3, this));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Both views are looked up once per holder here, since ThumbnailOverlayViewHolder's
        // constructor does no lookup.
        ThumbnailOverlayViewHolder thumbnailOverlayViewHolder = new ThumbnailOverlayViewHolder(ViewInflater.inflate(viewGroup, R.layout.card_thumbnail_with_overlay, viewGroup, false));
        thumbnailOverlayViewHolder.thumbnail = (ImageView) thumbnailOverlayViewHolder.itemView.findViewById(R.id.thumbnail);
        thumbnailOverlayViewHolder.overlay = thumbnailOverlayViewHolder.itemView.findViewById(R.id.overlay);
        return thumbnailOverlayViewHolder;
    }
}
