/*
 * Supplies rows for six different list screens from one BaseAdapter. Each constructor binds it to
 * a specific host fragment, fixes an integer viewType from 0 to 5, and builds a SearchFilter with
 * its own numeric mode. Every adapter method then switches on viewType. So getItem, getView and
 * isEnabled each read the shared items list as a different model class (Feedback, Attendance,
 * LogItem or BaseEntity, Event or Draft), and cast host back to the matching fragment to reach its
 * resources, storage and flags. getView inflates a screen-specific layout and fills a holder
 * object stored as the row's tag; for the payment screen it also attaches a ClickHandler to each
 * row.
 */
package app.homework;

import app.album.ClickHandler;
import app.album.SearchFilter;
import app.caring.ui.MedicalCaringListFragment;
import app.holder.ObjectHolder;
import app.homework2.DetailViewHolder;
import app.model.Attendance;
import app.model.BaseEntity;
import app.model.Draft;
import app.model.Event;
import app.model.Feedback;
import app.model.Link2;
import app.model.LogItem;
import app.payment5.PaymentFragment;
import app.payment5.PaymentItemViewHolder;
import app.payment5.PaymentRecordsFragment;
import app.payment5.PaymentViewUtils;
import app.store.AppSyncTask;
import com.android.volley.toolbox.ImageLoader;
import app.viewholders.ServiceViewHolder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import announcement.NewsItemViewHolder;
import announcement.SchoolNewsListFragment;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.includes.view.FadeInNetworkImageView;
import com.bumptech.glide.c_2;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * viewType is final and set once per constructor, so an instance never changes which screen it
 * serves, and every switch below relies on it matching the class of host and of the entries in
 * items. In getItem, getCount, getFilter and getView, the default branch is the one taken for
 * viewType 5, and case 0 falls out of the switch into the code after it.
 */
public final class RecordListAdapter extends BaseAdapter implements Filterable {
    /**
     * Built in each constructor with this adapter and a mode number specific to the screen (2, 3,
     * 13, 14, 15 or 16). getFilter hands out this one instance rather than creating a new one.
     */
    public final Filter filter;
    /**
     * Backing list for every position lookup. Each constructor assigns the caller's list object
     * itself, so changes the host makes to that list show up here. The field is public and
     * non-final, so it can also be swapped for another list. Entries are untyped and are cast to
     * the class that viewType implies, so an entry of another class causes a ClassCastException on
     * the next bind.
     */
    public ArrayList items = new ArrayList();
    /**
     * Filled once per constructor with addAll, so it is a separate list holding the entry objects
     * items had at construction. Later additions, removals or a replacement of items leave it
     * unchanged, but edits made to the entry objects themselves are shared.
     */
    public final ArrayList originalItems = new ArrayList();
    /**
     * Typed only as Fragment. Each branch casts it to the fragment class its constructor accepted,
     * so host and viewType must stay paired.
     */
    public final Fragment host;
    /**
     * HomeworkListFragment gives 0, ArticleListFragment 1, MedicalCaringListFragment 2,
     * SchoolNewsListFragment 3, PaymentFragment 4 and PaymentRecordsFragment 5. Values 4 and 5 are
     * assigned in the opposite order to how their constructors appear.
     */
    public final int viewType;
    /**
     * viewType 0 with filter mode 2. Entries are read as Feedback and rendered with the
     * weekly_diary_article layouts. originalItems is filled from the same list object that items
     * now refers to.
     */
    public RecordListAdapter(HomeworkListFragment homeworkListFragment, ArrayList arrayList) {
        super();
        this.viewType = 0;
        this.host = homeworkListFragment;
        this.filter = new SearchFilter(this, 2);
        this.items = arrayList;
        this.originalItems.addAll(arrayList);
    }

    /**
     * viewType 1 with filter mode 3. Entries are read as Attendance.
     */
    public RecordListAdapter(ArticleListFragment articleListFragment, ArrayList arrayList) {
        super();
        this.viewType = 1;
        this.host = articleListFragment;
        this.filter = new SearchFilter(this, 3);
        this.items = arrayList;
        this.originalItems.addAll(arrayList);
    }

    /**
     * viewType 2 with filter mode 13. getView casts entries to LogItem, while getItem returns them
     * as BaseEntity.
     */
    public RecordListAdapter(MedicalCaringListFragment medicalCaringListFragment, ArrayList arrayList) {
        super();
        this.viewType = 2;
        this.host = medicalCaringListFragment;
        this.filter = new SearchFilter(this, 13);
        this.items = arrayList;
        this.originalItems.addAll(arrayList);
    }

    /**
     * viewType 3 with filter mode 14. Entries are BaseEntity; those whose kind is 5 are also
     * treated as Link2.
     */
    public RecordListAdapter(SchoolNewsListFragment schoolNewsListFragment, ArrayList arrayList) {
        super();
        this.viewType = 3;
        this.host = schoolNewsListFragment;
        this.filter = new SearchFilter(this, 14);
        this.items = arrayList;
        this.originalItems.addAll(arrayList);
    }

    /**
     * viewType 5 with filter mode 16. Entries are Draft objects whose version field selects both
     * the status text and the layout in getView.
     */
    public RecordListAdapter(PaymentRecordsFragment paymentRecordsFragment, ArrayList arrayList) {
        super();
        this.viewType = 5;
        this.host = paymentRecordsFragment;
        this.filter = new SearchFilter(this, 16);
        this.items = arrayList;
        this.originalItems.addAll(arrayList);
    }

    /**
     * viewType 4 with filter mode 15. Entries are Event objects rendered as payable items with a
     * pay button.
     */
    public RecordListAdapter(PaymentFragment paymentFragment, ArrayList arrayList) {
        super();
        this.viewType = 4;
        this.host = paymentFragment;
        this.filter = new SearchFilter(this, 15);
        this.items = arrayList;
        this.originalItems.addAll(arrayList);
    }

    /**
     * Casts the entry at n to BaseEntity for the news branch. An out-of-range n throws
     * IndexOutOfBoundsException from ArrayList.get.
     */
    public BaseEntity getEntryAt(int n) {
        return (BaseEntity)this.items.get(n);
    }

    /**
     * Returns false only for the news screen, which tells the ListView that some rows may be
     * disabled so it asks isEnabled per position. Every other viewType takes BaseAdapter's answer.
     */
    @Override
    public boolean areAllItemsEnabled() {
        switch (this.viewType) {
            default: {
                return super.areAllItemsEnabled();
            }
            case 3: {
                return false;
            }
        }
    }

