/*
 * One RecyclerView adapter serves several lists, chosen once by the viewType field set in a
 * constructor. Mode 0 lists EKeyItem records, mode 1 lists Group rows, mode 2 lists Holiday days,
 * mode 3 lists Profile rows, and any other mode lists Category messages. onCreateViewHolder picks
 * a layout and holder class from the mode, and in modes 0 and 1 also from getItemViewType.
 * onBindViewHolder then casts the item and the holder to the matching types. Modes nest: a mode 3
 * row binds a mode 2 adapter over its friends list, and a mode 1 row binds a mode 0 adapter over
 * the group's members.
 */
package app.ekey;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ViewInflater;
import app.groupmessage.MessageViewHolder;
import app.model.Category;
import app.model.EKeyItem;
import app.model.Group;
import app.model.Holiday;
import app.model.Profile;

import com.ralravik.eclassstudent.R;
import com.bumptech.glide.c_2;

import java.util.ArrayList;
import java.util.Locale;

public final class SectionAdapter extends RecyclerView.Adapter {
    /**
     * A raw list whose element class must match the mode, as the casts in onBindViewHolder show.
     * The int-only constructor leaves it null, so callers must assign it before the adapter is
     * attached, because getItemCount reads it unguarded.
     */
    public ArrayList items;
    // Selects which kind of list this adapter shows; values other than 0-3 show category messages
    public final int viewType;

    /**
     * Mode 0: a list of EKeyItem records, the form each group row uses for its member list.
     */
    public SectionAdapter(ArrayList items) {
        this.viewType = 0;
        this.items = items;
    }

    /**
     * Always selects mode 4, the category-message layout; the int argument does not affect the
     * mode.
     */
    public SectionAdapter(int type, ArrayList items) {
        this.viewType = 4;
        this.items = items;
    }

