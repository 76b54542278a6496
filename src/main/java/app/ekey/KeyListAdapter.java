/*
 * A RecyclerView adapter that binds EKeyInfo items to eclass_ekey_item rows, each with a title, a
 * validity line and a status icon. editMode decides how status maps to icons. Outside edit mode,
 * binding also rewrites each item's status. Each row's click goes to a ClickHandler2 built from
 * the adapter, holder and key.
 */
package app.ekey;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ViewInflater;
import app.album.ClickHandler2;
import app.model.EKeyInfo;
import com.ralravik.eclassstudent.R;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

public final class KeyListAdapter extends RecyclerView.Adapter   {
    public ArrayList items;
    public EKeyFragment fragment;
    public boolean editMode;

    @Override
   public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {
        KeyViewHolder holder = (KeyViewHolder)viewHolder;
        EKeyInfo keyInfo = (EKeyInfo)items.get(pos);
        ImageView icon = holder.icon;
        holder.title.setText(keyInfo.title);
        String validTime = keyInfo.validTime;
        // A Time containing "all" is shown as the permanent-key string instead of the raw text.
        if (validTime.contains("all")) {
            TextView text = holder.subtitle;
            text.setText(text.getContext().getString(R.string.eclass_ekey_permanent));
        } else {
            holder.subtitle.setText(validTime);
        }
        // In edit mode, status 2 shows the filled star and 0 shows the plain enabled icon. Any
        // other value, including 1, shows the gray star.
        if (editMode) {
            if (keyInfo.status == 2) {
                icon.setImageResource(R.drawable.eclass_ekey_enabled_star);
            } else if (keyInfo.status == 0) {
                icon.setImageResource(R.drawable.eclass_ekey_enabled);
            } else  {
                icon.setImageResource(R.drawable.eclass_ekey_gray_star);
            }
        } else {
            // Outside edit mode, statuses 1 and 2 both become 2 and all others become 0, so
            // binding changes the item itself. For example, a key bound here with status 1 keeps
            // status 2, and a later edit-mode bind shows it with the filled star.
            if (keyInfo.status == 1 || keyInfo.status == 2) {
                keyInfo.status = 2;
                icon.setImageResource(R.drawable.eclass_ekey_enabled_star);
            } else {
                keyInfo.status = 0;
                icon.setImageResource(R.drawable.eclass_ekey_enabled);
            }
        }
        holder.itemView.setOnClickListener(new ClickHandler2(this, holder, keyInfo, 1));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = ViewInflater.inflate(parent, R.layout.eclass_ekey_item, parent, false);
        KeyViewHolder holder = new KeyViewHolder(view);
        holder.icon = view.findViewById(R.id.eKeyStatus);
        GifImageView gif = view.findViewById(R.id.spinnerGif);
        holder.title = view.findViewById(R.id.text2);
        holder.subtitle = view.findViewById(R.id.text1);
        return holder;
    }

    @Override
    public int getItemCount() {
        // items is not assigned in this class, so it must be set before the RecyclerView asks for
        // a count.
        return items.size();
    }
}
