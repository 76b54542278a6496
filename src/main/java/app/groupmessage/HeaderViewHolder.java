/*
 * Wraps a section header row for RecyclerView, keeping the row view and finding its title TextView
 * once, by the tv_section_header id.
 */
package app.groupmessage;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralravik.eclassstudent.R;

public final class HeaderViewHolder extends RecyclerView.ViewHolder {

    public final TextView titleText;

    public final View rootView;

    public HeaderViewHolder(@NonNull View itemView) {
        super(itemView);

        this.rootView = itemView;

        this.titleText = itemView.findViewById(R.id.tv_section_header);
    }
}
