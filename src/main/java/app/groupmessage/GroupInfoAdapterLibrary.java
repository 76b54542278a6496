package app.groupmessage;

// Library members that were merged into GroupInfoAdapter and moved out of it, unchanged: media3's
// PlayerControlView playback-speed list (mode 1, owner a PlayerControlView, rows its private
// sub-setting holders), which no app code creates. This file is not compiled (tools/left-out.txt).

import player.ChannelFragment;
import player.ItemViewHolder;

class GroupInfoAdapterLibrary {
static class GroupInfoAdapter {
    public int mode, selectedPosition;
    public Object owner, userItems, groupItems;

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (mode) {
    // onBindViewHolder, mode 1:
            default:
                ItemViewHolder itemHolder = (ItemViewHolder) holder;
                String[] array = (String[]) userItems;
                // Rows past the end of the array keep their old text instead of throwing.
                if (position < array.length) {
                    itemHolder.titleText.setText(array[position]);
                }

                if (position == selectedPosition) {
                    itemHolder.itemView.setSelected(true);
                    itemHolder.checkIcon.setVisibility(View.VISIBLE);
                } else {
                    itemHolder.itemView.setSelected(false);
                    itemHolder.checkIcon.setVisibility(View.INVISIBLE);
                }
                // Each bind attaches a new listener that captures this row's position.
                itemHolder.itemView.setOnClickListener(new NotifyClickListener(position, 2, this));
                break;
        }
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (mode) {
    // onCreateViewHolder, mode 1:
            default:
                // Inflates from the owning fragment's context, so that fragment must be attached
                // when rows are created.
                LayoutInflater inflater = LayoutInflater.from(((ChannelFragment) owner).getContext());
                View view = inflater.inflate(
                        R.layout.item_simple, 
                        parent, 
                        false);
                return new ItemViewHolder(view);
        }
    }

    /**
     * Mode 1 constructor. selectedPosition starts at 0, so the first row appears checked until it
     * is changed.
     */
    public GroupInfoAdapter(
        ChannelFragment fragment, String[] strings, float[] floats
    ) {
        super();
        this.mode = 1;
        this.owner = fragment;
        this.userItems = strings;
        this.groupItems = floats;
    }
}
}
