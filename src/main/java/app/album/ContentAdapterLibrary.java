/*
 * Shows a settings list whose rows come from parallel arrays: titles, subtitles (prefix) and
 * icons. Row i is laid out at full width or collapsed to zero size, depending on the host
 * fragment's feature set. Every array must be at least as long as titles, or binding a row throws.
 * As built here, every subtitle entry is null.
 */
package app.album;

import app.dispatch.Base;
import app.feature.FeatureSet;
import player.ChannelFragment;
import player.SectionViewHolder;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

// Library members that were merged into ContentAdapter and moved out of it, unchanged: viewType 1,
// media3 PlayerControlView's settings list (speed and track rows by player command); no app code
// builds it.
final class ContentAdapterLibrary {
    int viewType;
    Object host;
    Object data;
    Object prefix;
    Object loader;

    /**
     * Subtitles start as a new array of nulls, one per title, so a row shows no subtitle until its
     * entry is set.
     */
    ContentAdapterLibrary(ChannelFragment channelFragment, String[] titles, Drawable[] icons) {
        this.viewType = 1;
        host = channelFragment;
        data = titles;
        prefix = new String[titles.length];
        loader = icons;
    }

    /**
     * With no feature set, every row is off. Row 0 needs feature 13, row 1 needs both 30 and 29,
     * and any other row is always on.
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

    final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The switch has only a default branch, so every viewType inflates the same row layout.
        switch (viewType) {
            default:
                ChannelFragment fragment = (ChannelFragment) this.host;
                return new SectionViewHolder(fragment, LayoutInflater.from(fragment.getContext()).inflate(2131558600, viewGroup, false));
        }
    }

    final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        switch (viewType) {
            default: {
                SectionViewHolder section = (SectionViewHolder) holder;
                // A disabled row is not removed; it is sized 0 by 0, so adapter positions keep
                // matching the array indexes.
                if (isFeatureEnabled(i)) {
                    // The -1, -2 pair is MATCH_PARENT width and WRAP_CONTENT height.
                    section.itemView.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
                } else {
                    section.itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
                }
                section.title.setText(((String[]) data)[i]);
                String subtitleText = ((String[]) prefix)[i];
                TextView subtitle = section.subtitle;
                if (subtitleText == null) {
                    // Visibility 8 is View.GONE, so a missing subtitle takes no space.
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
}
