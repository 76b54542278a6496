package app.home;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import actions.ViewClickListener;
import app.album.DispatchClickListener;
import com.ralravik.eclassstudent.R;

import java.util.List;

import app.model.BaseEntity;
import app.model.ItemEntry;
import app.section.HeaderedSection;

/**
 * A section of the home list: a header row with its title, then one HomeItemHolder row per item
 * (its title and date). type names the items: 0 push messages, 1 school news, 2 eNotices, 3 weekly
 * diary, 8 medical caring; icon is the section's drawable id. A tap on a row opens the item, on the
 * header the section's list.
 */
public final class SectionItem extends HeaderedSection {
    public final Context context;
    public final String title;
    public final int icon;
    public final List items;
    public final int type;
    public FragmentRef eventListener;
    public WeatherCallback pushListener;

    public SectionItem(Context context, String title, int icon, List items, int type) {
        super(R.layout.home_section_header, R.layout.home_section_item);
        this.context = context;
        this.title = title;
        this.icon = icon;
        this.items = items;
        this.type = type;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(View view) {
        return new RecyclerView.ViewHolder(view) { };
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(View view) {
        return new HomeItemHolder(view);
    }

    @Override
    public void bindHeaderViewHolder(RecyclerView.ViewHolder viewHolder) {
        ((TextView) viewHolder.itemView.findViewById(R.id.home_section_title)).setText(title);
        // A tap on the header opens the section's whole list.
        HomeMenuItem tile = new HomeMenuItem();
        tile.listener = new HomeClickListener(eventListener.fragment, type);
        tile.itemType = type;
        viewHolder.itemView.setOnClickListener(new ViewClickListener(11, tile));
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, int index) {
        HomeItemHolder holder = (HomeItemHolder) viewHolder;
        Object item = items.get(index);
        Object date = item instanceof ItemEntry ? ((ItemEntry) item).timestamp : ((BaseEntity) item).createdAt;
        holder.nameView.setText(((BaseEntity) item).title);
        holder.dateLabel.setText(date == null ? "" : date.toString());
        holder.itemView.setOnClickListener(new DispatchClickListener(7, this, item));
    }
}
