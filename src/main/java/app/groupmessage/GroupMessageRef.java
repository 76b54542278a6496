package app.groupmessage;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Pairs a view holder with an item index. Both are fixed at construction. As the sticker load's
 * listener it hides the holder's progress bar once the sticker has loaded or failed; index 1 is a
 * ConversationViewHolder, 0 a DetailViewHolder2.
 */
public final class GroupMessageRef implements RequestListener<Drawable> {

   public final int index;
   public final BaseItemViewHolder holder;

   public GroupMessageRef(BaseItemViewHolder holder, int index) {
      this.index = index;
      this.holder = holder;
   }

   @Override
   public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
      hideProgress();
      return false;
   }

   @Override
   public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
      hideProgress();
      return false;
   }

   private void hideProgress() {
      if (index == 1) {
         ((ConversationViewHolder) holder).progressBar.setVisibility(View.GONE);
      } else {
         ((DetailViewHolder2) holder).progressBar.setVisibility(View.GONE);
      }
   }
}