    /**
     * Sets the mode only; items must be assigned separately, as CalendarFragment and the mode 3
     * binding do.
     */
    public SectionAdapter(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public final int getItemCount() {
        // Every branch returns the same list size, so the count is the number of items whatever
        // the mode.
        switch (this.viewType) {
            case 1:
                return this.items.size();
            case 3:
                return this.items.size();
            case 2:
                return this.items.size();
            case 0:
                return this.items.size();
        }
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the holder kind within a mode. In mode 0 it is the item's own type (0 for
        // three-text, 1 for two-text). In mode 1 it is 1 when the group's first member has type 1,
        // and 0 otherwise, including for an empty group. All other modes fall to the default kind,
        // 0.
        switch (this.viewType) {
            default:
                return super.getItemViewType(position);
            case 0:
                return ((EKeyItem) this.items.get(position)).type;
            case 1:
                break;
        }
        ArrayList arrayList = ((Group) this.items.get(position)).members;
        // Only the first member is checked: members of types [1, 0] give a month row, while [0, 1]
        // give a group row.
        if (arrayList.size() > 0 && ((EKeyItem) arrayList.get(0)).type == 1) {
            position = 1;
        } else {
            position = 0;
        }
        return position;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Both the item and the holder are cast by mode, so the holder must come from this same
        // adapter's onCreateViewHolder.
        switch (this.viewType) {
            case 0:
                EKeyItem item = (EKeyItem) this.items.get(position);
                // The kind is recomputed from the item's type; it decides between the two-text and
                // three-text holders created for this position.
                int customType = getItemViewType(position);
                switch (customType) {
                    default:
                        break;
                    case 1:
                        DoubleTextHolder doubleTextHolder = (DoubleTextHolder) holder;
                        doubleTextHolder.firstText.setText(item.firstText);
                        doubleTextHolder.secondText.setText(item.secondText);
                        break;
                    case 0:
                        TripleTextHolder tripleTextHolder = (TripleTextHolder) holder;
                        if (item.type == 0) {
                            // Codes "0" to "6" map to label numbers, and any other code maps to
                            // -1.
                            switch (item.code) {
                                default:
                                    customType = -1;
                                    break;
                                case "6":
                                    customType = 6;
                                    break;
                                case "5":
                                    customType = 5;
                                    break;
                                case "4":
                                    customType = 4;
                                    break;
                                case "3":
                                    customType = 3;
                                    break;
                                case "2":
                                    customType = 2;
                                    break;
                                case "1":
                                    customType = 1;
                                    break;
                                case "0":
                                    customType = 0;
                                    break;
                            }
                            // For example, code "3" becomes 3 and shows the accessSuspended label,
                            // while code "9" becomes -1, matches no case, and leaves firstText
                            // unchanged.
                            switch (customType) {
                                case 0:
                                    tripleTextHolder.firstText.setText(tripleTextHolder.firstText.getContext().getString(R.string.accessDelete));
                                    break;
                                case 1:
                                    tripleTextHolder.firstText.setText(tripleTextHolder.firstText.getContext().getString(R.string.accessAdd));
                                    break;
                                case 2:
                                    tripleTextHolder.firstText.setText(tripleTextHolder.firstText.getContext().getString(R.string.accessspare));
                                    break;
                                case 3:
                                    tripleTextHolder.firstText.setText(tripleTextHolder.firstText.getContext().getString(R.string.accessSuspended));
                                    break;
                                case 4:
                                    tripleTextHolder.firstText.setText(tripleTextHolder.firstText.getContext().getString(R.string.accessReinstate));
                                    break;
                                case 5:
                                    tripleTextHolder.firstText.setText(tripleTextHolder.firstText.getContext().getString(R.string.accessAnnual));
                                    break;
                                case 6:
                                    tripleTextHolder.firstText.setText(tripleTextHolder.firstText.getContext().getString(R.string.accessExpired));
                        }
                        } else if (item.code.equals("")) {
                            tripleTextHolder.firstText.setText("     -     ");
                        } else {
                            tripleTextHolder.firstText.setText(item.code);
                        }
                        // firstText holds the code label, so the item's own first and second texts
                        // go into the second and third views.
                        tripleTextHolder.secondText.setText(item.firstText);
                        tripleTextHolder.thirdText.setText(item.secondText);
                        break;
                }
                break;
            case 1:
                Group group = (Group) this.items.get(position);
                int group_type = getItemViewType(position);
                switch (group_type) {
                    default:
                        break;
                    case 1:
                        MonthViewHolder monthViewHolder = (MonthViewHolder) holder;
                        // The title joins the group string, the name, the date string and the
                        // description with single spaces.
                        String group_title = monthViewHolder.title.getContext().getString(R.string.group)
                                + " " + group.name + " " + monthViewHolder.title.getContext().getString(R.string.date)
                                + " " + group.description;
                        ImageView icon = monthViewHolder.icon;
                        // Only the first row shows the calendar icon; INVISIBLE keeps the icon's
                        // space in the layout, unlike GONE.
                        if (position == 0) {
                            icon.setVisibility(View.VISIBLE);
                        } else {
                            icon.setVisibility(View.INVISIBLE);
                        }
                        monthViewHolder.title.setText(group_title);
                        RecyclerView listRecyclerView = monthViewHolder.list;
                        listRecyclerView.setHasFixedSize(true);
                        listRecyclerView.getContext();
                        // A new layout manager and mode 0 adapter are built on every bind, so a
                        // recycled row shows the members of the group now bound to it.
                        listRecyclerView.setLayoutManager(new LinearLayoutManager(listRecyclerView.getContext(), 1, false));
                        SectionAdapter sectionAdapter = new SectionAdapter(group.members);
                        listRecyclerView.setAdapter(sectionAdapter);
                        break;
                    case 0:
                        GroupViewHolder groupViewHolder = (GroupViewHolder) holder;
                        // A one-member group collapses to a single-event title and hides the panel
                        // and nested list. A group with an empty name and description keeps the
                        // list but hides the title. Any other group shows all three.
                        if (group.size == 1) {
                            groupViewHolder.title.setVisibility(View.VISIBLE);
                            groupViewHolder.title.setText(groupViewHolder.title.getContext().getString(R.string.singleEvent));
                            groupViewHolder.panel.setVisibility(View.GONE);
                            groupViewHolder.list.setVisibility(View.GONE);
                        } else if (group.name.equals("") && group.description.equals("")) {
                            groupViewHolder.title.setVisibility(View.GONE);
                            groupViewHolder.panel.setVisibility(View.VISIBLE);
                            groupViewHolder.list.setVisibility(View.VISIBLE);
                        } else {
                            groupViewHolder.title.setVisibility(View.VISIBLE);
                            groupViewHolder.panel.setVisibility(View.VISIBLE);
                            groupViewHolder.list.setVisibility(View.VISIBLE);
                            groupViewHolder.title.setText(groupViewHolder.title.getContext().getString(R.string.group)
                                    + " " + group.name + " " + groupViewHolder.title.getContext().getString(R.string.date)
                                    + " " + group.description);
                        }
                        if (position == 0) {
                            groupViewHolder.icon.setVisibility(View.VISIBLE);
                        } else {
                            groupViewHolder.icon.setVisibility(View.INVISIBLE);
                        }
                        groupViewHolder.list.setHasFixedSize(true);
                        RecyclerView listRecyclerView1 = groupViewHolder.list;
                        listRecyclerView1.getContext();
                        listRecyclerView1.setLayoutManager(new LinearLayoutManager(listRecyclerView1.getContext(), 1, false));
                        SectionAdapter sectionAdapter1 = new SectionAdapter(group.members);
                        listRecyclerView1.setAdapter(sectionAdapter1);
                        break;
                }
                break;
            case 2:
                StatusViewHolder statusViewHolder = (StatusViewHolder) holder;
                Holiday nextHoliday = (Holiday) this.items.get(position);
                // substring(0, 5) keeps the first five characters of the name and throws if the
                // name is shorter than five.
                statusViewHolder.date.setText(nextHoliday.name.substring(0, 5));
                statusViewHolder.name.setText(nextHoliday.date);
                TextView statusTextView = statusViewHolder.status;
                // The holiday type picks the label and colour: 0 is a green bank holiday, 1 an
                // orange2 holiday, 2 an orange3 summer holiday, and anything else a grey
                // non-school day.
                if (nextHoliday.type == 0) {
                    statusTextView.setText(R.string.bankHoliday);
                    statusTextView.setTextColor(statusTextView.getResources().getColor(R.color.general_green, null));
                } else if (nextHoliday.type == 1) {
                    statusTextView.setText(R.string.holiday);
                    statusTextView.setTextColor(statusTextView.getResources().getColor(R.color.orange2, null));
                } else if (nextHoliday.type == 2) {
                    statusTextView.setText(R.string.summerHoliday);
                    statusTextView.setTextColor(statusTextView.getResources().getColor(R.color.orange3, null));
                } else {
                    statusTextView.setText(R.string.nonSchoolDay);
                    statusTextView.setTextColor(statusTextView.getResources().getColor(R.color.general_gray, null));
                }
                break;
            case 3:
                RowHolder rowHolder = (RowHolder) holder;
                Profile person = (Profile) this.items.get(position);
                // The level is zero-padded to two digits, so 7 becomes "07" and 12 stays "12";
                // Locale.ENGLISH keeps ASCII digits whatever the default locale.
                String tempDate = String.format(Locale.ENGLISH, "%02d", person.level);
                rowHolder.titleView.setText(tempDate);
                RecyclerView dailyRecyclerView = rowHolder.listView;
                dailyRecyclerView.setHasFixedSize(true);
                dailyRecyclerView.getContext();
                dailyRecyclerView.setLayoutManager(new LinearLayoutManager(dailyRecyclerView.getContext(), 1, false));
                // Each row's friends list is shown through a mode 2 adapter, so its elements must
                // be Holiday objects.
                SectionAdapter sectionAdapter2 = new SectionAdapter(2);
                sectionAdapter2.items = person.friends;
                dailyRecyclerView.setAdapter(sectionAdapter2);
                Context context = dailyRecyclerView.getContext();
                DividerItemDecoration dividerDecoration = new DividerItemDecoration();
                // Converts 10 dp to pixels, rounded: density 2.75 gives 27.5 + 0.5 = 28 px.
                dividerDecoration.insetStart = (int) (context.getResources().getDisplayMetrics().density * 10 + 0.5f);
                // Reads the theme's listDivider drawable; the TypedArray is recycled once the
                // drawable has been taken from it.
                TypedArray array = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
                dividerDecoration.fallbackDivider = array.getDrawable(0);
                array.recycle();
                Resources resources = dailyRecyclerView.getResources();
                dividerDecoration.dividerDrawable = resources.getDrawable(R.color.ekey_divider, null);
                // The decoration is added only when none exists, because this row view is rebound
                // on recycling and each add would draw another set of dividers.
                if (dailyRecyclerView.getItemDecorationCount() == 0) {
                    dailyRecyclerView.addItemDecoration(dividerDecoration);
                }
                break;
            default:
                // Shows the description when it is non-empty and the name otherwise, using the
                // English field when c_2.V() equals "en" and the Chinese field otherwise.
                MessageViewHolder messageViewHolder = (MessageViewHolder) holder;
                Category messageCategory = (Category) this.items.get(position);
                if (messageCategory.englishDescription.equals("")) {
                    if (c_2.V().equals("en")) {
                        messageViewHolder.messageText.setText(messageCategory.englishName);
                    } else {
                        messageViewHolder.messageText.setText(messageCategory.chineseName);
                    }
                } else if (c_2.V().equals("en")) {
                    messageViewHolder.messageText.setText(messageCategory.englishDescription);
                } else {
                    messageViewHolder.messageText.setText(messageCategory.chineseDescription);
                }
                if (messageViewHolder.messageText.getText().equals("")) {
                    messageViewHolder.messageText.setVisibility(View.GONE);
                } else {
                    messageViewHolder.messageText.setVisibility(View.VISIBLE);
                }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parentViewGroup, int viewType) {
        // Modes 0 and 1 return null for kinds other than 0 and 1, so getItemViewType must only
        // produce those two kinds there.
        switch (this.viewType) {
            case 0:
                RecyclerView.ViewHolder holder;
                switch (viewType) {
                    default:
                        return null;
                    case 1:
                        // Two-text rows bind firstTV and tertiaryTV; three-text rows put the code
                        // label in centerTV and the two texts in firstTV and tertiaryTV.
                        View view1 = ViewInflater.inflate(parentViewGroup, R.layout.item_two_text, parentViewGroup, false);
                        DoubleTextHolder doubleTextHolder = new DoubleTextHolder(view1);
                        holder = doubleTextHolder;
                        doubleTextHolder.firstText = view1.findViewById(R.id.firstTV);
                        doubleTextHolder.secondText = view1.findViewById(R.id.tertiaryTV);
                        break;
                    case 0:
                        View view = ViewInflater.inflate(parentViewGroup, R.layout.item_three_text, parentViewGroup, false);
                        TripleTextHolder tripleTextHolder = new TripleTextHolder(view);
                        holder = tripleTextHolder;
                        tripleTextHolder.firstText = view.findViewById(R.id.centerTV);
                        tripleTextHolder.secondText = view.findViewById(R.id.firstTV);
                        tripleTextHolder.thirdText = view.findViewById(R.id.tertiaryTV);
                }
                return holder;
            case 1:
                switch (viewType) {
                    default:
                        return null;
                    case 0:
                        // Group and month rows share the same view ids, so binding reads icon,
                        // title and list alike for both; only the group holder keeps the topLayout
                        // panel.
                        View groupview = ViewInflater.inflate(parentViewGroup, R.layout.item_group, parentViewGroup, false);
                        GroupViewHolder grouptViewHolder = new GroupViewHolder(groupview);
                        grouptViewHolder.icon = groupview.findViewById(R.id.calendar_icon);
                        grouptViewHolder.title = groupview.findViewById(R.id.monthTitle);
                        grouptViewHolder.list = groupview.findViewById(R.id.cal_Month);
                        grouptViewHolder.panel = groupview.findViewById(R.id.topLayout);
                        return grouptViewHolder;
                    case 1:
                        View monthView = ViewInflater.inflate(parentViewGroup, R.layout.item_month, parentViewGroup, false);
                        MonthViewHolder monthViewHolder = new MonthViewHolder(monthView);
                        monthViewHolder.icon = monthView.findViewById(R.id.calendar_icon);
                        monthViewHolder.title = monthView.findViewById(R.id.monthTitle);
                        LinearLayout l = monthView.findViewById(R.id.topLayout);
                        monthViewHolder.list = monthView.findViewById(R.id.cal_Month);
                        return monthViewHolder;
                }
            case 2:
                // Modes 2 and 3 each have a single row layout and ignore the kind argument.
                View view2 = ViewInflater.inflate(parentViewGroup, R.layout.item_holiday, parentViewGroup, false);
                StatusViewHolder statusViewHolder = new StatusViewHolder(view2);
                statusViewHolder.date = view2.findViewById(R.id.date);
                statusViewHolder.name = view2.findViewById(R.id.holidayName);
                statusViewHolder.status = view2.findViewById(R.id.status);
                return statusViewHolder;
            case 3:
                View view3 = ViewInflater.inflate(parentViewGroup, R.layout.item_day, parentViewGroup, false);
                RowHolder rowHolder = new RowHolder(view3);
                rowHolder.titleView = view3.findViewById(R.id.dateText2);
                rowHolder.listView = view3.findViewById(R.id.dayTime);
                return rowHolder;
            default:
                // Every mode other than 0 to 3 uses the status layout with a MessageViewHolder.
                View view4 = ViewInflater.inflate(parentViewGroup, R.layout.item_status, parentViewGroup, false);
                MessageViewHolder messageViewHolder = new MessageViewHolder(view4);
                messageViewHolder.messageText = view4.findViewById(R.id.QAMessage);
                return messageViewHolder;
        }
    }
}
