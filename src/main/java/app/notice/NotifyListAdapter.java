package app.notice;

import app.album.ItemActionListener;
import app.album.SearchFilter;

import app.adapter.ViewInflater;

import app.model.ItemEntry;
import app.model.Notice;
import app.model.Option;

import app.search.ViewHolder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.ralravik.eclassstudent.includes.MyApplication;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import app.util.StringUtils;

/**
 * Serves two lists, chosen once by mode: mode 0 holds ItemEntry push messages and mode 1 holds
 * Notice entries. The Object fields change type with the mode, so every method switches on mode
 * before casting. Calling the item helper of the other mode throws ClassCastException.
 */
public final class NotifyListAdapter extends BaseAdapter implements Filterable {
    public final int mode; // 0: push messages, 1: notices

    // 0: PushMessageFragment, 1: SearchFilter
    public Object fragment;
    public ArrayList items; // 0: ItemEntry, 1: Notice
    public Object filter;
    public ArrayList originalItems; // ArrayList<ItemEntry>
    public Object contextOrFormat; // 0: SimpleDateFormat, 1: MyApplication

    /**
     * Mode 1 starts with items, fragment, filter and contextOrFormat all null. items and
     * contextOrFormat (a MyApplication) must be set before the list is shown, and fragment (a
     * SearchFilter) before getFilter is used.
     */
    public NotifyListAdapter() {
        super();
        this.mode = 1;
    }

