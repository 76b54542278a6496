/*
 * RecyclerView holder for one message row; nothing here assigns messageText, so its creator sets
 * it.
 */
package app.groupmessage;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class MessageViewHolder extends RecyclerView.ViewHolder
{
   public TextView messageText;

   public MessageViewHolder(View paramView)
   {
      super(paramView);
   }
}