    /**
     * Reads the entry at n as Feedback, the model used by the homework screen (viewType 0).
     */
    public Feedback getBookingAt(int n) {
        return (Feedback)this.items.get(n);
    }

    /**
     * Reads the entry at n as Attendance, the model used by viewType 1.
     */
    public Attendance getNoticeAt(int n) {
        return (Attendance)this.items.get(n);
    }

    /**
     * Every branch returns items.size(), so the count is the size of the current items list
     * whatever the viewType. After a filter replaces or changes items, this is the number the
     * ListView sees.
     */
    public final int getCount() {
        switch (this.viewType) {
            default: {
                return this.items.size();
            }
            case 4: {
                return this.items.size();
            }
            case 3: {
                return this.items.size();
            }
            case 2: {
                return this.items.size();
            }
            case 1: {
                return this.items.size();
            }
            case 0: 
        }
        return this.items.size();
    }

    /**
     * Each branch returns the same filter field created in the constructor. The cast only narrows
     * the type already stored.
     */
    public final Filter getFilter() {
        switch (this.viewType) {
            default: {
                return (SearchFilter)this.filter;
            }
            case 4: {
                return (SearchFilter)this.filter;
            }
            case 3: {
                return (SearchFilter)this.filter;
            }
            case 2: {
                return (SearchFilter)this.filter;
            }
            case 1: {
                return (SearchFilter)this.filter;
            }
            case 0: 
        }
        return (SearchFilter)this.filter;
    }

    /**
     * Returns the entry at n cast to the current screen's class: Feedback for 0 (through the
     * fall-through to getBookingAt), Attendance for 1, BaseEntity for 2 and 3, Event for 4 and
     * Draft for 5. If items holds another class, the cast throws ClassCastException.
     */
    public final Object getItem(int n) {
        switch (this.viewType) {
            default: {
                return (Draft)this.items.get(n);
            }
            case 4: {
                return (Event)this.items.get(n);
            }
            case 3: {
                return this.getEntryAt(n);
            }
            case 2: {
                return (BaseEntity)this.items.get(n);
            }
            case 1: {
                return this.getNoticeAt(n);
            }
            case 0: 
        }
        return this.getBookingAt(n);
    }

    /**
     * The position itself serves as the id. Ids therefore follow positions, not entries: after
     * items changes, the same id can point to a different entry.
     */
    public final long getItemId(int n) {
        return n;
    }

