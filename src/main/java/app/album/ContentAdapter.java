package app.album;

import app.dispatch.Base;
import app.adapter.ViewInflater;
import app.feature.FeatureSet;
import app.model.PhotoItem;
import com.android.volley.toolbox.ImageLoader;
import player.ChannelFragment;
import player.SectionViewHolder;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralravik.eclassstudent.includes.view.FadeInNetworkImageView;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Holds one of two row kinds, fixed at construction. With viewType 0, data is an ArrayList of
 * PhotoItem, prefix is a String and loader is ImageLoader. With viewType 1, data holds titles,
 * prefix holds subtitles and loader holds icons, all indexed by position. A field of the wrong
 * type throws ClassCastException when bound.
 */
public final class ContentAdapter extends RecyclerView.Adapter {
    public final int viewType;
    public Object host;
    public Object data;
    public Serializable prefix;
    public Object loader;

    // Photo list; data, prefix and loader are assigned by the caller.
    public ContentAdapter() {
        this.viewType = 0;
    }

    public ContentAdapter(ChannelFragment channelFragment, String[] titles, Drawable[] icons) {
        this.viewType = 1;
        host = channelFragment;
        data = titles;
        // Subtitles start as all null, so every subtitle stays hidden until an entry is filled in.
        // The array matches the titles length so every index is valid.
        prefix = new String[titles.length];
        loader = icons;
    }

    /**
     * A null feature set hides every section row. Row 0 needs feature 13 and row 1 needs both 30
     * and 29. Any other row is always shown.
     */
    public boolean isFeatureEnabled(int i) {
        ChannelFragment fragment = (ChannelFragment) this.host;
        FeatureSet featureSet = fragment.features;
        if (featureSet == null) {
            return false;
        }
        if (i == 0) {
            return ((Base) featureSet).hasFeature(13);
        }
        if (i != 1) {
            return true;
        }
        Base base = (Base) featureSet;
        return base.hasFeature(30) && base.hasFeature(29);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        return switch (viewType) {
            case 0 -> ((ArrayList) data).size();
            default -> ((String[]) data).length;
        };
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        switch (viewType) {
            case 0:
                View inflate = ViewInflater.inflate(viewGroup, 2131558505, viewGroup, false);
                ImageItemViewHolder holder = new ImageItemViewHolder(inflate);
                holder.thumbnail = (FadeInNetworkImageView) inflate.findViewById(2131362568);
                holder.title = (TextView) inflate.findViewById(2131363682);
                holder.subtitle = (TextView) inflate.findViewById(2131363605);
                holder.icon = (ImageView) inflate.findViewById(2131363170);
                return holder;
            default:
                ChannelFragment fragment = (ChannelFragment) this.host;
                return new SectionViewHolder(fragment, LayoutInflater.from(fragment.getContext()).inflate(2131558600, viewGroup, false));
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        switch (viewType) {
            case 0: {
                ImageItemViewHolder item = (ImageItemViewHolder) holder;
                PhotoItem photo = ((ArrayList<PhotoItem>) data).get(i);
                DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                String name = photo.name;
                String formattedDate = format.format(photo.date);
                // The path is appended directly to the prefix with no separator added.
                String url = ((String)prefix) + photo.path;
                // Only an exact, case-sensitive "Video" shows the icon. A null mediaType throws.
                boolean isVideo = photo.mediaType.equals("Video");
                item.thumbnail.setImageUrl(url, (ImageLoader) loader);
                item.title.setText(name);
                item.subtitle.setText(formattedDate);

                ImageView icon = item.icon;
                // Both branches set visibility because recycled holders keep the last state.
                // INVISIBLE keeps the icon's space, so rows stay aligned.
                if (isVideo) {
                    icon.setVisibility(View.VISIBLE);
                } else {
                    icon.setVisibility(View.INVISIBLE);
                }

                // A new listener on each bind ties the click to the photo now in this row.
                DispatchClickListener clickListener = new DispatchClickListener(1, this, photo);
                item.thumbnail.setOnClickListener(clickListener);
                break;
            }
            default: {
                SectionViewHolder section = (SectionViewHolder) holder;
                // A disabled row is shrunk to 0×0 rather than removed, so positions still match
                // the titles array. -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
                if (isFeatureEnabled(i)) {
                    section.itemView.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
                } else {
                    section.itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
                }
                section.title.setText(((String[]) data)[i]);
                String subtitleText = ((String[]) prefix)[i];
                TextView subtitle = section.subtitle;
                // A null subtitle or icon is hidden with GONE (8), which frees its space.
                if (subtitleText == null) {
                    subtitle.setVisibility(8);
                } else {
                    subtitle.setText(subtitleText);
                }
                Drawable drawable = ((Drawable[]) loader)[i];
                ImageView icon = section.icon;
                if (drawable == null) {
                    icon.setVisibility(8);
                } else {
                    icon.setImageDrawable(drawable);
                }
                break;
            }
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public long getItemId(int i) {
        return switch (viewType) {
            // Section ids are simply positions. The default returns RecyclerView.NO_ID.
            case 1 -> i;
            default -> super.getItemId(i);
        };
    }
}
