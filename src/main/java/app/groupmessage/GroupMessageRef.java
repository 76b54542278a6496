package app.groupmessage;

/**
 * Pairs a view holder with an item index. Both are fixed at construction.
 */
public final class GroupMessageRef {

   public final int index;
   public final BaseItemViewHolder holder;

   public GroupMessageRef(BaseItemViewHolder holder, int index) {
      this.index = index;
      this.holder = holder;
   }
}
