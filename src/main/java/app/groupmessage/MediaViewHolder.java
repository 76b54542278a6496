package app.groupmessage;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

/**
 * View fields start null, since the constructor does no lookup. ItemLongClickListener variant 1
 * casts to this type and tints playerLayout.
 */
public final class MediaViewHolder extends BaseItemViewHolder {
    public ImageView cover;
    public ImageView badge;
    public TextView date;
    public CardView card;
    public TextView duration;
    public RelativeLayout playerLayout;
    public RelativeLayout detailLayout;
    public TextView label;
    public SeekBar seekBar;
    public TextView title;
    public TextView caption;
    public TextView subtitle;
    public ImageView icon;
    public ProgressBar progress;

    public MediaViewHolder(View view) {
        super(view);
    }
}
