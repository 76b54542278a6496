/*
 * Feeds a headed RecyclerView section that lists an album's photos and videos, with a title header
 * and one row per item. Rows show a thumbnail, title, date and video marker, and in selection mode
 * they also show a tick state. selectedPhotos collects the items picked through toggleSelection,
 * while allowPhotos and allowVideos decide which types may be picked. Rows that may not be picked
 * get an overlay instead of a tick. setSelectionMode and clearSelection only change state, so rows
 * already shown change only when they are bound again.
 */
package app.album;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ItemClickListener;
import app.model.PhotoItem;
import app.section.HeaderedSection;
import com.android.volley.toolbox.ImageLoader;

import com.ralravik.eclassstudent.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public final class PhotoListAdapter extends HeaderedSection {
    public boolean allowPhotos;
    public boolean allowVideos;
    public String headerTitle;
    public ImageLoader imageLoader;
    public String imageUrlPrefix;
    public AlbumPhotoFragment host;
    public ArrayList photos;
    public boolean selectionMode;
    /**
     * Holds the picked items; toggleSelection and clearSelection are its only writers here, and
     * binding reads it through contains.
     */
    public ArrayList selectedPhotos = new ArrayList<>();

    @Override
    public final int getItemCount() {
        // Size of the backing list, which the constructor stores by reference from its caller.
        return photos.size();
    }

    public final RecyclerView.ViewHolder createEmptyViewHolder(View view) {
        return new EmptyViewHolder(view);
    }

    @Override
    public final RecyclerView.ViewHolder createHeaderViewHolder(View view) {
        return new TitleViewHolder(view);
    }

    @Override
    public final RecyclerView.ViewHolder createItemViewHolder(View view) {
        return new PhotoViewHolder(view);
    }

    @Override
    public final void bindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        ((TitleViewHolder) holder).titleView.setText(headerTitle);
    }

    @Override
    public final void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        PhotoViewHolder pvHolder = (PhotoViewHolder) holder;
        DateFormat dateFmt = new SimpleDateFormat("yyyy-MM-dd");
        PhotoItem photo = (PhotoItem) photos.get(position);
        // The thumbnail URL is the prefix followed by the item's path; for example, "p/" and
        // "x.jpg" give "p/x.jpg".
        String fullImageUrl = imageUrlPrefix + photo.imagePath;
        pvHolder.thumbnail.setImageUrl(fullImageUrl, imageLoader);
        pvHolder.nameText.setText(photo.title);
        // Dates show as zero-padded year-month-day in the device's default time zone.
        String dateStr = dateFmt.format(photo.date);
        pvHolder.dateText.setText(dateStr);
        String photoType = photo.type;
        if (photoType.equals("Video")) {
            pvHolder.videoIcon.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps row layout identical for photos and videos.
            pvHolder.videoIcon.setVisibility(View.INVISIBLE);
        }

        // Outside selection mode, both the tick and the overlay are hidden.
        if (!selectionMode) {
            pvHolder.likeIcon.setVisibility(View.GONE);
            pvHolder.checkOverlay.setVisibility(View.GONE);
        } else {
            pvHolder.likeIcon.setVisibility(View.VISIBLE);
            // Selectable types show the tick, while a type that may not be picked, or one that is
            // neither Photo nor Video, shows the overlay instead.
            if (allowPhotos && photoType.equals("Photo")) {
                pvHolder.likeIcon.setVisibility(View.VISIBLE);
                pvHolder.checkOverlay.setVisibility(View.GONE);
            } else if (allowVideos && photoType.equals("Video")) {
                pvHolder.likeIcon.setVisibility(View.VISIBLE);
                pvHolder.checkOverlay.setVisibility(View.GONE);
            } else {
                pvHolder.likeIcon.setVisibility(View.GONE);
                pvHolder.checkOverlay.setVisibility(View.VISIBLE);
            }
            // The yes or no icon follows whether selectedPhotos contains this item.
            if (selectedPhotos.contains(photo)) {
                pvHolder.likeIcon.setImageResource(R.drawable.icon_yes_icon);
            } else {
                pvHolder.likeIcon.setImageResource(R.drawable.icon_no_icon);
            }
        }

        // A new click listener is attached on every bind, so it refers to the item currently shown
        // in this row.
        ItemClickListener clickListener = new ItemClickListener(this, pvHolder, photo);
        pvHolder.container.setOnClickListener(clickListener);
    }

    /**
     * Passes the two layout ids straight to HeaderedSection; the list constructor below supplies
     * the title and item layouts.
     */
    public PhotoListAdapter(int headerCount, int itemLayoutResId) {
        super(headerCount, itemLayoutResId);
    }

    /** The list form of an album's photos, as the album screen builds it. */
    public PhotoListAdapter(ArrayList photos, String imageUrlPrefix, ImageLoader imageLoader, String headerTitle, boolean allowPhotos, boolean allowVideos) {
        this(R.layout.photo_list_title, R.layout.photo_list_item);
        this.photos = photos;
        this.imageUrlPrefix = imageUrlPrefix;
        this.imageLoader = imageLoader;
        this.headerTitle = headerTitle;
        this.allowPhotos = allowPhotos;
        this.allowVideos = allowVideos;
    }

    public final void setSelectionMode(boolean selectionMode) {
        // Only stores the flag; rows pick it up the next time they are bound.
        this.selectionMode = selectionMode;
    }

    public final void clearSelection() {
        selectedPhotos.clear();
    }

    /** Adds the photo if absent and removes it if present; a type that may not be downloaded is ignored. */
    public final void toggleSelection(PhotoItem photo) {
        if (photo.type.equals("Video") && !allowVideos) return;
        if (photo.type.equals("Photo") && !allowPhotos) return;
        if (!photo.type.equals("Photo") && !photo.type.equals("Video")) return;
        if (!selectedPhotos.contains(photo)) {
            selectedPhotos.add(photo);
        } else {
            selectedPhotos.remove(photo);
        }
    }
}
