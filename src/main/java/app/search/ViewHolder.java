/*
 * Bundles one row's text and image views in public fields. It has no logic, so callers fill and
 * read the fields directly.
 */
package app.search;

import android.widget.ImageView;
import android.widget.TextView;

public final class ViewHolder {
    public TextView caption;
    public TextView header;
    public TextView subtitle;
    public TextView footer;
    public ImageView icon;
    public ImageView badge;
    public TextView label;
    public ImageView arrow;
    public ImageView actionIcon;
    public ImageView thumbnail;
}
