/*
 * RecyclerView adapter that lists schools by English and Chinese name. Counting and binding read
 * only displayedItems, which starts as the same list object as allItems. The SearchFilter from
 * getFilter can change what is shown. Each row's click goes to a DispatchClickListener along with
 * the row's position.
 */
package app.login;

import app.adapter.ViewInflater;
import app.album.DispatchClickListener;
import app.album.SearchFilter;
import app.model.SchoolInfo;

import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.login.SchoolListActivity;

import java.util.ArrayList;

public final class SchoolListAdapter extends RecyclerView.Adapter implements Filterable {
    public ArrayList allItems;
    public SchoolListActivity activity;
    public ArrayList displayedItems;
    public String[] fieldNames;

    public SchoolListAdapter(ArrayList schools, SchoolListActivity activity) {
        this.allItems = schools;
        // Both fields point to one list until one of them is reassigned, so a change made through
        // either is seen by both.
        this.displayedItems = schools;
        this.activity = activity;
        this.fieldNames = new String[0];
    }

    @Override
    public final Filter getFilter() {
        // A new filter object is created on each call.
        return new SearchFilter(this, 12);
    }

    @Override
    public final int getItemCount() {
        return displayedItems.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        SchoolInfo schoolInfo = (SchoolInfo) displayedItems.get(position);
        SchoolViewHolder schoolViewHolder = (SchoolViewHolder) viewHolder;
        schoolViewHolder.englishNameText.setText(schoolInfo.englishName);
        schoolViewHolder.chineseNameText.setText(schoolInfo.chineseName);
        // The position is captured at bind time, so it stays correct only as long as the row does
        // not move without being bound again.
        schoolViewHolder.rootView.setOnClickListener(new DispatchClickListener(this, schoolViewHolder, position));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new SchoolViewHolder(ViewInflater.inflate(viewGroup, R.layout.school_list_item, viewGroup, false));
    }
}
