/*
 * Holds one member row's views; the constructor only wraps the item view, and
 * GroupInfoAdapter.onCreateViewHolder assigns all three fields right after creating it.
 */
package app.groupmessage;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public final class UserGroupViewHolder extends RecyclerView.ViewHolder {
    public TextView titleText;
    public TextView adminBadge;
    public RecyclerView memberList;

    public UserGroupViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
