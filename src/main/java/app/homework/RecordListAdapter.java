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
 * One adapter serves six list screens; the constructor used fixes viewType, and every overridden
 * method switches on it. viewType 0 (homework) and viewType 5 (payment records) have no case of
 * their own in several switches: 0 falls out of the switch to the code after it, and 5 takes the
 * default branch.
 */
public final class RecordListAdapter extends BaseAdapter implements Filterable {
    public final Filter filter;
    /**
     * This is the list the rows are read from. It starts as the caller's own list object, not a
     * copy, so changes the caller makes to that list show up here.
     */
    public ArrayList items = new ArrayList();
    /**
     * Holds the rows as they were at construction, kept apart from items.
     */
    public final ArrayList originalItems = new ArrayList();
    public final Fragment host;
    /**
     * 0 = HomeworkListFragment, 1 = ArticleListFragment, 2 = MedicalCaringListFragment, 3 =
     * SchoolNewsListFragment, 4 = PaymentFragment, 5 = PaymentRecordsFragment. The host field is
     * cast to the matching fragment type on this value, so they must stay paired.
     */
    public final int viewType;
    /**
     * All six constructors follow the same pattern and differ only in viewType, host and the
     * SearchFilter mode. Each host gets its own mode value.
     */
    public RecordListAdapter(HomeworkListFragment homeworkListFragment, ArrayList arrayList) {
        super();
        this.viewType = 0;
        this.host = homeworkListFragment;
        this.filter = new SearchFilter(this, 2);
        this.items = arrayList;
        // This copies the element references, not the list. Rows the caller adds later reach items
        // but not originalItems.
        this.originalItems.addAll(arrayList);
    }

    public RecordListAdapter(ArticleListFragment articleListFragment, ArrayList arrayList) {
        super();
        this.viewType = 1;
        this.host = articleListFragment;
        this.filter = new SearchFilter(this, 3);
        this.items = arrayList;
        this.originalItems.addAll(arrayList);
    }

    public RecordListAdapter(MedicalCaringListFragment medicalCaringListFragment, ArrayList arrayList) {
        super();
        this.viewType = 2;
        this.host = medicalCaringListFragment;
        this.filter = new SearchFilter(this, 13);
        this.items = arrayList;
        this.originalItems.addAll(arrayList);
    }

    public RecordListAdapter(SchoolNewsListFragment schoolNewsListFragment, ArrayList arrayList) {
        super();
        this.viewType = 3;
        this.host = schoolNewsListFragment;
        this.filter = new SearchFilter(this, 14);
        this.items = arrayList;
        this.originalItems.addAll(arrayList);
    }

    public RecordListAdapter(PaymentRecordsFragment paymentRecordsFragment, ArrayList arrayList) {
        super();
        // Note that PaymentRecordsFragment gets viewType 5 and PaymentFragment gets 4, the reverse
        // of the constructor order. Type 5 is served by the default branches below.
        this.viewType = 5;
        this.host = paymentRecordsFragment;
        this.filter = new SearchFilter(this, 16);
        this.items = arrayList;
        this.originalItems.addAll(arrayList);
    }

    public RecordListAdapter(PaymentFragment paymentFragment, ArrayList arrayList) {
        super();
        this.viewType = 4;
        this.host = paymentFragment;
        this.filter = new SearchFilter(this, 15);
        this.items = arrayList;
        this.originalItems.addAll(arrayList);
    }

    /**
     * Casts without a check. A ClassCastException follows if the list holds another type, and an
     * IndexOutOfBoundsException if n is out of range.
     */
    public BaseEntity getEntryAt(int n) {
        return (BaseEntity)this.items.get(n);
    }

    @Override
    public boolean areAllItemsEnabled() {
        // News rows can be disabled one at a time in isEnabled, so this cannot report all rows as
        // enabled.
        switch (this.viewType) {
            default: {
                return super.areAllItemsEnabled();
            }
            case 3: {
                return false;
            }
        }
    }

    public Feedback getBookingAt(int n) {
        return (Feedback)this.items.get(n);
    }

    public Attendance getNoticeAt(int n) {
        return (Attendance)this.items.get(n);
    }

