/*
 * Holds one text label for a RecyclerView row, looked up once from the row's title id.
 */
package app.album;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralravik.eclassstudent.R;

public final class LabelViewHolder extends RecyclerView.ViewHolder {
    public final TextView label;

    public LabelViewHolder(View view0) {
        super(view0);
        label = view0.findViewById(R.id.title);
    }
}
