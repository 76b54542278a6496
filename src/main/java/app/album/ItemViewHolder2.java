/*
 * Holds the views of one album item row for a RecyclerView. The constructor looks up the container
 * layout, a fade-in network image, and the title and detail text once by id. Binding code then
 * reads the public fields instead of searching the view tree again.
 */
package app.album;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.view.FadeInNetworkImageView;

public final class ItemViewHolder2 extends RecyclerView.ViewHolder {
    public final FadeInNetworkImageView image;
    public final RelativeLayout container;
    public final TextView title;
    public final TextView detail;

    /**
     * The inflated layout must contain these ids; findViewById returns null for an id it cannot
     * find, and that null would then sit in the final field.
     */
    public ItemViewHolder2(View view0) {
        super(view0);
        container = view0.findViewById(R.id.container);
        image = view0.findViewById(R.id.image);
        title = view0.findViewById(R.id.title);
        detail = view0.findViewById(R.id.detail);
        ImageView check = view0.findViewById(R.id.check);
    }
}