    public final int getCount() {
        // Every branch returns the size of the current items list, whichever host owns it.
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

    public final Object getItem(int n) {
        // Row types by viewType: 0 Feedback, 1 Attendance, 2 and 3 BaseEntity, 4 Event, and 5 (the
        // default) Draft.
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
     * The id is the position, so it changes when filtering reorders or removes rows.
     */
    public final long getItemId(int n) {
        return n;
    }

    public final View getView(int n, View view, ViewGroup hierarchy) {
        // The default branch here is viewType 5. Its rows are Draft objects, each drawn according
        // to its version.
        switch (this.viewType) {
            default: {
                // This branch ignores convertView and inflates a fresh row for every position, so
                // nothing carries over from earlier rows.
                DetailViewHolder detailViewHolder = new DetailViewHolder();
                Draft item = (Draft)this.items.get(n);
                String string2 = "";
                int n2 = item.version;
                Fragment pagerFragment = this.host;
                // The version picks both the status text and the layout. Versions 2–4 and 6–10 use
                // layout 2131558852; 1, 5, 11, 21–24 and 26–38 use 2131558850.
                switch (n2) {
                    case 38: {
                        string2 = ((PaymentRecordsFragment)pagerFragment).getResources().getString(2131887618);
                        view = PaymentViewUtils.inflateView((PaymentRecordsFragment)pagerFragment, 2131558850, (ViewGroup)hierarchy,false);
                        break;
                    }
                    case 37: {
                        string2 = ((PaymentRecordsFragment)pagerFragment).getResources().getString(2131887616);
                        view = PaymentViewUtils.inflateView((PaymentRecordsFragment)pagerFragment, 2131558850, (ViewGroup)hierarchy,false);
                        break;
                    }
                    case 36: {
                        string2 = ((PaymentRecordsFragment)pagerFragment).getResources().getString(2131887623);
                        view = PaymentViewUtils.inflateView((PaymentRecordsFragment)pagerFragment, 2131558850, (ViewGroup)hierarchy,false);
                        break;
                    }
                    case 35: {
                        string2 = ((PaymentRecordsFragment)pagerFragment).getResources().getString(2131887622);
                        view = PaymentViewUtils.inflateView((PaymentRecordsFragment)pagerFragment, 2131558850, (ViewGroup)hierarchy,false);
                        break;
                    }
                    case 34: {
                        string2 = ((PaymentRecordsFragment)pagerFragment).getResources().getString(2131887608);
                        view = PaymentViewUtils.inflateView((PaymentRecordsFragment)pagerFragment, 2131558850, (ViewGroup)hierarchy,false);
                        break;
                    }
                    case 33: {
                        string2 = ((PaymentRecordsFragment)pagerFragment).getResources().getString(2131887625);
                        view = PaymentViewUtils.inflateView((PaymentRecordsFragment)pagerFragment, 2131558850, (ViewGroup)hierarchy,false);
                        break;
                    }
                    case 32: {
                        string2 = ((PaymentRecordsFragment)pagerFragment).getResources().getString(2131887624);
                        view = PaymentViewUtils.inflateView((PaymentRecordsFragment)pagerFragment, 2131558850, (ViewGroup)hierarchy,false);
                        break;
                    }
                    case 31: {
                        string2 = ((PaymentRecordsFragment)pagerFragment).getResources().getString(2131887620);
                        view = PaymentViewUtils.inflateView((PaymentRecordsFragment)pagerFragment, 2131558850, (ViewGroup)hierarchy,false);
                        break;
                    }
                    case 30: {
                        string2 = ((PaymentRecordsFragment)pagerFragment).getResources().getString(2131887615);
                        view = PaymentViewUtils.inflateView((PaymentRecordsFragment)pagerFragment, 2131558850, (ViewGroup)hierarchy,false);
                        break;
                    }
                    case 29: {
                        string2 = ((PaymentRecordsFragment)pagerFragment).getResources().getString(2131887609);
                        view = PaymentViewUtils.inflateView((PaymentRecordsFragment)pagerFragment, 2131558850, (ViewGroup)hierarchy,false);
                        break;
                    }
                    case 28: {
                        string2 = ((PaymentRecordsFragment)pagerFragment).getResources().getString(2131887621);
                        view = PaymentViewUtils.inflateView((PaymentRecordsFragment)pagerFragment, 2131558850, (ViewGroup)hierarchy,false);
                        break;
                    }
                    case 27: {
                        string2 = ((PaymentRecordsFragment)pagerFragment).getResources().getString(2131887614);
                        view = PaymentViewUtils.inflateView((PaymentRecordsFragment)pagerFragment, 2131558850, (ViewGroup)hierarchy,false);
                        break;
                    }
                    case 26: {
                        string2 = ((PaymentRecordsFragment)pagerFragment).getResources().getString(2131887612);
                        view = PaymentViewUtils.inflateView((PaymentRecordsFragment)pagerFragment, 2131558850, (ViewGroup)hierarchy,false);
                        break;
                    }
                    case 24: {
                        string2 = ((PaymentRecordsFragment)pagerFragment).getResources().getString(2131887611);
                        view = PaymentViewUtils.inflateView((PaymentRecordsFragment)pagerFragment, 2131558850, (ViewGroup)hierarchy,false);
                        break;
                    }
                    case 23: {
                        string2 = ((PaymentRecordsFragment)pagerFragment).getResources().getString(2131887607);
                        view = PaymentViewUtils.inflateView((PaymentRecordsFragment)pagerFragment, 2131558850, (ViewGroup)hierarchy,false);
                        break;
                    }
                    case 22: {
                        string2 = ((PaymentRecordsFragment)pagerFragment).getResources().getString(2131887613);
                        view = PaymentViewUtils.inflateView((PaymentRecordsFragment)pagerFragment, 2131558850, (ViewGroup)hierarchy,false);
                        break;
                    }
                    case 21: {
                        string2 = ((PaymentRecordsFragment)pagerFragment).getResources().getString(2131887617);
                        view = PaymentViewUtils.inflateView((PaymentRecordsFragment)pagerFragment, 2131558850, (ViewGroup)hierarchy,false);
                        break;
                    }
                    case 11: {
                        string2 = ((PaymentRecordsFragment)pagerFragment).getResources().getString(2131887218);
                        view = PaymentViewUtils.inflateView((PaymentRecordsFragment)pagerFragment, 2131558850, (ViewGroup)hierarchy,false);
                        break;
                    }
                    case 10: {
                        string2 = ((PaymentRecordsFragment)pagerFragment).getResources().getString(2131886440);
                        view = PaymentViewUtils.inflateView((PaymentRecordsFragment)pagerFragment, 2131558852, (ViewGroup)hierarchy,false);
                        break;
                    }
                    case 9: {
                        string2 = ((PaymentRecordsFragment)pagerFragment).getResources().getString(2131886319);
                        view = PaymentViewUtils.inflateView((PaymentRecordsFragment)pagerFragment, 2131558852, (ViewGroup)hierarchy,false);
                        break;
                    }
                    case 8: {
                        string2 = ((PaymentRecordsFragment)pagerFragment).getResources().getString(2131887219);
                        view = PaymentViewUtils.inflateView((PaymentRecordsFragment)pagerFragment, 2131558852, (ViewGroup)hierarchy,false);
                        break;
                    }
                    case 7: {
                        string2 = ((PaymentRecordsFragment)pagerFragment).getResources().getString(2131887460);
                        view = PaymentViewUtils.inflateView((PaymentRecordsFragment)pagerFragment, 2131558852, (ViewGroup)hierarchy,false);
                        break;
                    }
                    case 6: {
                        string2 = ((PaymentRecordsFragment)pagerFragment).getResources().getString(2131886322);
                        view = PaymentViewUtils.inflateView((PaymentRecordsFragment)pagerFragment, 2131558852, (ViewGroup)hierarchy,false);
                        break;
                    }
                    case 5: {
                        string2 = ((PaymentRecordsFragment)pagerFragment).getResources().getString(2131887627);
                        view = PaymentViewUtils.inflateView((PaymentRecordsFragment)pagerFragment, 2131558850, (ViewGroup)hierarchy,false);
                        break;
                    }
                    case 4: {
                        string2 = ((PaymentRecordsFragment)pagerFragment).getResources().getString(2131887630);
                        view = PaymentViewUtils.inflateView((PaymentRecordsFragment)pagerFragment, 2131558852, (ViewGroup)hierarchy,false);
                        break;
                    }
                    case 3: {
                        string2 = ((PaymentRecordsFragment)pagerFragment).getResources().getString(2131887475);
                        view = PaymentViewUtils.inflateView((PaymentRecordsFragment)pagerFragment, 2131558852, (ViewGroup)hierarchy,false);
                        break;
                    }
                    case 2: {
                        string2 = ((PaymentRecordsFragment)pagerFragment).getResources().getString(2131887150);
                        view = PaymentViewUtils.inflateView((PaymentRecordsFragment)pagerFragment, 2131558852, (ViewGroup)hierarchy,false);
                        break;
                    }
                    case 1: {
                        string2 = ((PaymentRecordsFragment)pagerFragment).getResources().getString(2131887220);
                        view = PaymentViewUtils.inflateView((PaymentRecordsFragment)pagerFragment, 2131558850, (ViewGroup)hierarchy,false);
                    }
                }
                view.setTag(detailViewHolder);
                // When whitelistedNames contains "S", the row root takes colour 2131100709. The
                // same check appears in the payment, news and medical branches.
                if (MyApplication.whitelistedNames.contains("S")) {
                    ((RelativeLayout)view.findViewById(2131363418)).setBackgroundColor(((PaymentRecordsFragment)pagerFragment).app.getResources().getColor(2131100709, null));
                }
                // Membership of version in paymentTypeIds decides which set of view IDs is looked
                // up. The layout inflated above must contain the IDs of the branch taken.
                if (Arrays.asList(((PaymentRecordsFragment)pagerFragment).paymentTypeIds).contains(item.version)) {
                    detailViewHolder.paidDateText = (TextView)view.findViewById(2131364010);
                    detailViewHolder.paidTagText = (TextView)view.findViewById(2131364011);
                    detailViewHolder.paidMethodText = (TextView)view.findViewById(2131364009);
                    detailViewHolder.paidStatusText = (TextView)view.findViewById(2131364012);
                    detailViewHolder.paidAmountText = (TextView)view.findViewById(2131364004);
                    detailViewHolder.paidExtraAmountText = (TextView)view.findViewById(2131364005);
                    ((TextView)detailViewHolder.paidMethodText).setVisibility(8);
                    if (item.version == 2 && item.category != null && !item.category.isEmpty()) {
                        String string3 = item.category;
                        switch (string3) {
                            default: {
                                break;
                            }
                            case "VISACYBERSOURCE": {
                                ((TextView)detailViewHolder.paidMethodText).setText(((PaymentRecordsFragment)pagerFragment).app.getString(2131887175));
                                ((TextView)detailViewHolder.paidMethodText).setVisibility(0);
                                break;
                            }
                            case "PPSAPP": {
                                ((TextView)detailViewHolder.paidMethodText).setText(((PaymentRecordsFragment)pagerFragment).app.getString(2131887171));
                                ((TextView)detailViewHolder.paidMethodText).setVisibility(0);
                                break;
                            }
                            case "ALIPAYCN": {
                                ((TextView)detailViewHolder.paidMethodText).setText(((PaymentRecordsFragment)pagerFragment).app.getString(2131887167));
                                ((TextView)detailViewHolder.paidMethodText).setVisibility(0);
                                break;
                            }
                            case "WECHAT": {
                                ((TextView)detailViewHolder.paidMethodText).setText(((PaymentRecordsFragment)pagerFragment).app.getString(2131887177));
                                ((TextView)detailViewHolder.paidMethodText).setVisibility(0);
                                break;
                            }
                            case "VISAMASTER": {
                                ((TextView)detailViewHolder.paidMethodText).setText(((PaymentRecordsFragment)pagerFragment).app.getString(2131887176));
                                ((TextView)detailViewHolder.paidMethodText).setVisibility(0);
                                break;
                            }
                            case "FPS": {
                                ((TextView)detailViewHolder.paidMethodText).setText(((PaymentRecordsFragment)pagerFragment).app.getString(2131887169));
                                ((TextView)detailViewHolder.paidMethodText).setVisibility(0);
                                break;
                            }
                            case "TNG": {
                                ((TextView)detailViewHolder.paidMethodText).setText(((PaymentRecordsFragment)pagerFragment).app.getString(2131887173));
                                ((TextView)detailViewHolder.paidMethodText).setVisibility(0);
                                break;
                            }
                            case "TAPANDGO": {
                                ((TextView)detailViewHolder.paidMethodText).setText(((PaymentRecordsFragment)pagerFragment).app.getString(2131887172));
                                ((TextView)detailViewHolder.paidMethodText).setVisibility(0);
                                break;
                            }
                            case "UNIONPAY": {
                                ((TextView)detailViewHolder.paidMethodText).setText(((PaymentRecordsFragment)pagerFragment).app.getString(2131887174));
                                ((TextView)detailViewHolder.paidMethodText).setVisibility(0);
                                break;
                            }
                            case "MASTERCYBERSOURCE": {
                                ((TextView)detailViewHolder.paidMethodText).setText(((PaymentRecordsFragment)pagerFragment).app.getString(2131887170));
                                ((TextView)detailViewHolder.paidMethodText).setVisibility(0);
                                break;
                            }
                            case "ALIPAY": {
                                ((TextView)detailViewHolder.paidMethodText).setText(((PaymentRecordsFragment)pagerFragment).app.getString(2131887168));
                                ((TextView)detailViewHolder.paidMethodText).setVisibility(0);
                            }
                        }
                    }
                    // Dates use SimpleDateFormat with the default locale. When savedAt is null the
                    // date text keeps its layout default.
                    if (item.savedAt != null) {
                        ((TextView)detailViewHolder.paidDateText).setText(new SimpleDateFormat("yyyy-MM-dd").format(item.savedAt));
                    }
                    if (item.tag != null) {
                        ((TextView)detailViewHolder.paidTagText).setText(item.tag);
                    }
                    // The amount is shown as stored, with only "$" put in front. For example, body
                    // "120.5" shows as "$120.5" with no rounding or padding.
                    if (item.body != null) {
                        ((TextView)detailViewHolder.paidAmountText).setText("$" + item.body);
                        ((TextView)detailViewHolder.paidAmountText).setTextColor(pagerFragment.getResources().getColor(2131100739));
                    }
                    // A positive rating shows as the label plus two decimals, for example 12.5f
                    // gives "<label>: $12.50". Zero or a negative rating hides the line. The
                    // decimal separator follows the default locale.
                    String string11 = item.rating > 0.0f ? String.format("%s: $%.2f", pagerFragment.getString(2131886726), Float.valueOf(item.rating)) : null;
                    if (string11 != null) {
                        ((TextView)detailViewHolder.paidExtraAmountText).setVisibility(0);
                        ((TextView)detailViewHolder.paidExtraAmountText).setText(string11);
                    } else {
                        ((TextView)detailViewHolder.paidExtraAmountText).setVisibility(8);
                    }
                    if (string2 != null) {
                        ((TextView)detailViewHolder.paidStatusText).setText(string2);
                        ((TextView)detailViewHolder.paidStatusText).setTextColor(pagerFragment.getResources().getColor(2131100739));
                    }
                    // This must come after the status colour is set above. For versions 6 and 7 it
                    // overrides both the status and amount colours with 2131100740.
                    if (item.version == 6 || item.version == 7) {
                        ((TextView)detailViewHolder.paidStatusText).setTextColor(pagerFragment.getResources().getColor(2131100740));
                        ((TextView)detailViewHolder.paidAmountText).setTextColor(pagerFragment.getResources().getColor(2131100740));
                    }
                } else {
                    detailViewHolder.dateText = (TextView)view.findViewById(2131364002);
                    detailViewHolder.statusText = (TextView)view.findViewById(2131364003);
                    detailViewHolder.amountText = (TextView)view.findViewById(2131363999);
                    detailViewHolder.extraAmountText = (TextView)view.findViewById(2131364000);
                    if (item.savedAt != null) {
                        ((TextView)detailViewHolder.dateText).setText(new SimpleDateFormat("yyyy-MM-dd").format(item.savedAt));
                    }
                    if (string2 != null) {
                        ((TextView)detailViewHolder.statusText).setText(string2);
                    }
                    if (item.body != null) {
                        ((TextView)detailViewHolder.amountText).setText("$" + item.body);
                    }
                    String string12 = item.rating > 0.0f ? String.format("%s: $%.2f", pagerFragment.getString(2131886726), Float.valueOf(item.rating)) : null;
                    if (string12 != null) {
                        ((TextView)detailViewHolder.extraAmountText).setVisibility(0);
                        ((TextView)detailViewHolder.extraAmountText).setText(string12);
                    } else {
                        ((TextView)detailViewHolder.extraAmountText).setVisibility(8);
                    }
                    // Both branches set a colour on the status and amount texts, so every row gets
                    // one explicitly.
                    if (Arrays.asList(((PaymentRecordsFragment)pagerFragment).paymentModuleTags).contains(item.version)) {
                        ((TextView)detailViewHolder.statusText).setTextColor(pagerFragment.getResources().getColor(2131100740));
                        ((TextView)detailViewHolder.amountText).setTextColor(pagerFragment.getResources().getColor(2131100740));
                    } else {
                        ((TextView)detailViewHolder.statusText).setTextColor(pagerFragment.getResources().getColor(2131100741));
                        ((TextView)detailViewHolder.amountText).setTextColor(pagerFragment.getResources().getColor(2131100741));
                    }
                }
                return view;
            }
            case 4: {
                PaymentFragment paymentFragment = (PaymentFragment)this.host;
                PaymentItemViewHolder paymentItemViewHolder;
                // Payment rows reuse convertView and its tagged holder. Every field set below is
                // therefore rewritten on each bind.
                if (view == null) {
                    view = LayoutInflater.from((Context)paymentFragment.getActivity()).inflate(2131558825, hierarchy, false);
                    paymentItemViewHolder = new PaymentItemViewHolder();
                    paymentItemViewHolder.root = (RelativeLayout)view.findViewById(2131363389);
                    paymentItemViewHolder.titleView = (TextView)view.findViewById(2131363920);
                    paymentItemViewHolder.amountView = (TextView)view.findViewById(2131363918);
                    paymentItemViewHolder.dateView = (TextView)view.findViewById(2131363919);
                    paymentItemViewHolder.actionButton = (Button)view.findViewById(2131363687);
                    view.setTag(paymentItemViewHolder);
                } else {
                    paymentItemViewHolder = (PaymentItemViewHolder)view.getTag();
                }
                if (MyApplication.whitelistedNames.contains("S")) {
                    paymentItemViewHolder.root.setBackgroundColor(paymentFragment.app.getResources().getColor(2131100709, null));
                }
                // organizer is the title, location the amount, and eventDate the date of an Event
                // row.
                paymentItemViewHolder.titleView.setText(((Event)this.items.get(n)).organizer);
                paymentItemViewHolder.amountView.setText("$" + ((Event)this.items.get(n)).location);
                paymentItemViewHolder.dateView.setText(new SimpleDateFormat("yyyy-MM-dd").format(((Event)this.items.get(n)).eventDate));
                paymentItemViewHolder.dateView.setTextColor(paymentFragment.getResources().getColor(2131100739));
                // Only the first true flag, in this order, sets the button image. When no flag is
                // true, the button keeps the background it already had, from the layout or an
                // earlier bind.
                if (paymentFragment.isAlipay) {
                    paymentItemViewHolder.actionButton.setBackgroundResource(2131231345);
                    // The text is cleared because the background image takes its place.
                    paymentItemViewHolder.actionButton.setText("");
                } else if (paymentFragment.isTapAndGo) {
                    paymentItemViewHolder.actionButton.setBackgroundResource(2131231553);
                    paymentItemViewHolder.actionButton.setText("");
                } else if (paymentFragment.isFps) {
                    // FPS and multiple payment each have two images; the first is used only when
                    // c_2.V() returns "en".
                    if (c_2.V().equals("en")) {
                        paymentItemViewHolder.actionButton.setBackgroundResource(2131231423);
                    } else {
                        paymentItemViewHolder.actionButton.setBackgroundResource(2131231425);
                    }
                    paymentItemViewHolder.actionButton.setText("");
                } else if (paymentFragment.isVisaMaster) {
                    paymentItemViewHolder.actionButton.setBackgroundResource(2131231569);
                    paymentItemViewHolder.actionButton.setText("");
                } else if (paymentFragment.isWeChatPay) {
                    paymentItemViewHolder.actionButton.setBackgroundResource(2131231571);
                    paymentItemViewHolder.actionButton.setText("");
                } else if (paymentFragment.isMultiplePayment) {
                    if (c_2.V().equals("en")) {
                        paymentItemViewHolder.actionButton.setBackgroundResource(2131231473);
                    } else {
                        paymentItemViewHolder.actionButton.setBackgroundResource(2131231474);
                    }
                    paymentItemViewHolder.actionButton.setText("");
                }
                // A new listener is set on every bind, so a reused button always carries the
                // current position n.
                paymentItemViewHolder.actionButton.setOnClickListener((View.OnClickListener)new ClickHandler(n, 4, this));
                return view;
            }
            case 3: {
                // A new holder is built here, but it is replaced by the tagged holder when
                // convertView is reused.
                NewsItemViewHolder newsItemViewHolder = new NewsItemViewHolder();
                SchoolNewsListFragment schoolNewsListFragment = (SchoolNewsListFragment)this.host;
                if (view == null) {
                    view = LayoutInflater.from((Context)schoolNewsListFragment.getActivity()).inflate(2131558469, hierarchy, false);
                    newsItemViewHolder.container = (RelativeLayout)view.findViewById(2131363264);
                    newsItemViewHolder.titleText = (TextView)view.findViewById(2131363733);
                    newsItemViewHolder.dateText = (TextView)view.findViewById(2131363732);
                    newsItemViewHolder.sourceText = (TextView)view.findViewById(2131363731);
                    newsItemViewHolder.thumbnail = (ImageView)view.findViewById(2131362606);
                    newsItemViewHolder.badge = (ImageView)view.findViewById(2131362605);
                    view.setTag(newsItemViewHolder);
                } else {
                    newsItemViewHolder = (NewsItemViewHolder)view.getTag();
                }
                if (MyApplication.whitelistedNames.contains("S")) {
                    newsItemViewHolder.container.setBackgroundColor(schoolNewsListFragment.app.getResources().getColor(2131100709, null));
                }
                newsItemViewHolder.titleText.setText(this.getEntryAt(n).title);
                Timestamp createdAt = this.getEntryAt(n).createdAt;
                createdAt.toString();
                String dateString = new SimpleDateFormat("yyyy-MM-dd").format(createdAt);
                newsItemViewHolder.dateText.setText(dateString);
                // Thumbnail and badge are set in both branches so a reused row never keeps the
                // previous row's state. Visibility 4 (INVISIBLE) hides the view but keeps its
                // space, unlike 8 (GONE).
                if (this.getEntryAt(n).getSortIndex() == 0) {
                    newsItemViewHolder.thumbnail.setVisibility(0);
                } else {
                    newsItemViewHolder.thumbnail.setVisibility(4);
                }
                // The badge shows only when getMaxCount() is exactly 1.
                if (this.getEntryAt(n).getMaxCount() == 1) {
                    newsItemViewHolder.badge.setVisibility(0);
                } else {
                    newsItemViewHolder.badge.setVisibility(4);
                }
                // Only kind 5 entries are treated as Link2, and the cast depends on that. All
                // other kinds hide the source line with GONE.
                if (this.getEntryAt(n).kind == 5) {
                    Link2 link = (Link2)this.getEntryAt(n);
                    newsItemViewHolder.sourceText.setVisibility(0);
                    newsItemViewHolder.sourceText.setText(link.kind2);
                } else {
                    newsItemViewHolder.sourceText.setVisibility(8);
                }
                return view;
            }
            case 2: {
                AppSyncTask appSyncTask = new AppSyncTask();
                MedicalCaringListFragment medicalCaringListFragment = (MedicalCaringListFragment)this.host;
                // Medical rows are always inflated fresh; convertView is not reused.
                view = LayoutInflater.from((Context)medicalCaringListFragment.getActivity()).inflate(2131558768, hierarchy, false);
                view.setTag(appSyncTask);
                appSyncTask.api = (TextView)view.findViewById(2131363888);
                appSyncTask.data = (TextView)view.findViewById(2131363889);
                appSyncTask.session = (TextView)view.findViewById(2131363890);
                appSyncTask.host = (TextView)view.findViewById(2131363891);
                appSyncTask.database = (ImageView)view.findViewById(2131362719);
                LogItem logItem = (LogItem)this.items.get(n);
                String logType = logItem.logType;
                int colorIndex;
                // Only "bowel", "sleep" and "meal" get their own labels; any other logType takes
                // the generic label. The label also picks the colour through c_2.X(c_2.L(...)).
                if (logType.equals("bowel")) {
                    ((TextView)appSyncTask.api).setText(2131886287);
                    colorIndex = c_2.L("bowel");
                } else if (logType.equals("sleep")) {
                    ((TextView)appSyncTask.api).setText(2131887549);
                    // Sleep uses the fixed index 200 instead of a lookup by name.
                    colorIndex = 200;
                } else if (logType.equals("meal")) {
                    ((TextView)appSyncTask.api).setText(2131886956);
                    colorIndex = c_2.L("meal");
                } else {
                    String string = medicalCaringListFragment.getString(2131886893);
                    // The generic label swaps to 2131886248 when whitelistedNames contains "S".
                    String label = MyApplication.whitelistedNames.contains("S") ? medicalCaringListFragment.getString(2131886248) : string;
                    ((TextView)appSyncTask.api).setText(label);
                    colorIndex = c_2.L("log");
                }
                ((TextView)appSyncTask.api).setBackgroundResource(c_2.X(colorIndex));
                ((TextView)appSyncTask.data).setText(logItem.title);
                if (!logType.equals("meal")) {
                    DateFormat timeFormat = new SimpleDateFormat("HH:mm");
                    String time;
                    try {
                        // Parsing and re-formatting normalises the time. For example, "9:5"
                        // becomes "09:05", and "14:30:00" becomes "14:30" because text after the
                        // parsed part is ignored.
                        time = timeFormat.format(timeFormat.parse(logItem.time)).toString();
                    }
                    catch (ParseException parseException) {
                        parseException.printStackTrace();
                        // Unparseable times show as blank instead of failing the row.
                        time = "";
                    }
                    ((TextView)appSyncTask.host).setText(time);
                    ((ImageView)appSyncTask.database).setVisibility(0);
                } else {
                    // Meal rows show the meal type instead of a time, and hide the icon that other
                    // log types show.
                    TextView mealView = (TextView)appSyncTask.host;
                    Context context2 = medicalCaringListFragment.app;
                    String mealType = logItem.mealType;
                    // Known meal types are shown with their translated labels
                    if (mealType.equals("Breakfast")) {
                        mealType = context2.getString(2131886944);
                    } else if (mealType.equals("Lunch")) {
                        mealType = context2.getString(2131886954);
                    } else if (mealType.equals("Dinner")) {
                        mealType = context2.getString(2131886950);
                    }
                    mealView.setText(mealType);
                    ((ImageView)appSyncTask.database).setVisibility(8);
                }
                // The date appears only when selectedTab is 1; on every other tab it is blanked.
                if (medicalCaringListFragment.selectedTab == 1) {
                    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    String date = "";
                    try {
                        // Same normalisation as the time. For example, "2024-3-5" becomes
                        // "2024-03-05". A parse failure leaves it "".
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
                ListItemViews listItemViews;
                ArticleListFragment articleListFragment = (ArticleListFragment)this.host;
                // Article rows reuse convertView through the tagged ListItemViews.
                if (view == null) {
                    view = LayoutInflater.from((Context)articleListFragment.getActivity()).inflate(2131558864, hierarchy, false);
                    listItemViews = new ListItemViews();
                    listItemViews.titleView = (TextView)view.findViewById(2131364020);
                    listItemViews.dateView = (TextView)view.findViewById(2131364017);
                    listItemViews.subtitleView = (TextView)view.findViewById(2131364019);
                    listItemViews.statusView = (TextView)view.findViewById(2131364018);
                    listItemViews.iconView = (ImageView)view.findViewById(2131362524);
                    view.setTag(listItemViews);
                } else {
                    listItemViews = (ListItemViews)view.getTag();
                }
                // Each Attendance supplies name, room, checkIn and checkOut. The two times go
                // through c_2.S with the same false/true flags that the homework date uses.
                listItemViews.titleView.setText(this.getNoticeAt(n).name);
                listItemViews.dateView.setText(this.getNoticeAt(n).room);
                listItemViews.subtitleView.setText(c_2.S(this.getNoticeAt(n).checkIn, articleListFragment.getActivity(), (Boolean)false, (Boolean)true));
                listItemViews.statusView.setText(c_2.S(this.getNoticeAt(n).checkOut, articleListFragment.getActivity(), (Boolean)false, (Boolean)true));
                // The icon is made visible only when findState returns 1 for this row's studentId
                // and the fragment's studentId.
                if (articleListFragment.storage.getArticleTempFlag(this.getNoticeAt(n).studentId, articleListFragment.studentId) == 1) {
                    listItemViews.iconView.setVisibility(0);
                } else {
                    listItemViews.iconView.setVisibility(8);
                }
                return view;
            }
            case 0: 
        }
        // This is the homework path (viewType 0), reached when case 0 falls out of the switch.
        int status = this.getBookingAt(n).status;
        HomeworkListFragment homeworkListFragment = (HomeworkListFragment)this.host;
        // The layout depends on status: 1 and 2 each have their own, and any other status uses
        // 2131558473. convertView is never reused here, so each row gets the layout its status
        // needs.
        if (status == 1) {
            view = LayoutInflater.from((Context)homeworkListFragment.getActivity()).inflate(2131558474, hierarchy, false);
        } else if (this.getBookingAt(n).status == 2) {
            view = LayoutInflater.from((Context)homeworkListFragment.getActivity()).inflate(2131558475, hierarchy, false);
        } else {
            view = LayoutInflater.from((Context)homeworkListFragment.getActivity()).inflate(2131558473, hierarchy, false);
        }
        ServiceViewHolder serviceViewHolder = new ServiceViewHolder();
        serviceViewHolder.labelView = (TextView)view.findViewById(2131363868);
        serviceViewHolder.commentView = (TextView)view.findViewById(2131363738);
        serviceViewHolder.dateView = (TextView)view.findViewById(2131363978);
        serviceViewHolder.noteView = (TextView)view.findViewById(2131363985);
        serviceViewHolder.imageView = (FadeInNetworkImageView)view.findViewById(2131361968);
        serviceViewHolder.linkImageView = (FadeInNetworkImageView)view.findViewById(2131364054);
        serviceViewHolder.subjectView = (TextView)view.findViewById(2131364057);
        serviceViewHolder.replyView = (TextView)view.findViewById(2131364053);
        serviceViewHolder.bodyView = (TextView)view.findViewById(2131364056);
        view.setTag(serviceViewHolder);
        // The subject name comes from storage by the row's count and the fragment's studentId. The
        // same text also picks the label colour below.
        String label = homeworkListFragment.storage.getHomeworkTitle(this.getBookingAt(n).count, homeworkListFragment.studentId);
        ((TextView)serviceViewHolder.labelView).setText(label);
        int backgroundRes = c_2.X(c_2.L(label));
        ((TextView)serviceViewHolder.labelView).setBackgroundResource(backgroundRes);
        ((TextView)serviceViewHolder.commentView).setText(this.getBookingAt(n).comment);
        ((TextView)serviceViewHolder.dateView).setText(c_2.S(this.getBookingAt(n).createdAt2, homeworkListFragment.getActivity(), (Boolean)false, (Boolean)true));
        // The note text appears only when likes is exactly 1; otherwise it is cleared.
        if (this.getBookingAt(n).likes == 1) {
            ((TextView)serviceViewHolder.noteView).setText(2131887584);
        } else {
            ((TextView)serviceViewHolder.noteView).setText("");
        }
        // Status 1 loads baseUrl + phone into imageView. Status 2 fills the link image and the
        // subject, reply and body texts. Other statuses set no images.
        if (this.getBookingAt(n).status == 1) {
            ImageLoader codecParams = (ImageLoader)ObjectHolder.getInstance(homeworkListFragment.app).extra;
            ((FadeInNetworkImageView)serviceViewHolder.imageView).setImageUrl(homeworkListFragment.dir.baseUrl + this.getBookingAt(n).phone, codecParams);
        } else if (this.getBookingAt(n).status == 2) {
            // An empty email falls back to baseUrl + "link.png"; otherwise email is used as the
            // full image URL.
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

    public boolean isEnabled(int n) {
        // Payment rows (4 and 5) never respond to row clicks; payment is started from the row's
        // button instead. Medical rows (2) use the base behaviour.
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
                // A news row is disabled only when pageStatus is 2 and the school type is "P".
                // Otherwise it is enabled.
                return schoolNewsListFragment.pageStatus != 2 || !schoolNewsListFragment.school.type.equals((Object)"P");
            }
            case 1: {
                // Null entries in the article list are not clickable.
                if (this.getNoticeAt(n) == null) return false;
                return super.isEnabled(n);
            }
            case 0: 
        }
        // Null entries in the homework list are not clickable.
        if (this.getBookingAt(n) == null) return false;
        return super.isEnabled(n);
    }
}
