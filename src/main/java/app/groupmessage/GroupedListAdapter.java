/*
 * Shows three collapsible sections in one RecyclerView, each as a header row followed by one row
 * per entry of that section's displayed map. groupTwo keeps each section's full LinkedHashMap and
 * groupOne the part currently shown, so rows appear only once entries are copied from groupTwo
 * into groupOne, as expandSingleSection does. bindSectionHeader reads groupTwo to hide empty
 * sections and expanded to pick colours. getItemViewType maps positions to types 0–5 and
 * onBindViewHolder maps them back to in-section indexes, so both must agree with getItemCount's
 * formula of three headers plus the groupOne sizes.
 */
package app.groupmessage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.accountdb.GenericWorker;
import app.adapter.ViewInflater;
import app.album.SearchFilter;
import app.ekey.SectionAdapter;
import app.holder.ObjectHolder;
import app.model.Category;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class GroupedListAdapter extends RecyclerView.Adapter implements Filterable {
    public CreateGroupFragment dataSource;
    /**
     * Rows actually shown: three LinkedHashMaps from Integer key to an ArrayList whose first
     * element is a Category. Unless reassigned, it is the very list given to the constructor.
     */
    public ArrayList groupOne;
    /**
     * Each section's full data; a section whose map here is empty gets its header hidden.
     */
    public ArrayList groupTwo;
    public ArrayList groupThree;
    public boolean loading;
    public String[] headers;
    public SearchFilter filter;
    public boolean empty;
    /**
     * When false, getItemCount reports 0 and the whole list disappears, headers included.
     */
    public boolean showHeaders;
    /**
     * Per-section expanded flags driving header colour and arrow; indexes 0–2 line up with
     * groupOne and groupTwo.
     */
    public Boolean[] expanded;

    /**
     * sections (the screen's list of three maps) is what the rows show, all expanded; groupTwo
     * holds a copy of every section's users, groupThree a search's matches.
     */
    public GroupedListAdapter(ArrayList sections) {
        this.groupOne = sections;
        this.groupTwo = new ArrayList();
        for (Object section : sections) {
            // Shallow copy: a new map per section that shares the same value lists, so adding or
            // removing groupOne entries leaves groupTwo unchanged. Any element that is not a
            // LinkedHashMap makes the cast throw.
            this.groupTwo.add(new LinkedHashMap((LinkedHashMap) section));
        }
        this.groupThree = new ArrayList();
        this.expanded = new Boolean[]{true, true, true};
        this.showHeaders = true;
    }

    public final void setLoadingListener(CreateGroupFragment fragment) {
        this.dataSource = fragment;
    }

    /** Hidden while the target users load, so no empty list shows meanwhile; the sections open on a tap once shown. */
    public final void setEmptyViewVisible(boolean visible) {
        this.showHeaders = this.empty = visible;
        notifyDataSetChanged();
    }

    /** The loaded sections become groupTwo; every section starts collapsed. */
    public final void updateEverything(ArrayList sections) {
        this.groupTwo = sections;
        // Clearing also empties the list the caller passed to the constructor, since groupOne
        // refers to it. Nothing is notified here, so call refreshList afterwards for the rows to
        // change.
        this.groupOne.clear();
        // Exactly three empty maps are added, whatever sections holds; the rest of the class reads
        // indexes 0–2 of both lists.
        for (int i = 0; i < 3; i++) {
            this.groupOne.add(new LinkedHashMap());
            this.expanded[i] = false;
        }
    }

    /** A lone section with users opens by itself. */
    public final void expandSingleSection() {
        // Sizes 0, 4, 0 in groupTwo open section 1 and copy its four entries into groupOne. Sizes
        // 2, 3, 0 return at index 1 with nothing changed, and all zero leaves open at -1. No
        // notify follows.
        int open = -1;
        for (int i = 0; i < 3; i++) {
            if (((LinkedHashMap) this.groupTwo.get(i)).size() > 0) {
                if (open != -1) return;
                open = i;
            }
        }
        if (open != -1) {
            this.expanded[open] = true;
            ((LinkedHashMap) this.groupOne.get(open)).putAll((LinkedHashMap) this.groupTwo.get(open));
        }
    }

    public final void refreshList() {
        notifyDataSetChanged();
    }

    public final void bindSectionHeader(SectionHeaderViewHolder sectionHeaderViewHolder, int i) {
        sectionHeaderViewHolder.divider.setVisibility(View.GONE);
        String[] strArr = this.headers;
        String str = strArr[i];
        sectionHeaderViewHolder.headerText.setText(str);
        // The empty test uses groupTwo, not groupOne, so a collapsed section that has data keeps
        // its header visible.
        if (((LinkedHashMap) this.groupTwo.get(i)).size() == 0) {
            sectionHeaderViewHolder.container.setVisibility(View.GONE);
        } else {
            sectionHeaderViewHolder.container.setVisibility(View.VISIBLE);
        }
        String appTag = MyApplication.appTag;
        boolean isExpanded = this.expanded[i].booleanValue();
        ConstraintLayout constraintLayout = sectionHeaderViewHolder.container;
        ImageView imageView = sectionHeaderViewHolder.arrow;
        // Expanded headers get the blue background and the white arrow; collapsed ones get light
        // grey and the blue arrow.
        if (isExpanded) {
            constraintLayout.setBackgroundColor(sectionHeaderViewHolder.itemView.getResources().getColor(R.color.BLUE, sectionHeaderViewHolder.itemView.getContext().getTheme()));
            imageView.setImageResource(R.drawable.arrow_right_white);
        } else {
            constraintLayout.setBackgroundColor(sectionHeaderViewHolder.itemView.getResources().getColor(R.color.tab_lightgrey, sectionHeaderViewHolder.itemView.getContext().getTheme()));
            imageView.setImageResource(R.drawable.arrow_right_blue);
        }
    }

    @Override // android.widget.Filterable
    public final Filter getFilter() {
        return this.filter;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        ((LinkedHashMap) this.groupOne.get(0)).size();
        ((LinkedHashMap) this.groupOne.get(1)).size();
        ((LinkedHashMap) this.groupOne.get(2)).size();
        boolean showHeaders = this.showHeaders;
        String appTag = MyApplication.appTag;
        // With sizes 2, 0 and 1 the count is 2 + 0 + 3 + 1 = 6.
        if (!showHeaders) {
            return 0;
        }
        return ((LinkedHashMap) this.groupOne.get(1)).size() + ((LinkedHashMap) this.groupOne.get(0)).size() + 3 + ((LinkedHashMap) this.groupOne.get(2)).size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemViewType(int i) {
        ((LinkedHashMap) this.groupOne.get(0)).size();
        ((LinkedHashMap) this.groupOne.get(1)).size();
        ((LinkedHashMap) this.groupOne.get(2)).size();
        String appTag = MyApplication.appTag;
        // With sizes a, b and c: position 0 is type 0, 1..a type 1, a+1 type 2, a+2..a+b+1 type 3,
        // a+b+2 type 4, and the rest type 5. For sizes 2, 0, 1: positions 0,1,2,3,4,5 give
        // 0,1,1,2,4,5.
        return i == 0 ? 0 : (i <= 0 || i > ((LinkedHashMap) this.groupOne.get(0)).size()) ? i == ((LinkedHashMap) this.groupOne.get(0)).size() + 1 ? 2 : (i <= ((LinkedHashMap) this.groupOne.get(0)).size() + 1 || i > ((LinkedHashMap) this.groupOne.get(1)).size() + (((LinkedHashMap) this.groupOne.get(0)).size() + 1)) ? i == ((LinkedHashMap) this.groupOne.get(1)).size() + (((LinkedHashMap) this.groupOne.get(0)).size() + 1) + 1 ? 4 : 5 : 3 : 1;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        LinkedHashMap linkedHashMap;
        // Types 0, 2 and 4 are the headers of sections 0, 1 and 2.
        if (holder.getItemViewType() == 0 || holder.getItemViewType() == 2 || holder.getItemViewType() == 4) {
            SectionHeaderViewHolder sectionHeaderViewHolder = (SectionHeaderViewHolder) holder;
            if (holder.getItemViewType() == 0) {
                sectionHeaderViewHolder.divider.setVisibility(View.GONE);
                LinkedHashMap linkedHashMap2 = (LinkedHashMap) this.groupOne.get(0);
                bindSectionHeader(sectionHeaderViewHolder, 0);
            } else if (holder.getItemViewType() == 2) {
                LinkedHashMap linkedHashMap3 = (LinkedHashMap) this.groupOne.get(1);
                bindSectionHeader(sectionHeaderViewHolder, 1);
            } else {
                LinkedHashMap linkedHashMap4 = (LinkedHashMap) this.groupOne.get(2);
                bindSectionHeader(sectionHeaderViewHolder, 2);
            }
        } else {
            SectionViewHolder sectionViewHolder = (SectionViewHolder) holder;
            if (holder.getItemViewType() == 1) {
                // Row types turn the adapter position into a 1-based index within the section.
                // With sizes 2, 0, 1, position 5 is type 5 and becomes 5 - 1 - 2 - 1 - 0 = 1, the
                // first key.
                linkedHashMap = (LinkedHashMap) this.groupOne.get(0);
            } else if (holder.getItemViewType() == 3) {
                linkedHashMap = (LinkedHashMap) this.groupOne.get(1);
                i = (i - 1) - ((LinkedHashMap) this.groupOne.get(0)).size();
            } else {
                linkedHashMap = (LinkedHashMap) this.groupOne.get(2);
                i = (((i - 1) - ((LinkedHashMap) this.groupOne.get(0)).size()) - 1) - ((LinkedHashMap) this.groupOne.get(1)).size();
            }
            // The key list is rebuilt from the map on every bind, and i - 1 turns the 1-based
            // index into a list index.
            Integer num = (Integer) new ArrayList(linkedHashMap.keySet()).get(i - 1);
            num.intValue();
            ArrayList arrayList = (ArrayList) linkedHashMap.get(num);
            Category category = (Category) arrayList.get(0);
            // The name is englishName when c_2.V() returns "en"; otherwise it is localName unless
            // that is empty, in which case englishName. The chosen string passes through c_2.M.
            // localName must be non-null on the non-"en" path.
            String displayName = com.bumptech.glide.c_2.M(com.bumptech.glide.c_2.V().equals("en") ? category.englishName : category.localName.equals("") ? category.englishName : category.localName);
            sectionViewHolder.titleText.setText(displayName);
            // Replaces the listener set in onCreateViewHolder with one built on this row's
            // category.
            sectionViewHolder.listener = new GenericWorker(14, this, category, false);
            SectionAdapter sectionAdapter = sectionViewHolder.innerAdapter;
            // The inner list shows the section's own ArrayList, Category at index 0 included, not
            // a copy.
            sectionAdapter.items = arrayList;
            int i2 = SectionViewHolder.DEFAULT_INDEX;
            sectionAdapter.notifyDataSetChanged();
            sectionViewHolder.moreText.setVisibility(View.GONE);
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Context context = viewGroup.getContext();
        // Header titles are rebuilt on every holder creation. Which set is used depends on whether
        // whitelistedNames contains "S"; the teachers title is the same in both.
        if (MyApplication.whitelistedNames.contains("S")) {
            this.headers = new String[]{context.getString(R.string.classmates_in_school), context.getString(R.string.teachers_in_school), context.getString(R.string.class_groups)};
        } else {
            this.headers = new String[]{context.getString(R.string.class_mates), context.getString(R.string.teachers_in_school), context.getString(R.string.classes)};
        }
        // Every type other than the header types 0, 2 and 4 gets a section row holder.
        if (i != 0 && i != 4 && i != 2) {
            SectionViewHolder sectionViewHolder = new SectionViewHolder(ViewInflater.inflate(viewGroup, R.layout.list_item_with_list, viewGroup, false));
            sectionViewHolder.listener = new GenericWorker(14, this, sectionViewHolder, false);
            return sectionViewHolder;
        }
        SectionHeaderViewHolder sectionHeaderViewHolder = new SectionHeaderViewHolder(ViewInflater.inflate(viewGroup, R.layout.sub_menu_with_arrow, viewGroup, false));
        sectionHeaderViewHolder.clickHandler = new ObjectHolder(14, this, sectionHeaderViewHolder);
        return sectionHeaderViewHolder;
    }
}