    /**
     * Builds the row for position n. The payment (4), news (3) and article (1) branches reuse the
     * convertView argument and read their holder back from its tag. The payment-records (5),
     * medical (2) and homework (0) branches inflate a new view on each call and attach a fresh
     * holder.
     */
    public final View getView(int n, View view, ViewGroup hierarchy) {
        switch (this.viewType) {
            default: {
                // A fresh holder is made on each call because the layout inflated below depends on
                // the entry's version, and a recycled row could carry the other layout.
                DetailViewHolder detailViewHolder = new DetailViewHolder();
                Draft item = (Draft)this.items.get(n);
                // string2 starts empty. A version not named in the switch below leaves it empty,
                // and leaves view as the convertView argument.
                String string2 = "";
                int n2 = item.version;
                // Cast to PaymentRecordsFragment throughout this branch, matching the constructor
                // that sets viewType 5.
                Fragment pagerFragment = this.host;
                // The version picks both the status text and the layout. Versions 2–4 and 6–10 use
                // layout R.layout.payment_record_paid_row; 1, 5, 11, 21–24 and 26–38 use R.layout.payment_record_row.
                switch (n2) {
                    case 38: {
                        string2 = ((PaymentRecordsFragment)pagerFragment).getResources().getString(R.string.ewallet_record_type_38);
                        view = PaymentViewUtils.inflateView((PaymentRecordsFragment)pagerFragment, R.layout.payment_record_row, (ViewGroup)hierarchy,false);
                        break;
                    }
                    case 37: {
                        string2 = ((PaymentRecordsFragment)pagerFragment).getResources().getString(R.string.ewallet_record_type_37);
                        view = PaymentViewUtils.inflateView((PaymentRecordsFragment)pagerFragment, R.layout.payment_record_row, (ViewGroup)hierarchy,false);
                        break;
                    }
                    case 36: {
                        string2 = ((PaymentRecordsFragment)pagerFragment).getResources().getString(R.string.ewallet_record_type_36);
                        view = PaymentViewUtils.inflateView((PaymentRecordsFragment)pagerFragment, R.layout.payment_record_row, (ViewGroup)hierarchy,false);
                        break;
                    }
                    case 35: {
                        string2 = ((PaymentRecordsFragment)pagerFragment).getResources().getString(R.string.ewallet_record_type_35);
                        view = PaymentViewUtils.inflateView((PaymentRecordsFragment)pagerFragment, R.layout.payment_record_row, (ViewGroup)hierarchy,false);
                        break;
                    }
                    case 34: {
                        string2 = ((PaymentRecordsFragment)pagerFragment).getResources().getString(R.string.ewallet_record_type_34);
                        view = PaymentViewUtils.inflateView((PaymentRecordsFragment)pagerFragment, R.layout.payment_record_row, (ViewGroup)hierarchy,false);
                        break;
                    }
                    case 33: {
                        string2 = ((PaymentRecordsFragment)pagerFragment).getResources().getString(R.string.ewallet_record_type_33);
                        view = PaymentViewUtils.inflateView((PaymentRecordsFragment)pagerFragment, R.layout.payment_record_row, (ViewGroup)hierarchy,false);
                        break;
                    }
                    case 32: {
                        string2 = ((PaymentRecordsFragment)pagerFragment).getResources().getString(R.string.ewallet_record_type_32);
                        view = PaymentViewUtils.inflateView((PaymentRecordsFragment)pagerFragment, R.layout.payment_record_row, (ViewGroup)hierarchy,false);
                        break;
                    }
                    case 31: {
                        string2 = ((PaymentRecordsFragment)pagerFragment).getResources().getString(R.string.ewallet_record_type_31);
                        view = PaymentViewUtils.inflateView((PaymentRecordsFragment)pagerFragment, R.layout.payment_record_row, (ViewGroup)hierarchy,false);
                        break;
                    }
                    case 30: {
                        string2 = ((PaymentRecordsFragment)pagerFragment).getResources().getString(R.string.ewallet_record_type_30);
                        view = PaymentViewUtils.inflateView((PaymentRecordsFragment)pagerFragment, R.layout.payment_record_row, (ViewGroup)hierarchy,false);
                        break;
                    }
                    case 29: {
                        string2 = ((PaymentRecordsFragment)pagerFragment).getResources().getString(R.string.ewallet_record_type_29);
                        view = PaymentViewUtils.inflateView((PaymentRecordsFragment)pagerFragment, R.layout.payment_record_row, (ViewGroup)hierarchy,false);
                        break;
                    }
                    case 28: {
                        string2 = ((PaymentRecordsFragment)pagerFragment).getResources().getString(R.string.ewallet_record_type_28);
                        view = PaymentViewUtils.inflateView((PaymentRecordsFragment)pagerFragment, R.layout.payment_record_row, (ViewGroup)hierarchy,false);
                        break;
                    }
                    case 27: {
                        string2 = ((PaymentRecordsFragment)pagerFragment).getResources().getString(R.string.ewallet_record_type_27);
                        view = PaymentViewUtils.inflateView((PaymentRecordsFragment)pagerFragment, R.layout.payment_record_row, (ViewGroup)hierarchy,false);
                        break;
                    }
                    case 26: {
                        string2 = ((PaymentRecordsFragment)pagerFragment).getResources().getString(R.string.ewallet_record_type_26);
                        view = PaymentViewUtils.inflateView((PaymentRecordsFragment)pagerFragment, R.layout.payment_record_row, (ViewGroup)hierarchy,false);
                        break;
                    }
                    case 24: {
                        string2 = ((PaymentRecordsFragment)pagerFragment).getResources().getString(R.string.ewallet_record_type_24);
                        view = PaymentViewUtils.inflateView((PaymentRecordsFragment)pagerFragment, R.layout.payment_record_row, (ViewGroup)hierarchy,false);
                        break;
                    }
                    case 23: {
                        string2 = ((PaymentRecordsFragment)pagerFragment).getResources().getString(R.string.ewallet_record_type_23);
                        view = PaymentViewUtils.inflateView((PaymentRecordsFragment)pagerFragment, R.layout.payment_record_row, (ViewGroup)hierarchy,false);
                        break;
                    }
                    case 22: {
                        string2 = ((PaymentRecordsFragment)pagerFragment).getResources().getString(R.string.ewallet_record_type_22);
                        view = PaymentViewUtils.inflateView((PaymentRecordsFragment)pagerFragment, R.layout.payment_record_row, (ViewGroup)hierarchy,false);
                        break;
                    }
                    case 21: {
                        string2 = ((PaymentRecordsFragment)pagerFragment).getResources().getString(R.string.ewallet_record_type_21);
                        view = PaymentViewUtils.inflateView((PaymentRecordsFragment)pagerFragment, R.layout.payment_record_row, (ViewGroup)hierarchy,false);
                        break;
                    }
                    case 11: {
                        string2 = ((PaymentRecordsFragment)pagerFragment).getResources().getString(R.string.ewallet_record_type_11);
                        view = PaymentViewUtils.inflateView((PaymentRecordsFragment)pagerFragment, R.layout.payment_record_row, (ViewGroup)hierarchy,false);
                        break;
                    }
                    case 10: {
                        string2 = ((PaymentRecordsFragment)pagerFragment).getResources().getString(R.string.ewallet_record_type_10);
                        view = PaymentViewUtils.inflateView((PaymentRecordsFragment)pagerFragment, R.layout.payment_record_paid_row, (ViewGroup)hierarchy,false);
                        break;
                    }
                    case 9: {
                        string2 = ((PaymentRecordsFragment)pagerFragment).getResources().getString(R.string.ewallet_record_type_9);
                        view = PaymentViewUtils.inflateView((PaymentRecordsFragment)pagerFragment, R.layout.payment_record_paid_row, (ViewGroup)hierarchy,false);
                        break;
                    }
                    case 8: {
                        string2 = ((PaymentRecordsFragment)pagerFragment).getResources().getString(R.string.ewallet_record_type_8);
                        view = PaymentViewUtils.inflateView((PaymentRecordsFragment)pagerFragment, R.layout.payment_record_paid_row, (ViewGroup)hierarchy,false);
                        break;
                    }
                    case 7: {
                        string2 = ((PaymentRecordsFragment)pagerFragment).getResources().getString(R.string.ewallet_record_type_7);
                        view = PaymentViewUtils.inflateView((PaymentRecordsFragment)pagerFragment, R.layout.payment_record_paid_row, (ViewGroup)hierarchy,false);
                        break;
                    }
                    case 6: {
                        string2 = ((PaymentRecordsFragment)pagerFragment).getResources().getString(R.string.ewallet_record_type_6);
                        view = PaymentViewUtils.inflateView((PaymentRecordsFragment)pagerFragment, R.layout.payment_record_paid_row, (ViewGroup)hierarchy,false);
                        break;
                    }
                    case 5: {
                        string2 = ((PaymentRecordsFragment)pagerFragment).getResources().getString(R.string.ewallet_record_type_5);
                        view = PaymentViewUtils.inflateView((PaymentRecordsFragment)pagerFragment, R.layout.payment_record_row, (ViewGroup)hierarchy,false);
                        break;
                    }
                    case 4: {
                        string2 = ((PaymentRecordsFragment)pagerFragment).getResources().getString(R.string.ewallet_record_type_4);
                        view = PaymentViewUtils.inflateView((PaymentRecordsFragment)pagerFragment, R.layout.payment_record_paid_row, (ViewGroup)hierarchy,false);
                        break;
                    }
                    case 3: {
                        string2 = ((PaymentRecordsFragment)pagerFragment).getResources().getString(R.string.ewallet_record_type_3);
                        view = PaymentViewUtils.inflateView((PaymentRecordsFragment)pagerFragment, R.layout.payment_record_paid_row, (ViewGroup)hierarchy,false);
                        break;
                    }
                    case 2: {
                        string2 = ((PaymentRecordsFragment)pagerFragment).getResources().getString(R.string.ewallet_record_type_2);
                        view = PaymentViewUtils.inflateView((PaymentRecordsFragment)pagerFragment, R.layout.payment_record_paid_row, (ViewGroup)hierarchy,false);
                        break;
                    }
                    case 1: {
                        string2 = ((PaymentRecordsFragment)pagerFragment).getResources().getString(R.string.ewallet_record_type_1);
                        view = PaymentViewUtils.inflateView((PaymentRecordsFragment)pagerFragment, R.layout.payment_record_row, (ViewGroup)hierarchy,false);
                    }
                }
                // The holder is attached before its fields are filled. Because the tag holds the
                // same object, the fields assigned below are visible through it.
                view.setTag(detailViewHolder);
                // When whitelistedNames contains "S", the row root takes colour R.color.group_message_list_bg. The
                // same check appears in the payment, news and medical branches.
                if (MyApplication.whitelistedNames.contains("S")) {
                    ((RelativeLayout)view.findViewById(R.id.payment_record_root)).setBackgroundColor(((PaymentRecordsFragment)pagerFragment).app.getResources().getColor(R.color.group_message_list_bg, null));
                }
                // Picks which set of view ids to look up: versions in the fragment's
                // paymentTypeIds array use the record_paid_* ids, all others the plain record_*
                // ids. This test is separate from the layout choice in the version switch, so the
                // array must match that split, or findViewById returns null for ids absent from
                // the inflated layout.
                if (Arrays.asList(((PaymentRecordsFragment)pagerFragment).paymentTypeIds).contains(item.version)) {
                    detailViewHolder.paidDateText = (TextView)view.findViewById(R.id.record_paid_date);
                    detailViewHolder.paidTagText = (TextView)view.findViewById(R.id.record_paid_tag);
                    detailViewHolder.paidMethodText = (TextView)view.findViewById(R.id.record_paid_method);
                    detailViewHolder.paidStatusText = (TextView)view.findViewById(R.id.record_paid_status);
                    detailViewHolder.paidAmountText = (TextView)view.findViewById(R.id.record_paid_amount);
                    detailViewHolder.paidExtraAmountText = (TextView)view.findViewById(R.id.record_paid_extra_amount);
                    ((TextView)detailViewHolder.paidMethodText).setVisibility(View.GONE);
                    // The method line, already hidden, is shown only when version is 2 and
                    // category exactly matches one of the listed codes (case-sensitive). For
                    // example, version 2 with "FPS" shows R.string.payment_method_fps, while
                    // "fps", an unknown code, or any other version keeps the line hidden.
                    if (item.version == 2 && item.category != null && !item.category.isEmpty()) {
                        String string3 = item.category;
                        switch (string3) {
                            default: {
                                break;
                            }
                            case "VISACYBERSOURCE": {
                                ((TextView)detailViewHolder.paidMethodText).setText(((PaymentRecordsFragment)pagerFragment).app.getString(R.string.payment_method_visa_cybersource));
                                ((TextView)detailViewHolder.paidMethodText).setVisibility(View.VISIBLE);
                                break;
                            }
                            case "PPSAPP": {
                                ((TextView)detailViewHolder.paidMethodText).setText(((PaymentRecordsFragment)pagerFragment).app.getString(R.string.payment_method_pps_app));
                                ((TextView)detailViewHolder.paidMethodText).setVisibility(View.VISIBLE);
                                break;
                            }
                            case "ALIPAYCN": {
                                ((TextView)detailViewHolder.paidMethodText).setText(((PaymentRecordsFragment)pagerFragment).app.getString(R.string.payment_method_alipay_cn));
                                ((TextView)detailViewHolder.paidMethodText).setVisibility(View.VISIBLE);
                                break;
                            }
                            case "WECHAT": {
                                ((TextView)detailViewHolder.paidMethodText).setText(((PaymentRecordsFragment)pagerFragment).app.getString(R.string.payment_method_wechat));
                                ((TextView)detailViewHolder.paidMethodText).setVisibility(View.VISIBLE);
                                break;
                            }
                            case "VISAMASTER": {
                                ((TextView)detailViewHolder.paidMethodText).setText(((PaymentRecordsFragment)pagerFragment).app.getString(R.string.payment_method_visa_master));
                                ((TextView)detailViewHolder.paidMethodText).setVisibility(View.VISIBLE);
                                break;
                            }
                            case "FPS": {
                                ((TextView)detailViewHolder.paidMethodText).setText(((PaymentRecordsFragment)pagerFragment).app.getString(R.string.payment_method_fps));
                                ((TextView)detailViewHolder.paidMethodText).setVisibility(View.VISIBLE);
                                break;
                            }
                            case "TNG": {
                                ((TextView)detailViewHolder.paidMethodText).setText(((PaymentRecordsFragment)pagerFragment).app.getString(R.string.payment_method_tng));
                                ((TextView)detailViewHolder.paidMethodText).setVisibility(View.VISIBLE);
                                break;
                            }
                            case "TAPANDGO": {
                                ((TextView)detailViewHolder.paidMethodText).setText(((PaymentRecordsFragment)pagerFragment).app.getString(R.string.payment_method_tap_and_go));
                                ((TextView)detailViewHolder.paidMethodText).setVisibility(View.VISIBLE);
                                break;
                            }
                            case "UNIONPAY": {
                                ((TextView)detailViewHolder.paidMethodText).setText(((PaymentRecordsFragment)pagerFragment).app.getString(R.string.payment_method_union_pay));
                                ((TextView)detailViewHolder.paidMethodText).setVisibility(View.VISIBLE);
                                break;
                            }
                            case "MASTERCYBERSOURCE": {
                                ((TextView)detailViewHolder.paidMethodText).setText(((PaymentRecordsFragment)pagerFragment).app.getString(R.string.payment_method_master_cybersource));
                                ((TextView)detailViewHolder.paidMethodText).setVisibility(View.VISIBLE);
                                break;
                            }
                            case "ALIPAY": {
                                ((TextView)detailViewHolder.paidMethodText).setText(((PaymentRecordsFragment)pagerFragment).app.getString(R.string.payment_method_alipay));
                                ((TextView)detailViewHolder.paidMethodText).setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    // Formatted as yyyy-MM-dd by a new SimpleDateFormat in the default time zone
                    // and locale. A null savedAt leaves the layout's own text.
                    if (item.savedAt != null) {
                        ((TextView)detailViewHolder.paidDateText).setText(new SimpleDateFormat("yyyy-MM-dd").format(item.savedAt));
                    }
                    // tag is shown unchanged, and only when it is non-null.
                    if (item.tag != null) {
                        ((TextView)detailViewHolder.paidTagText).setText(item.tag);
                    }
                    // The amount is body concatenated after "$" with no rounding or padding, and
                    // it is coloured R.color.dialog_positive.
                    if (item.body != null) {
                        ((TextView)detailViewHolder.paidAmountText).setText("$" + item.body);
                        ((TextView)detailViewHolder.paidAmountText).setTextColor(pagerFragment.getResources().getColor(R.color.dialog_positive));
                    }
                    // A positive rating is shown as a handling fee with two decimals after the
                    // handling_fee label; for example, rating 3.5 gives "<label>: $3.50". Zero or
                    // a negative rating yields null, which hides the extra-amount line.
                    // String.format uses the default locale, so the decimal separator follows it.
                    String handlingFee = item.rating > 0.0f ? String.format("%s: $%.2f", pagerFragment.getString(R.string.handling_fee), Float.valueOf(item.rating)) : null;
                    if (handlingFee != null) {
                        ((TextView)detailViewHolder.paidExtraAmountText).setVisibility(View.VISIBLE);
                        ((TextView)detailViewHolder.paidExtraAmountText).setText(handlingFee);
                    } else {
                        ((TextView)detailViewHolder.paidExtraAmountText).setVisibility(View.GONE);
                    }
                    // string2 holds the text chosen by the version switch. For an unlisted version
                    // it is the initial empty string, so the status is written blank.
                    if (string2 != null) {
                        ((TextView)detailViewHolder.paidStatusText).setText(string2);
                        ((TextView)detailViewHolder.paidStatusText).setTextColor(pagerFragment.getResources().getColor(R.color.dialog_positive));
                    }
                    // This must come after the status colour is set above. For versions 6 and 7 it
                    // overrides both the status and amount colours with R.color.payment_record_highlight.
                    if (item.version == 6 || item.version == 7) {
                        ((TextView)detailViewHolder.paidStatusText).setTextColor(pagerFragment.getResources().getColor(R.color.payment_record_highlight));
                        ((TextView)detailViewHolder.paidAmountText).setTextColor(pagerFragment.getResources().getColor(R.color.payment_record_highlight));
                    }
                } else {
                    // Plain-row ids. This layout has no method or tag views, so category and tag
                    // are not shown for these versions.
                    detailViewHolder.dateText = (TextView)view.findViewById(R.id.record_date);
                    detailViewHolder.statusText = (TextView)view.findViewById(R.id.record_status);
                    detailViewHolder.amountText = (TextView)view.findViewById(R.id.record_amount);
                    detailViewHolder.extraAmountText = (TextView)view.findViewById(R.id.record_extra_amount);
                    // Same date format and null handling as the paid row.
                    if (item.savedAt != null) {
                        ((TextView)detailViewHolder.dateText).setText(new SimpleDateFormat("yyyy-MM-dd").format(item.savedAt));
                    }
                    if (string2 != null) {
                        ((TextView)detailViewHolder.statusText).setText(string2);
                    }
                    // Unlike the paid row, no colour is set here; the paymentModuleTags check
                    // below decides it.
                    if (item.body != null) {
                        ((TextView)detailViewHolder.amountText).setText("$" + item.body);
                    }
                    // Same handling-fee rule as the paid row: rating 0.75 gives "<label>: $0.75",
                    // and rating 0 hides the line.
                    String handlingFee = item.rating > 0.0f ? String.format("%s: $%.2f", pagerFragment.getString(R.string.handling_fee), Float.valueOf(item.rating)) : null;
                    if (handlingFee != null) {
                        ((TextView)detailViewHolder.extraAmountText).setVisibility(View.VISIBLE);
                        ((TextView)detailViewHolder.extraAmountText).setText(handlingFee);
                    } else {
                        ((TextView)detailViewHolder.extraAmountText).setVisibility(View.GONE);
                    }
                    // Status and amount both get R.color.payment_record_highlight when the version
                    // is in the fragment's paymentModuleTags array, and
                    // R.color.payment_record_plain otherwise. Setting a colour in both cases means
                    // neither text keeps a layout default.
                    if (Arrays.asList(((PaymentRecordsFragment)pagerFragment).paymentModuleTags).contains(item.version)) {
                        ((TextView)detailViewHolder.statusText).setTextColor(pagerFragment.getResources().getColor(R.color.payment_record_highlight));
                        ((TextView)detailViewHolder.amountText).setTextColor(pagerFragment.getResources().getColor(R.color.payment_record_highlight));
                    } else {
                        ((TextView)detailViewHolder.statusText).setTextColor(pagerFragment.getResources().getColor(R.color.payment_record_plain));
                        ((TextView)detailViewHolder.amountText).setTextColor(pagerFragment.getResources().getColor(R.color.payment_record_plain));
                    }
                }
                return view;
            }
            case 4: {
                // Payment screen. Entries are Event objects, and the pay button's look depends on
                // fragment-wide flags rather than on the entry.
                PaymentFragment paymentFragment = (PaymentFragment)this.host;
                PaymentItemViewHolder paymentItemViewHolder;
                // Views are looked up only when a new row is inflated. Later calls get the
                // PaymentItemViewHolder back from the tag, so every value shown must be set on
                // each call, or a recycled row would keep the previous entry's values.
                if (view == null) {
                    view = LayoutInflater.from((Context)paymentFragment.getActivity()).inflate(R.layout.payment_item_row, hierarchy, false);
                    paymentItemViewHolder = new PaymentItemViewHolder();
                    paymentItemViewHolder.root = (RelativeLayout)view.findViewById(R.id.payment_item_root);
                    paymentItemViewHolder.titleView = (TextView)view.findViewById(R.id.payment_item_title);
                    paymentItemViewHolder.amountView = (TextView)view.findViewById(R.id.payment_item_amount);
                    paymentItemViewHolder.dateView = (TextView)view.findViewById(R.id.payment_item_date);
                    paymentItemViewHolder.actionButton = (Button)view.findViewById(R.id.payment_item_pay_button);
                    view.setTag(paymentItemViewHolder);
                } else {
                    paymentItemViewHolder = (PaymentItemViewHolder)view.getTag();
                }
                // The background depends only on whitelistedNames, not on the entry, so every row
                // of this screen gets the same result.
                if (MyApplication.whitelistedNames.contains("S")) {
                    paymentItemViewHolder.root.setBackgroundColor(paymentFragment.app.getResources().getColor(R.color.group_message_list_bg, null));
                }
                // organizer fills the title, location follows "$" as the amount, and eventDate is
                // formatted yyyy-MM-dd. Each of the three reads fetches the entry from items again
                // by the same position.
                paymentItemViewHolder.titleView.setText(((Event)this.items.get(n)).organizer);
                paymentItemViewHolder.amountView.setText("$" + ((Event)this.items.get(n)).location);
                paymentItemViewHolder.dateView.setText(new SimpleDateFormat("yyyy-MM-dd").format(((Event)this.items.get(n)).eventDate));
                paymentItemViewHolder.dateView.setTextColor(paymentFragment.getResources().getColor(R.color.dialog_positive));
                // The first true flag wins, tested in the order isAlipay, isTapAndGo, isFps,
                // isVisaMaster, isWeChatPay, isMultiplePayment; with both isFps and isWeChatPay
                // set, the FPS drawable is used. Each chosen branch clears the button text so only
                // the drawable shows. If no flag is set, the button keeps the layout's default, or
                // on a recycled row what it already had.
                if (paymentFragment.isAlipay) {
                    paymentItemViewHolder.actionButton.setBackgroundResource(R.drawable.pay_button_alipay);
                    paymentItemViewHolder.actionButton.setText("");
                } else if (paymentFragment.isTapAndGo) {
                    paymentItemViewHolder.actionButton.setBackgroundResource(R.drawable.pay_button_tap_and_go);
                    paymentItemViewHolder.actionButton.setText("");
                } else if (paymentFragment.isFps) {
                    // The FPS and multiple-payment buttons each have two drawables. The _en
                    // drawable is chosen only when c_2.V() returns exactly "en".
                    if (c_2.V().equals("en")) {
                        paymentItemViewHolder.actionButton.setBackgroundResource(R.drawable.pay_button_fps_en);
                    } else {
                        paymentItemViewHolder.actionButton.setBackgroundResource(R.drawable.pay_button_fps);
                    }
                    paymentItemViewHolder.actionButton.setText("");
                } else if (paymentFragment.isVisaMaster) {
                    paymentItemViewHolder.actionButton.setBackgroundResource(R.drawable.pay_button_visa_master);
                    paymentItemViewHolder.actionButton.setText("");
                } else if (paymentFragment.isWeChatPay) {
                    paymentItemViewHolder.actionButton.setBackgroundResource(R.drawable.pay_button_wechat);
                    paymentItemViewHolder.actionButton.setText("");
                } else if (paymentFragment.isMultiplePayment) {
                    if (c_2.V().equals("en")) {
                        paymentItemViewHolder.actionButton.setBackgroundResource(R.drawable.pay_button_multiple_en);
                    } else {
                        paymentItemViewHolder.actionButton.setBackgroundResource(R.drawable.pay_button_multiple);
                    }
                    paymentItemViewHolder.actionButton.setText("");
                }
                // A new ClickHandler with the current position n and mode 4 is attached on every
                // bind. A recycled row's button therefore acts on its new position, not the one it
                // was first built for.
                paymentItemViewHolder.actionButton.setOnClickListener((View.OnClickListener)new ClickHandler(n, 4, this));
                return view;
            }
            case 3: {
                // A holder is created on each call but used only when inflating; for a recycled
                // row it is replaced by the one stored in the tag.
                NewsItemViewHolder newsItemViewHolder = new NewsItemViewHolder();
                SchoolNewsListFragment schoolNewsListFragment = (SchoolNewsListFragment)this.host;
                // news_list_item is inflated only when there is no convertView. Every news row
                // shares this one layout, so reuse needs no type check.
                if (view == null) {
                    view = LayoutInflater.from((Context)schoolNewsListFragment.getActivity()).inflate(R.layout.news_list_item, hierarchy, false);
                    newsItemViewHolder.container = (RelativeLayout)view.findViewById(R.id.newsItemContainer);
                    newsItemViewHolder.titleText = (TextView)view.findViewById(R.id.newsItemTitle);
                    newsItemViewHolder.dateText = (TextView)view.findViewById(R.id.newsItemDate);
                    newsItemViewHolder.sourceText = (TextView)view.findViewById(R.id.newsItemSource);
                    newsItemViewHolder.thumbnail = (ImageView)view.findViewById(R.id.newsItemThumbnail);
                    newsItemViewHolder.badge = (ImageView)view.findViewById(R.id.newsItemBadge);
                    view.setTag(newsItemViewHolder);
                } else {
                    newsItemViewHolder = (NewsItemViewHolder)view.getTag();
                }
                if (MyApplication.whitelistedNames.contains("S")) {
                    newsItemViewHolder.container.setBackgroundColor(schoolNewsListFragment.app.getResources().getColor(R.color.group_message_list_bg, null));
                }
                // Each getEntryAt call fetches the entry from items again by position.
                newsItemViewHolder.titleText.setText(this.getEntryAt(n).title);
                Timestamp createdAt = this.getEntryAt(n).createdAt;
                createdAt.toString();
                // createdAt is formatted yyyy-MM-dd in the default time zone.
                String dateString = new SimpleDateFormat("yyyy-MM-dd").format(createdAt);
                newsItemViewHolder.dateText.setText(dateString);
                // The thumbnail shows when getSortIndex() is 0. Otherwise it is made INVISIBLE,
                // which keeps its space in the layout.
                if (this.getEntryAt(n).getSortIndex() == 0) {
                    newsItemViewHolder.thumbnail.setVisibility(View.VISIBLE);
                } else {
                    newsItemViewHolder.thumbnail.setVisibility(View.INVISIBLE);
                }
                // The badge appears only when getMaxCount() returns exactly 1. Any other value
                // hides it while keeping its space.
                if (this.getEntryAt(n).getMaxCount() == 1) {
                    newsItemViewHolder.badge.setVisibility(View.VISIBLE);
                } else {
                    newsItemViewHolder.badge.setVisibility(View.INVISIBLE);
                }
                // Only entries whose kind is 5 are cast to Link2; they show kind2 as the source
                // line. Other kinds collapse the source line with GONE so it takes no space. The
                // cast relies on every kind-5 entry being a Link2 instance.
                if (this.getEntryAt(n).kind == 5) {
                    Link2 link = (Link2)this.getEntryAt(n);
                    newsItemViewHolder.sourceText.setVisibility(View.VISIBLE);
                    newsItemViewHolder.sourceText.setText(link.kind2);
                } else {
                    newsItemViewHolder.sourceText.setVisibility(View.GONE);
                }
                return view;
            }
            case 2: {
                // Medical-caring rows are built from scratch each time, because convertView is
                // overwritten by a fresh inflate. An AppSyncTask object serves as the holder: api,
                // data, session, host and database hold the type label, title, date, time and
                // clock icon views.
                AppSyncTask appSyncTask = new AppSyncTask();
                MedicalCaringListFragment medicalCaringListFragment = (MedicalCaringListFragment)this.host;
                view = LayoutInflater.from((Context)medicalCaringListFragment.getActivity()).inflate(R.layout.medical_caring_list_item, hierarchy, false);
                view.setTag(appSyncTask);
                appSyncTask.api = (TextView)view.findViewById(R.id.caringItemType);
                appSyncTask.data = (TextView)view.findViewById(R.id.caringItemTitle);
                appSyncTask.session = (TextView)view.findViewById(R.id.caringItemDate);
                appSyncTask.host = (TextView)view.findViewById(R.id.caringItemTime);
                appSyncTask.database = (ImageView)view.findViewById(R.id.caringItemClock);
                // The entry is cast to LogItem. Its logType must be non-null because equals is
                // called on it directly.
                LogItem logItem = (LogItem)this.items.get(n);
                String logType = logItem.logType;
                int colorIndex;
                // Only "bowel", "sleep" and "meal" get their own labels; any other logType takes
                // the generic label. The label also picks the colour through c_2.colorResOf(c_2.colorIndexOf(...)).
                if (logType.equals("bowel")) {
                    ((TextView)appSyncTask.api).setText(R.string.caring_bowel);
                    colorIndex = c_2.colorIndexOf("bowel");
                } else if (logType.equals("sleep")) {
                    ((TextView)appSyncTask.api).setText(R.string.tab_sleep);
                    colorIndex = 200;
                } else if (logType.equals("meal")) {
                    ((TextView)appSyncTask.api).setText(R.string.meal_title);
                    colorIndex = c_2.colorIndexOf("meal");
                } else {
                    String string = medicalCaringListFragment.getString(R.string.enquiry_title);
                    // The generic label swaps to R.string.group_title3 when whitelistedNames contains "S".
                    String label = MyApplication.whitelistedNames.contains("S") ? medicalCaringListFragment.getString(R.string.group_title3) : string;
                    ((TextView)appSyncTask.api).setText(label);
                    colorIndex = c_2.colorIndexOf("log");
                }
                ((TextView)appSyncTask.api).setBackgroundResource(c_2.colorResOf(colorIndex));
                ((TextView)appSyncTask.data).setText(logItem.title);
                // Every logType except "meal" shows a time of day with the clock icon. Meal rows
                // show the meal name there instead and hide the icon with GONE.
                if (!logType.equals("meal")) {
                    DateFormat timeFormat = new SimpleDateFormat("HH:mm");
                    String time;
                    try {
                        // Parsing and then re-formatting with HH:mm normalises the stored time:
                        // "7:05" becomes "07:05". Because parse ignores text after the minutes,
                        // "14:30:59" becomes "14:30". A string that does not start with a parsable
                        // time throws ParseException, and the time is left empty.
                        time = timeFormat.format(timeFormat.parse(logItem.time)).toString();
                    }
                    catch (ParseException parseException) {
                        parseException.printStackTrace();
                        time = "";
                    }
                    ((TextView)appSyncTask.host).setText(time);
                    ((ImageView)appSyncTask.database).setVisibility(View.VISIBLE);
                } else {
                    TextView mealView = (TextView)appSyncTask.host;
                    Context context2 = medicalCaringListFragment.app;
                    String mealType = logItem.mealType;
                    // Known meal types are shown with their translated labels
                    if (mealType.equals("Breakfast")) {
                        mealType = context2.getString(R.string.caring_breakfast);
                    } else if (mealType.equals("Lunch")) {
                        mealType = context2.getString(R.string.caring_lunch);
                    } else if (mealType.equals("Dinner")) {
                        mealType = context2.getString(R.string.caring_dinner);
                    }
                    // mealType is compared case-sensitively. Any value other than the three exact
                    // matches, including a different capitalisation such as "lunch", is shown
                    // unchanged.
                    mealView.setText(mealType);
                    ((ImageView)appSyncTask.database).setVisibility(View.GONE);
                }
                // The date line is filled only when the fragment's selectedTab is 1. On other tabs
                // it is set to an empty string, so the row shows only the time or meal.
                if (medicalCaringListFragment.selectedTab == 1) {
                    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    String date = "";
                    try {
                        // The same parse-then-format step with yyyy-MM-dd pads a single-digit
                        // month or day to two digits. On ParseException the date stays empty.
                        date = dateFormat.format(dateFormat.parse(logItem.date)).toString();
                    }
                    catch (ParseException parseException) {
                        parseException.printStackTrace();
                    }
                    ((TextView)appSyncTask.session).setText(date);
                } else {
                    ((TextView)appSyncTask.session).setText("");
                }
                return view;
            }
            case 1: {
                // Article screen. Rows reuse convertView and its ListItemViews tag, and every view
                // is rebound below for each position.
                ListItemViews listItemViews;
                ArticleListFragment articleListFragment = (ArticleListFragment)this.host;
                if (view == null) {
                    view = LayoutInflater.from((Context)articleListFragment.getActivity()).inflate(R.layout.weekly_diary_homework_item, hierarchy, false);
                    listItemViews = new ListItemViews();
                    listItemViews.titleView = (TextView)view.findViewById(R.id.diary_homework_title);
                    listItemViews.dateView = (TextView)view.findViewById(R.id.diary_homework_description);
                    listItemViews.subtitleView = (TextView)view.findViewById(R.id.diary_homework_start);
                    listItemViews.statusView = (TextView)view.findViewById(R.id.diary_homework_due);
                    listItemViews.iconView = (ImageView)view.findViewById(R.id.diary_homework_draft_icon);
                    view.setTag(listItemViews);
                } else {
                    listItemViews = (ListItemViews)view.getTag();
                }
                // Each Attendance supplies name, room, checkIn and checkOut. The two times go
                // through c_2.formatTimestamp with the same false/true flags that the homework date uses.
                listItemViews.titleView.setText(this.getNoticeAt(n).name);
                listItemViews.dateView.setText(this.getNoticeAt(n).room);
                listItemViews.subtitleView.setText(c_2.formatTimestamp(this.getNoticeAt(n).checkIn, articleListFragment.getActivity(), (Boolean)false, (Boolean)true));
                listItemViews.statusView.setText(c_2.formatTimestamp(this.getNoticeAt(n).checkOut, articleListFragment.getActivity(), (Boolean)false, (Boolean)true));
                // The draft icon is shown only when the storage flag for this entry's studentId
                // and the fragment's studentId equals 1. Any other value hides it with GONE.
                if (articleListFragment.storage.getArticleTempFlag(this.getNoticeAt(n).studentId, articleListFragment.studentId) == 1) {
                    listItemViews.iconView.setVisibility(View.VISIBLE);
                } else {
                    listItemViews.iconView.setVisibility(View.GONE);
                }
                return view;
            }
            case 0: 
        }
        // Homework screen (viewType 0), reached by falling out of the switch. Entries are
        // Feedback, and status selects the layout.
        int status = this.getBookingAt(n).status;
        HomeworkListFragment homeworkListFragment = (HomeworkListFragment)this.host;
        // The layout depends on status: 1 and 2 each have their own, and any other status uses
        // R.layout.weekly_diary_article_item. convertView is never reused here, so each row gets the layout its status
        // needs.
        if (status == 1) {
            view = LayoutInflater.from((Context)homeworkListFragment.getActivity()).inflate(R.layout.weekly_diary_article_image_item, hierarchy, false);
        } else if (this.getBookingAt(n).status == 2) {
            view = LayoutInflater.from((Context)homeworkListFragment.getActivity()).inflate(R.layout.weekly_diary_article_link_item, hierarchy, false);
        } else {
            view = LayoutInflater.from((Context)homeworkListFragment.getActivity()).inflate(R.layout.weekly_diary_article_item, hierarchy, false);
        }
        // All nine ids are looked up whatever the layout, and ids missing from the inflated layout
        // come back null. The code below touches the image view only for status 1 and the link
        // views only for status 2, matching the layouts chosen above.
        ServiceViewHolder serviceViewHolder = new ServiceViewHolder();
        serviceViewHolder.labelView = (TextView)view.findViewById(R.id.diary_article_label);
        serviceViewHolder.commentView = (TextView)view.findViewById(R.id.diary_article_title);
        serviceViewHolder.dateView = (TextView)view.findViewById(R.id.diary_article_date);
        serviceViewHolder.noteView = (TextView)view.findViewById(R.id.diary_article_note);
        serviceViewHolder.imageView = (FadeInNetworkImageView)view.findViewById(R.id.diary_article_image);
        serviceViewHolder.linkImageView = (FadeInNetworkImageView)view.findViewById(R.id.diary_article_link_image);
        serviceViewHolder.subjectView = (TextView)view.findViewById(R.id.diary_article_link_title);
        serviceViewHolder.replyView = (TextView)view.findViewById(R.id.diary_article_link_url);
        serviceViewHolder.bodyView = (TextView)view.findViewById(R.id.diary_article_link_text);
        view.setTag(serviceViewHolder);
        // The label text comes from the fragment's storage, keyed by the entry's count and the
        // fragment's studentId.
        String label = homeworkListFragment.storage.getHomeworkTitle(this.getBookingAt(n).count, homeworkListFragment.studentId);
        ((TextView)serviceViewHolder.labelView).setText(label);
        // The label background is derived from the label text, not from the entry, by passing it
        // through c_2.colorIndexOf and then c_2.colorResOf.
        int backgroundRes = c_2.colorResOf(c_2.colorIndexOf(label));
        ((TextView)serviceViewHolder.labelView).setBackgroundResource(backgroundRes);
        ((TextView)serviceViewHolder.commentView).setText(this.getBookingAt(n).comment);
        ((TextView)serviceViewHolder.dateView).setText(c_2.formatTimestamp(this.getBookingAt(n).createdAt2, homeworkListFragment.getActivity(), (Boolean)false, (Boolean)true));
        // likes equal to 1 shows the teacher-read note. Any other value clears it, so no stale
        // text remains.
        if (this.getBookingAt(n).likes == 1) {
            ((TextView)serviceViewHolder.noteView).setText(R.string.diary_teacher_read);
        } else {
            ((TextView)serviceViewHolder.noteView).setText("");
        }
        // Image rows load the fragment's dir.baseUrl followed by the entry's phone value, using
        // the ImageLoader held in ObjectHolder's extra field for the application.
        if (this.getBookingAt(n).status == 1) {
            ImageLoader codecParams = (ImageLoader)ObjectHolder.getInstance(homeworkListFragment.app).extra;
            ((FadeInNetworkImageView)serviceViewHolder.imageView).setImageUrl(homeworkListFragment.dir.baseUrl + this.getBookingAt(n).phone, codecParams);
        } else if (this.getBookingAt(n).status == 2) {
            // For link rows, an empty email falls back to baseUrl + "link.png"; a non-empty email
            // is used as the complete image URL with no base prefix. email must be non-null
            // because isEmpty is called on it.
            if (this.getBookingAt(n).email.isEmpty()) {
                ImageLoader codecParams = (ImageLoader)ObjectHolder.getInstance(homeworkListFragment.app).extra;
                ((FadeInNetworkImageView)serviceViewHolder.linkImageView).setImageUrl(homeworkListFragment.dir.baseUrl + "link.png", codecParams);
            } else {
                ImageLoader codecParams = (ImageLoader)ObjectHolder.getInstance(homeworkListFragment.app).extra;
                ((FadeInNetworkImageView)serviceViewHolder.linkImageView).setImageUrl(this.getBookingAt(n).email, codecParams);
            }
            ((TextView)serviceViewHolder.subjectView).setText(this.getBookingAt(n).subject);
            ((TextView)serviceViewHolder.replyView).setText(this.getBookingAt(n).reply);
            ((TextView)serviceViewHolder.bodyView).setText(this.getBookingAt(n).body);
        }
        return view;
    }

    /**
     * Controls whether a row responds to clicks. Both payment screens (4 and 5) disable every row,
     * and the payment screen's pay button has its own ClickHandler. The medical screen falls to
     * BaseAdapter's default.
     */
    public boolean isEnabled(int n) {
        switch (this.viewType) {
            default: {
                return super.isEnabled(n);
            }
            case 5: {
                return false;
            }
            case 4: {
                return false;
            }
            case 3: {
                SchoolNewsListFragment schoolNewsListFragment = (SchoolNewsListFragment)this.host;
                // News rows are disabled only when pageStatus is 2 and the school's type equals
                // "P". For example, pageStatus 2 with type "Q", or pageStatus 1 with type "P",
                // leaves rows enabled. school.type must be non-null whenever pageStatus is 2,
                // because equals is then called on it.
                return schoolNewsListFragment.pageStatus != 2 || !schoolNewsListFragment.school.type.equals((Object)"P");
            }
            case 1: {
                // A null Attendance at n disables the row; otherwise BaseAdapter's default
                // applies.
                if (this.getNoticeAt(n) == null) return false;
                return super.isEnabled(n);
            }
            case 0: 
        }
        // Homework rows (viewType 0) apply the same null check to their Feedback entry.
        if (this.getBookingAt(n) == null) return false;
        return super.isEnabled(n);
    }
}
