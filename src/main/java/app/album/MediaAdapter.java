/*
 * Shows a section of album media: a header row with headerText, then one cell per PhotoItem whose
 * image is loaded from baseUrl plus the item's file path. The owner switches selection mode with
 * setSelectionMode and changes the selection with toggleSelection and clearSelection. Each time a
 * cell is bound, bindItemViewHolder reads selectionMode, allowPhoto, allowVideo and selectedItems.
 * From these it shows a check icon on selectable items and an overlay on the rest. Taps on a
 * cell's image go to a ClickHandler2 that is built anew on each bind.
 */
package app.album;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.model.PhotoItem;
import app.section.HeaderedSection;
import com.android.volley.toolbox.ImageLoader;

import com.ralravik.eclassstudent.R;

import java.util.ArrayList;

public final class MediaAdapter extends HeaderedSection {

    public final ArrayList items;
    public final String baseUrl;
    public final ImageLoader imageLoader;
    public final String headerText;

    public final boolean allowPhoto;
    public final boolean allowVideo;

    /**
     * Holds the PhotoItem objects chosen through toggleSelection. Membership is tested with
     * contains, so it depends on PhotoItem equality.
     */
    public ArrayList selectedItems = new ArrayList<>();
    public boolean selectionMode = false;

    public AlbumPhotoFragment listener;

    public MediaAdapter(ArrayList items,
                        String baseUrl,
                        ImageLoader imageLoader,
                        String headerText,
                        boolean allowPhoto,
                        boolean allowVideo) {

        // Passes the header layout and the per-item cell layout to the section base class.
        super(R.layout.layout_photo_title, R.layout.cell_album_photo_view);

        this.allowPhoto = allowPhoto;
        this.allowVideo = allowVideo;
        this.items = items;
        this.baseUrl = baseUrl;
        this.imageLoader = imageLoader;
        this.headerText = headerText;
    }

    @Override
    public final int getItemCount() {
        // Counts only the entries in items. No row is added here for the header.
        return items.size();
    }

    public final RecyclerView.ViewHolder
    createEmptyViewHolder(android.view.View view) {
        return new EmptyViewHolder(view);
    }

    @Override
    public final RecyclerView.ViewHolder
    createHeaderViewHolder(android.view.View view) {
        return new TitleViewHolder2(view);
    }

    @Override
    public final RecyclerView.ViewHolder
    createItemViewHolder(android.view.View view) {
        return new MediaViewHolder(view);
    }

    @Override
    public final void bindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        TitleViewHolder2 titleHolder = (TitleViewHolder2) holder;
        titleHolder.titleView.setText(headerText);
    }

    @Override
    public final void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {

        // position indexes items directly, so position 0 binds the first PhotoItem.
        PhotoItem item = (PhotoItem) items.get(position);
        // The URL is plain concatenation, so baseUrl and filePath must meet exactly, for example a
        // base ending in a slash followed by a relative path.
        String path = baseUrl + item.filePath;

        MediaViewHolder mediaHolder = (MediaViewHolder) holder;

        // Load image
        mediaHolder.image.setImageUrl(path, imageLoader);

        // Selection logic
        if (!selectionMode) {

            // Both indicators are set explicitly in every branch because a recycled cell would
            // otherwise keep the state of the item it showed before.
            mediaHolder.selectIcon.setVisibility(View.GONE);
            mediaHolder.overlay.setVisibility(View.GONE);

        } else {

            boolean canSelect = false;

            // The comparison is case-sensitive and needs a non-null mediaType. For example, with
            // allowPhoto true and allowVideo false, Photo cells get the select icon and Video
            // cells get the overlay.
            if (allowPhoto && item.mediaType.equals("Photo")) {
                canSelect = true;
            } else if (allowVideo && item.mediaType.equals("Video")) {
                canSelect = true;
            }

            if (canSelect) {
                mediaHolder.selectIcon.setVisibility(View.VISIBLE);
                mediaHolder.overlay.setVisibility(View.GONE);
            } else {
                mediaHolder.selectIcon.setVisibility(View.GONE);
                mediaHolder.overlay.setVisibility(View.VISIBLE);
            }

            // The icon reflects membership at bind time, so a cell must be rebound after
            // toggleSelection to show the change.
            if (selectedItems.contains(item)) {
                mediaHolder.selectIcon.setImageResource(R.drawable.check_circle);
            } else {
                mediaHolder.selectIcon.setImageResource(R.drawable.uncheck_circle);
            }
        }

        // Video badge
        if (item.mediaType.equals("Video")) {
            // INVISIBLE rather than GONE keeps the badge's space in the layout for cells that are
            // not videos.
            mediaHolder.videoIcon.setVisibility(View.VISIBLE);
        } else {
            mediaHolder.videoIcon.setVisibility(View.INVISIBLE);
        }

        // Click listener
        ClickHandler2 clickHandler = new ClickHandler2(this, mediaHolder, item, 0);
        // Each bind attaches a new handler, which replaces the one left from the cell's previous
        // item.
        mediaHolder.image.setOnClickListener(clickHandler);
    }

    /**
     * Adds the item if it is absent and removes it if present. Disallowed photos or videos, and
     * other media types, are ignored.
     */
    public final void toggleSelection(PhotoItem item) {

        // Taken together, the three checks admit only a Photo when allowPhoto is set or a Video
        // when allowVideo is set. This is the same rule that decides whether the select icon shows
        // during binding.
        if (item.mediaType.equals("Video") && !allowVideo) return;
        if (item.mediaType.equals("Photo") && !allowPhoto) return;
        if (!item.mediaType.equals("Photo") && !item.mediaType.equals("Video")) return;

        if (!selectedItems.contains(item)) {
            selectedItems.add(item);
        } else {
            selectedItems.remove(item);
        }
    }

    /**
     * Only stores the flag. Cells show the new mode when they are next bound.
     */
    public final void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    public final void clearSelection() {
        // Empties the existing list rather than replacing it, so any other holder of the reference
        // sees the change.
        selectedItems.clear();
    }
}