    public NotifyListAdapter(PushMessageFragment pushMessageFragment, ArrayList<ItemEntry> pushMessages) {
        super();
        this.mode = 0;
        this.fragment = pushMessageFragment;
        // This first list is replaced below, and items ends up as a copy of pushMessages. Adding
        // to or removing from items leaves the caller's list, kept in originalItems, unchanged;
        // the entries themselves are shared.
        this.items = new ArrayList();
        this.filter = new SearchFilter(this, 1);
        this.originalItems = pushMessages;
        this.items = new ArrayList<>(pushMessages);
        // One formatter is shared by all rows: 24-hour pattern, Traditional Chinese locale.
        // getView casts contextOrFormat to SimpleDateFormat only in mode 0.
        this.contextOrFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.TRADITIONAL_CHINESE);
    }


    /**
     * Mode 1 only, because it casts contextOrFormat to MyApplication. It always makes the badge
     * visible, so callers need not reset it first.
     */
    public void bindStatusRow(ViewHolder viewHolder) {
        TextView textView = viewHolder.label;
        MyApplication context = ((MyApplication) this.contextOrFormat);

        textView.setTextColor(context.getResources().getColor(2131099925));
        StringUtils.setText(context, 2131887602, viewHolder.label);
        viewHolder.badge.setVisibility(0);
        viewHolder.badge.setImageDrawable(context.getResources().getDrawable(2131231566));
    }

    /**
     * Push-message rows are never enabled, so the list's item click never fires for them; their
     * actions come only from the buttons bound in getView. In mode 1 a null entry disables its
     * row.
     */
    public final boolean isEnabled(int position) {
        switch (this.mode) {
            case 0:
                return false;
            default:
                return this.getNotifyItem(position) == null ? false : super.isEnabled(position);
        }
    }

    public final int getCount() {
        switch (this.mode) {
            case 0:
                return this.items.size();
            default:
                return this.items.size();
        }
    }

    public final Object getItem(int position) {
        switch (this.mode) {
            case 0:
                return this.getMessageItem(position);
            default:
                return this.getNotifyItem(position);
        }
    }

    /**
     * Mode 0 uses the entry's rank as its id, so ids follow the data; mode 1 uses the position.
     */
    public final long getItemId(int position) {
        switch (this.mode) {
            case 0:
                return this.getMessageItem(position).messageId;
            default:
                return position;

        }
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View convertedView;
        switch (this.mode) {
            case 0: {
                ItemViewHolder itemViewHolder;
                PushMessageFragment pushMessageFragment = (PushMessageFragment) this.fragment;
                // Rows are inflated once and recycled, and the holder travels in the row's tag.
                if (convertView == null) {
                    LayoutInflater layoutInflater = LayoutInflater.from(pushMessageFragment.getActivity());
                    convertedView = layoutInflater.inflate(2131558829, parent, false);
                    itemViewHolder = new ItemViewHolder();
                    itemViewHolder.cardLayout = (RelativeLayout) convertedView.findViewById(2131363395);
                    itemViewHolder.containerLayout = (RelativeLayout) convertedView.findViewById(2131363397);
                    itemViewHolder.statusIcon = (ImageView) convertedView.findViewById(2131362712);
                    itemViewHolder.categoryText = (TextView) convertedView.findViewById(2131363755);
                    itemViewHolder.titleText = (TextView) convertedView.findViewById(2131363938);
                    itemViewHolder.attachmentIcon = (ImageView) convertedView.findViewById(2131362680);
                    itemViewHolder.actionButton = (Button) convertedView.findViewById(2131362078);
                    itemViewHolder.contentLayout = (LinearLayout) convertedView.findViewById(2131362800);
                    itemViewHolder.contentText = (TextView) convertedView.findViewById(2131363936);
                    itemViewHolder.networkImage = (NetworkImageView) convertedView.findViewById(2131362713);
                    itemViewHolder.timeText = (TextView) convertedView.findViewById(2131363937);
                    itemViewHolder.buttonBar = (RelativeLayout) convertedView.findViewById(2131363284);
                    itemViewHolder.starButton = (Button) convertedView.findViewById(2131362106);
                    itemViewHolder.pinButton = (Button) convertedView.findViewById(2131362099);
                    itemViewHolder.signUpButton = (Button) convertedView.findViewById(2131362085);
                    itemViewHolder.viewButton = (Button) convertedView.findViewById(2131362091);
                    itemViewHolder.payButton = (Button) convertedView.findViewById(2131362096);
                    itemViewHolder.paidLayout = (LinearLayout) convertedView.findViewById(2131362824);
                    itemViewHolder.paidIcon = (ImageView) convertedView.findViewById(2131362701);
                    itemViewHolder.paidText = (TextView) convertedView.findViewById(2131363914);
                    itemViewHolder.linkLayout = (LinearLayout) convertedView.findViewById(2131362815);
                    itemViewHolder.linkText = (TextView) convertedView.findViewById(2131363843);
                    convertedView.setTag(itemViewHolder);
                } else {
                    convertedView = convertView;
                    itemViewHolder = (ItemViewHolder) convertedView.getTag();
                }

                /* Alternate styling when the list contains "S" */
                ArrayList whitelistedNames = MyApplication.whitelistedNames;
                // This check runs for every row. The same check picks the alternate star, pin and
                // card drawables further down.
                if (whitelistedNames.contains("S")) {
                    int dark_tvPrimaryItemText = pushMessageFragment.app.getResources().getColor(2131100713, null);
                    itemViewHolder.linkText.setTextColor(dark_tvPrimaryItemText);
                    itemViewHolder.signUpButton.setBackgroundResource(2131231826);
                    itemViewHolder.signUpButton.setTextColor(dark_tvPrimaryItemText);
                    itemViewHolder.viewButton.setBackgroundResource(2131231826);
                    itemViewHolder.viewButton.setTextColor(dark_tvPrimaryItemText);
                    itemViewHolder.payButton.setBackgroundResource(2131231826);
                    itemViewHolder.payButton.setTextColor(dark_tvPrimaryItemText);
                    itemViewHolder.paidIcon.setImageResource(2131231519);
                    itemViewHolder.paidText.setTextColor(dark_tvPrimaryItemText);
                }

                // Switch icon accordingly
                if (!(this.getMessageItem(position).isRead == 1)) {
                    // Only iconType 1 gets the second drawable; every other value, including 0,
                    // gets the first.
                    itemViewHolder.statusIcon.setImageDrawable(pushMessageFragment.app.getDrawable(2131231565));
                } else {
                    itemViewHolder.statusIcon.setImageDrawable(pushMessageFragment.app.getDrawable(2131231526));
                }

                // Change background color
                itemViewHolder.containerLayout.setBackgroundColor(pushMessageFragment.app.getColor(2131100796));

                // Get category description
                int categoriesID = this.getMessageItem(position).categoryId;
                // Linear search where the first match by value wins. With no match the category
                // text is hidden (8 is GONE).
                ArrayList categories = pushMessageFragment.categories;
                Option categoryItem = null;
                for (Iterator iterator = categories.iterator(); iterator.hasNext(); ) {
                    Option categoryItem2 = (Option) iterator.next();
                    if (categoriesID == categoryItem2.value) {
                        categoryItem = categoryItem2;
                        break;
                    }
                }

                // Set category text
                if (!(categoryItem == null)) {
                    itemViewHolder.categoryText.setVisibility(0);
                    String currentAppLocale = com.bumptech.glide.c_2.V();
                    // The description is shown when the returned code equals "en", and the label
                    // otherwise.
                    itemViewHolder.categoryText.setText(currentAppLocale.equals("en") ? categoryItem.description : categoryItem.label);
                } else {
                    itemViewHolder.categoryText.setVisibility(8);
                }

                itemViewHolder.titleText.setText(this.getMessageItem(position).title);
                // A nonzero hidden flag shows a fixed string instead of the subtitle. It also
                // skips every optional part below, leaving them at the defaults set next.
                if (!(this.getMessageItem(position).isDeleted == 0)) {
                    itemViewHolder.contentText.setText(pushMessageFragment.getString(2131886430));
                } else {
                    itemViewHolder.contentText.setText(this.getMessageItem(position).content);
                }

                // Set message time
                SimpleDateFormat simpleDateFormat = (SimpleDateFormat) contextOrFormat;
                // createdAt must not be null, because format throws on a null date.
                itemViewHolder.timeText.setText(simpleDateFormat.format(this.getMessageItem(position).timestamp));

                // Starting setting default visibility
                itemViewHolder.statusIcon.setVisibility(0);
                // Recycled rows still carry the previous item's state. So every optional view is
                // reset to its default (0 VISIBLE, 8 GONE) and every button listener is cleared
                // before this item's data decides what to show. Dropping a reset lets an earlier
                // message's button or click handler appear on this row.
                itemViewHolder.attachmentIcon.setVisibility(8);
                itemViewHolder.actionButton.setVisibility(8);
                itemViewHolder.contentLayout.setVisibility(0);
                itemViewHolder.linkLayout.setVisibility(8);
                itemViewHolder.networkImage.setVisibility(8);
                itemViewHolder.buttonBar.setVisibility(8);
                itemViewHolder.starButton.setVisibility(8);
                itemViewHolder.pinButton.setVisibility(8);
                itemViewHolder.signUpButton.setVisibility(8);
                itemViewHolder.viewButton.setVisibility(8);
                itemViewHolder.payButton.setVisibility(8);
                itemViewHolder.paidLayout.setVisibility(8);

                // Set to do nothing by default
                itemViewHolder.networkImage.setOnClickListener(null);
                itemViewHolder.actionButton.setOnClickListener(null);
                itemViewHolder.starButton.setOnClickListener(null);
                itemViewHolder.pinButton.setOnClickListener(null);
                itemViewHolder.signUpButton.setOnClickListener(null);
                itemViewHolder.viewButton.setOnClickListener(null);
                itemViewHolder.payButton.setOnClickListener(null);

                /* Set visibility for all individual component and set onClickListener accordingly */
                int pushMessageIdx = this.getMessageItem(position).intranetReferenceId;
                if (this.getMessageItem(position).isDeleted == 0) {
                    // Image URL
                    String imageUrl = this.getMessageItem(position).attachmentUrl;
                    // The image counts as absent when it is null, empty or the literal string
                    // "null".
                    if (imageUrl != null && !imageUrl.equals("") && !imageUrl.equals("null")) {
                        itemViewHolder.networkImage.setVisibility(0);
                        itemViewHolder.networkImage.setImageUrl(imageUrl, (com.android.volley.toolbox.ImageLoader) pushMessageFragment.frontColor.extra);
                        // The last argument tells the shared listener class which target this is:
                        // 0 image, 1 link, 2 view button.
                        itemViewHolder.networkImage.setOnClickListener(new AttachmentClickListener(this, imageUrl, 0));
                    }

                    // Link
                    String URL = this.getMessageItem(position).meetingUrl;
                    // Only null and empty count as absent here, so a link given as the literal
                    // "null" is still shown.
                    if (URL != null && !URL.equals("")) {
                        String text_URL = this.getMessageItem(position).meetingUrl;
                        itemViewHolder.linkLayout.setVisibility(0);
                        itemViewHolder.linkText.setText(text_URL);
                        itemViewHolder.linkText.setOnClickListener(new AttachmentClickListener(this, URL, 1));
                    }

                    // Is Attachment available
                    if (!android.text.TextUtils.isEmpty(this.getMessageItem(position).fileAttachmentUrl)) {
                        itemViewHolder.attachmentIcon.setVisibility(0);
                    }

                    // Is Starred
                    int starred_int = this.getMessageItem(position).isStarred;
                    // Shown only when the fragment enables starring. starred == 1 picks one
                    // drawable and any other value picks the other, each with an alternate under
                    // the "S" check. The listener gets the current value and 0 to mark the star
                    // toggle.
                    if (pushMessageFragment.isPushMessageStarredEnabled) {
                        itemViewHolder.starButton.setVisibility(0);
                        if (starred_int == 1) {
                            if (whitelistedNames.contains("S")) {
                                itemViewHolder.starButton.setBackgroundResource(2131231518);
                            } else {
                                itemViewHolder.starButton.setBackgroundResource(2131231815);
                            }
                        } else {
                            if (whitelistedNames.contains("S")) {
                                itemViewHolder.starButton.setBackgroundResource(2131231517);
                            } else {
                                itemViewHolder.starButton.setBackgroundResource(2131231814);
                            }
                        }
                        itemViewHolder.starButton.setOnClickListener(new MessageToggleClickListener(this, pushMessageIdx, starred_int, 0));
                    }

                    int pinned_int = this.getMessageItem(position).isPinned;
                    if (pushMessageFragment.isPushMessagePinnedEnabled) {
                        itemViewHolder.pinButton.setVisibility(0);
                        if (pinned_int == 1) {
                            if (whitelistedNames.contains("S")) {
                                itemViewHolder.pinButton.setBackgroundResource(2131231516);
                            } else {
                                itemViewHolder.pinButton.setBackgroundResource(2131231813);
                            }
                        } else {
                            if (whitelistedNames.contains("S")) {
                                itemViewHolder.pinButton.setBackgroundResource(2131231515);
                            } else {
                                itemViewHolder.pinButton.setBackgroundResource(2131231812);
                            }
                        }
                        // Mirrors the star button using pinned, with 1 to mark the pin toggle.
                        itemViewHolder.pinButton.setOnClickListener(new MessageToggleClickListener(this, pushMessageIdx, pinned_int, 1));
                    }

                    // Sign Up link
                    String HTTP_linksignup = this.getMessageItem(position).signUpUrl;
                    String titlelinksignup = this.getMessageItem(position).signUpTitle;
                    // The sign-up button needs both the URL and the title present; if either is
                    // missing, the button stays hidden.
                    if (HTTP_linksignup != null && !HTTP_linksignup.equals("") && !HTTP_linksignup.equals("null")) {
                        if (titlelinksignup != null && !titlelinksignup.equals("") && !titlelinksignup.equals("null")) {
                            itemViewHolder.signUpButton.setVisibility(0);
                            itemViewHolder.signUpButton.setOnClickListener(new ItemActionListener(this, HTTP_linksignup, titlelinksignup, 4));
                        }
                    }

                    // View link
                    String httplinkview = this.getMessageItem(position).fileAttachmentUrl;
                    if (httplinkview != null && !httplinkview.equals("") && !httplinkview.equals("null")) {
                        itemViewHolder.viewButton.setVisibility(0);
                        itemViewHolder.viewButton.setOnClickListener(new AttachmentClickListener(this, httplinkview, 2));
                    }

                    // Paid button
                    int showPayment = this.getMessageItem(position).responseNoted;
                    Date paidClickTime = this.getMessageItem(position).responseNotedTime;
                    // A message that asks to be noted shows the noted button until a noted time
                    // swaps it for the noted marker, so at most one of them is visible. A click
                    // sends the noted time through NotifyClickListener kind 0 with this message id.
                    if (showPayment == 1) {
                        if (paidClickTime != null) {
                            itemViewHolder.paidLayout.setVisibility(0);
                        } else {
                            itemViewHolder.payButton.setVisibility(0);
                            itemViewHolder.payButton.setOnClickListener(new NotifyClickListener(pushMessageIdx, 0, this));
                        }
                    }
                    // End set visibility for all individual component and set onClickListener accordingly

                    // Set some layout visibility accordingly
                    if (itemViewHolder.starButton.getVisibility() == 0 || itemViewHolder.pinButton.getVisibility() == 0 || itemViewHolder.signUpButton.getVisibility() == 0 || itemViewHolder.viewButton.getVisibility() == 0 || itemViewHolder.payButton.getVisibility() == 0 || itemViewHolder.paidLayout.getVisibility() == 0) {
                        // This must follow every child's visibility above: the bar is shown
                        // exactly when at least one of its children is visible.
                        itemViewHolder.buttonBar.setVisibility(0);
                    }

                    // Set Card background color
                    if (itemViewHolder.buttonBar.getVisibility() == 8) {
                        // There are four card styles: bar hidden or shown, each pinned or not. A
                        // pin only counts when pinning is enabled. A pinned row hides the status
                        // icon and overrides the container color set earlier.
                        if (pushMessageFragment.isPushMessagePinnedEnabled && pinned_int == 1) {
                            itemViewHolder.statusIcon.setVisibility(8);
                            int RelativeLayoutBackgroundColor = (!whitelistedNames.contains("S")) ? 2131100719 : 2131100709;
                            itemViewHolder.containerLayout.setBackgroundColor(pushMessageFragment.app.getColor(RelativeLayoutBackgroundColor));
                            itemViewHolder.cardLayout.setBackgroundResource(2131231008);
                        } else {
                            itemViewHolder.cardLayout.setBackgroundResource(2131231007);
                        }
                    } else {
                        if (pushMessageFragment.isPushMessagePinnedEnabled && pinned_int == 1) {
                            itemViewHolder.statusIcon.setVisibility(8);
                            int ConstraintLayoutBackgroundColor = 2131100709;
                            int ConstraintLayoutBackgroundDrawable = 2131231010;
                            if (whitelistedNames.contains("S")) {
                                ConstraintLayoutBackgroundDrawable = 2131231825;
                            } else {
                                ConstraintLayoutBackgroundColor = 2131100719;
                            }
                            itemViewHolder.containerLayout.setBackgroundColor(pushMessageFragment.app.getColor(ConstraintLayoutBackgroundColor));
                            itemViewHolder.cardLayout.setBackgroundResource(ConstraintLayoutBackgroundDrawable);
                        } else {
                            int ConstraintLayoutBackgroundDrawable = 2131231009;
                            if (whitelistedNames.contains("S")) {
                                ConstraintLayoutBackgroundDrawable = 2131231824;
                            }
                            itemViewHolder.cardLayout.setBackgroundResource(ConstraintLayoutBackgroundDrawable);
                        }
                    }
                } else {
                    // Hidden messages always get the same card as an unpinned row without buttons.
                    itemViewHolder.cardLayout.setBackgroundResource(2131231007);
                }

                return convertedView;
            }
            default: {
                ViewHolder itemViewHolder;
                if (convertView == null) {
                    itemViewHolder = new ViewHolder();
                    convertedView = ViewInflater.inflate(parent, 2131558588, parent, false);
                    itemViewHolder.header = convertedView.findViewById(2131363825);
                    itemViewHolder.subtitle = convertedView.findViewById(2131363824);
                    itemViewHolder.caption = convertedView.findViewById(2131363821);
                    itemViewHolder.footer = convertedView.findViewById(2131363820);
                    itemViewHolder.icon = convertedView.findViewById(2131363819);
                    itemViewHolder.badge = convertedView.findViewById(2131362649);
                    itemViewHolder.label = convertedView.findViewById(2131363823);
                    itemViewHolder.arrow = convertedView.findViewById(2131362650);
                    itemViewHolder.thumbnail = convertedView.findViewById(2131362651);
                    // Set image starred
                    itemViewHolder.actionIcon = convertedView.findViewById(2131362647);
                    convertedView.setTag(itemViewHolder);
                } else {
                    itemViewHolder = (ViewHolder) convertView.getTag();
                    convertedView = convertView;
                }
                itemViewHolder.caption.setText(this.getNotifyItem(position).noticeNumber);
                itemViewHolder.header.setText(this.getNotifyItem(position).title);
                // Date only, default locale, with a new formatter for every row.
                DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                itemViewHolder.subtitle.setText(simpleDateFormat.format(this.getNotifyItem(position).dateStart));

                // dateEnd must not be null. A comparison result <= 0 means the end time is now or
                // past.
                Date date_to = new Date(this.getNotifyItem(position).dateEnd.getTime());
                Date date_current = new Date();
                int date_check_dateto_current = date_to.compareTo(date_current);

                MyApplication app = ((MyApplication) this.contextOrFormat);
                if (date_check_dateto_current <= 0) {
                    itemViewHolder.icon.setImageDrawable(app.getResources().getDrawable(2131231369));
                    itemViewHolder.footer.setText(simpleDateFormat.format(this.getNotifyItem(position).dateEnd));
                    itemViewHolder.footer.setTextColor(app.getResources().getColor(2131099924));
                } else {
                    // nd is 86,400,000 ms, one day. diffDays truncates: 2 days 5 hours left gives
                    // 2, and the footer then shows 3.
                    long nd = 1000 * 24 * 60 * 60;
                    long diff = Math.abs(date_current.getTime() - date_to.getTime());
                    long diffDays = diff / nd;
                    // A countdown appears only with under 72 hours left and sortIndex 0. Otherwise
                    // the end date is shown, as for an ended notice.
                    if (!(diffDays < 3)) {
                        itemViewHolder.icon.setImageDrawable(app.getResources().getDrawable(2131231369));
                        itemViewHolder.footer.setText(simpleDateFormat.format(this.getNotifyItem(position).dateEnd));
                        itemViewHolder.footer.setTextColor(app.getResources().getColor(2131099924));
                    } else {
                        if (!(this.getNotifyItem(position).sortIndex != 0)) {
                            itemViewHolder.icon.setImageDrawable(app.getResources().getDrawable(2131231343));
                            itemViewHolder.footer.setTextColor(app.getResources().getColor(2131099920));
                            // 0 whole days left shows 1 with its own suffix string. 1 and 2 days
                            // show 2 and 3 with a shared suffix, so these two branches produce the
                            // same text.
                            if (diffDays == 1) {
                                itemViewHolder.footer.setText(app.getResources().getString(2131886605) + " " + (diffDays + 1) + " " + app.getResources().getString(2131886607));

                            } else if (diffDays == 0) {
                                itemViewHolder.footer.setText(app.getResources().getString(2131886605) + " " + (diffDays + 1) + " " + app.getResources().getString(2131886606));
                            } else {
                                itemViewHolder.footer.setText(app.getResources().getString(2131886605) + " " + (diffDays + 1) + " " + app.getResources().getString(2131886607));
                            }
                        } else {
                            itemViewHolder.icon.setImageDrawable(app.getResources().getDrawable(2131231369));
                            itemViewHolder.footer.setText(simpleDateFormat.format(this.getNotifyItem(position).dateEnd));
                            itemViewHolder.footer.setTextColor(app.getResources().getColor(2131099924));
                        }
                    }
                }
                // sortIndex 1 marks a new notice. Its label and hidden arrow take priority over
                // the signing and expiry states.
                boolean isNewNotice = (this.getNotifyItem(position).sortIndex != 1) ? false : true;
                boolean isNoticeNeedListSigned = (this.getNotifyItem(position).allowLateSigning == 1);
                boolean isNoticeExpired = this.getNotifyItem(position).expired == 1;

                // targetType must not be null. "P" overrides every other status label and also
                // hides the arrow.
                if (this.getNotifyItem(position).targetType.equals("P")) {
                    itemViewHolder.label.setTextColor(app.getResources().getColor(2131099922));
                    StringUtils.setText(app, 2131887135, itemViewHolder.label);
                    itemViewHolder.badge.setVisibility(0);
                    itemViewHolder.badge.setImageDrawable(app.getResources().getDrawable(2131231484));
                } else {
                    if (isNewNotice) {
                        itemViewHolder.label.setTextColor(app.getResources().getColor(2131099923));
                        StringUtils.setText(app, 2131887548, itemViewHolder.label);
                        itemViewHolder.badge.setVisibility(0);
                        itemViewHolder.badge.setImageDrawable(app.getResources().getDrawable(2131231538));
                    } else {
                        // allowLateSigning 1 together with expired gets its own label. While not
                        // expired, both signing states share bindStatusRow.
                        if (isNoticeNeedListSigned) {
                            if (isNoticeExpired) {
                                itemViewHolder.label.setTextColor(app.getResources().getColor(2131099920));
                                StringUtils.setText(app, 2131887602, itemViewHolder.label);
                                itemViewHolder.badge.setVisibility(0);
                                itemViewHolder.badge.setImageDrawable(app.getResources().getDrawable(2131231410));
                            } else {
                                bindStatusRow(itemViewHolder);
                            }
                        } else {
                            if (isNoticeExpired) {
                                itemViewHolder.label.setTextColor(app.getResources().getColor(2131099920));
                                StringUtils.setText(app, 2131886713, itemViewHolder.label);
                                itemViewHolder.badge.setVisibility(8);
                            } else {
                                bindStatusRow(itemViewHolder);
                            }
                        }
                    }
                }
                // 4 is INVISIBLE, which keeps the arrow's space so the row layout does not shift;
                // 0 is VISIBLE. A late-signable notice keeps its arrow even when expired.
                if (this.getNotifyItem(position).targetType.equals("P")) {
                    itemViewHolder.arrow.setVisibility(4);
                } else {
                    if (isNewNotice) {
                        itemViewHolder.arrow.setVisibility(4);
                    } else if (isNoticeNeedListSigned) {
                        itemViewHolder.arrow.setVisibility(0);
                    } else if (isNoticeExpired) {
                        itemViewHolder.arrow.setVisibility(4);
                    } else {
                        itemViewHolder.arrow.setVisibility(0);
                    }
                }

                // module must not be null.
                if (this.getNotifyItem(position).module.equals("Payment")) {
                    itemViewHolder.thumbnail.setVisibility(View.VISIBLE);
                } else {
                    itemViewHolder.thumbnail.setVisibility(View.GONE);
                }

                if (this.getNotifyItem(position).starred == 0) {
                    itemViewHolder.actionIcon.setVisibility(View.GONE);
                } else {
                    itemViewHolder.actionIcon.setVisibility(View.VISIBLE);
                }

                return convertedView;
            }
        }
    }

    /**
     * Mode 0 uses the SearchFilter built in the constructor. Mode 1 returns fragment cast to
     * SearchFilter, so fragment must hold one.
     */
    public Filter getFilter() {
        switch (this.mode) {
            case 0:
                return (SearchFilter) this.filter;
            default:
                return ((SearchFilter) this.fragment);
        }
    }

    /* Member Functions */
    public ItemEntry getMessageItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside items, and ClassCastException in
        // mode 1.
        return (ItemEntry) this.items.get(position);
    }

    public Notice getNotifyItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside items, and ClassCastException in
        // mode 0.
        return (Notice) this.items.get(position);
    }
}
