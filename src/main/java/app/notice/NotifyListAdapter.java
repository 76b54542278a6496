/*
 * Backs a list in one of two modes that the constructor fixes: mode 0 shows push messages as
 * ItemEntry rows for a PushMessageFragment, and mode 1 shows notices as Notice rows. Every Adapter
 * method switches on mode and reads rows through getMessageItem or getNotifyItem. Those helpers
 * cast each entry to the mode's type, so items must hold only that type. In mode 0, getView reuses
 * ItemViewHolder tags, resets each row, and attaches listeners that refer back to this adapter. In
 * mode 1, getView fills a ViewHolder from each notice's dates and flags, and filtering goes
 * through a SearchFilter.
 */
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
import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import app.util.StringUtils;

public final class NotifyListAdapter extends BaseAdapter implements Filterable {
    /**
     * Only the constructors set this, so an adapter never changes mode, and any value other than 0
     * takes the notice branches.
     */
    public final int mode; // 0: push messages, 1: notices

    // 0: PushMessageFragment, 1: SearchFilter
    public Object fragment;
    /**
     * Rows in display order. In mode 0 the constructor fills it; in mode 1 the caller must assign
     * it before the list asks for a count.
     */
    public ArrayList items; // 0: ItemEntry, 1: Notice
    /**
     * Only the mode 0 constructor sets this, to a SearchFilter given this adapter and kind 1.
     * getFilter returns it in mode 0.
     */
    public Object filter;
    public ArrayList originalItems; // ArrayList<ItemEntry>
    /**
     * getView casts this by mode: mode 0 needs a SimpleDateFormat, and mode 1 and bindStatusRow
     * need a MyApplication. Any other type throws ClassCastException at bind time.
     */
    public Object contextOrFormat; // 0: SimpleDateFormat, 1: MyApplication

    /**
     * Notice adapter with fragment, items and contextOrFormat left null. The caller must assign
     * items, a MyApplication in contextOrFormat and a SearchFilter in fragment before the list
     * uses it.
     */
    public NotifyListAdapter() {
        super();
        this.mode = 1;
    }

    /**
     * Push message adapter. pushMessages is kept as received in originalItems, and rows are read
     * from a separate list.
     */
    public NotifyListAdapter(PushMessageFragment pushMessageFragment, ArrayList<ItemEntry> pushMessages) {
        super();
        this.mode = 0;
        this.fragment = pushMessageFragment;
        // This first list is replaced below, and items ends up as a copy of pushMessages. Adding
        // to or removing from items leaves the caller's list, kept in originalItems, unchanged;
        // the entries themselves are shared.
        this.items = new ArrayList();
        // This filter receives the adapter itself, not a list, so it sees whatever items and
        // originalItems hold when it runs.
        this.filter = new SearchFilter(this, 1);
        this.originalItems = pushMessages;
        this.items = new ArrayList<>(pushMessages);
        // The HH pattern gives 24-hour times, and one instance is shared by every row this adapter
        // binds.
        this.contextOrFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.TRADITIONAL_CHINESE);
    }


    /**
     * Marks a notice row as still to be signed, using the status colour, the to-sign string and
     * the pending arrow badge. getView calls it for notices that are not parent-targeted, not new
     * and not expired, whether or not allowLateSigning is 1.
     */
    public void bindStatusRow(ViewHolder viewHolder) {
        TextView textView = viewHolder.label;
        MyApplication context = ((MyApplication) this.contextOrFormat);

        textView.setTextColor(context.getResources().getColor(R.color.enotice_status));
        StringUtils.setText(context, R.string.enotice_to_sign, viewHolder.label);
        viewHolder.badge.setVisibility(View.VISIBLE);
        viewHolder.badge.setImageDrawable(context.getResources().getDrawable(R.drawable.survey_arrow_pending));
    }

    /**
     * Push message rows are never enabled as list items, so taps reach only the image, link and
     * buttons that getView wires. A notice row is enabled only if its entry is non-null and the
     * base class agrees.
     */
    public final boolean isEnabled(int position) {
        switch (this.mode) {
            case 0:
                return false;
            default:
                return this.getNotifyItem(position) == null ? false : super.isEnabled(position);
        }
    }

    /**
     * Both modes count items, not originalItems, so the row count follows whatever list items
     * currently holds.
     */
    public final int getCount() {
        switch (this.mode) {
            case 0:
                return this.items.size();
            default:
                return this.items.size();
        }
    }

    /**
     * Returns an ItemEntry in mode 0 and a Notice otherwise, each through its casting helper.
     */
    public final Object getItem(int position) {
        switch (this.mode) {
            case 0:
                return this.getMessageItem(position);
            default:
                return this.getNotifyItem(position);
        }
    }

    /**
     * Push message rows use the message's own messageId as their id, while notice rows use their
     * position.
     */
    public final long getItemId(int position) {
        switch (this.mode) {
            case 0:
                return this.getMessageItem(position).messageId;
            default:
                return position;

        }
    }

    /**
     * A non-null convertView is a row this method built earlier for this adapter, so its tag
     * already holds the holder type used by the current mode.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View convertedView;
        switch (this.mode) {
            case 0: {
                ItemViewHolder itemViewHolder;
                PushMessageFragment pushMessageFragment = (PushMessageFragment) this.fragment;
                // The row is inflated unattached (false) because the list adds it itself. The
                // holder then caches every findViewById result for later recycling.
                if (convertView == null) {
                    LayoutInflater layoutInflater = LayoutInflater.from(pushMessageFragment.getActivity());
                    convertedView = layoutInflater.inflate(R.layout.push_message_item, parent, false);
                    itemViewHolder = new ItemViewHolder();
                    itemViewHolder.cardLayout = (RelativeLayout) convertedView.findViewById(R.id.push_card);
                    itemViewHolder.containerLayout = (RelativeLayout) convertedView.findViewById(R.id.push_container);
                    itemViewHolder.statusIcon = (ImageView) convertedView.findViewById(R.id.push_status_icon);
                    itemViewHolder.categoryText = (TextView) convertedView.findViewById(R.id.push_category);
                    itemViewHolder.titleText = (TextView) convertedView.findViewById(R.id.subjectTv);
                    itemViewHolder.attachmentIcon = (ImageView) convertedView.findViewById(R.id.push_attachment_icon);
                    itemViewHolder.actionButton = (Button) convertedView.findViewById(R.id.push_action_button);
                    itemViewHolder.contentLayout = (LinearLayout) convertedView.findViewById(R.id.push_content_layout);
                    itemViewHolder.contentText = (TextView) convertedView.findViewById(R.id.contentTv);
                    itemViewHolder.networkImage = (NetworkImageView) convertedView.findViewById(R.id.push_image);
                    itemViewHolder.timeText = (TextView) convertedView.findViewById(R.id.timeStampTv);
                    itemViewHolder.buttonBar = (RelativeLayout) convertedView.findViewById(R.id.push_button_bar);
                    itemViewHolder.starButton = (Button) convertedView.findViewById(R.id.btn_star);
                    itemViewHolder.pinButton = (Button) convertedView.findViewById(R.id.btn_pin);
                    itemViewHolder.signUpButton = (Button) convertedView.findViewById(R.id.btn_sign_up);
                    itemViewHolder.viewButton = (Button) convertedView.findViewById(R.id.btn_view);
                    itemViewHolder.payButton = (Button) convertedView.findViewById(R.id.btn_pay);
                    itemViewHolder.paidLayout = (LinearLayout) convertedView.findViewById(R.id.push_paid_layout);
                    itemViewHolder.paidIcon = (ImageView) convertedView.findViewById(R.id.push_paid_icon);
                    itemViewHolder.paidText = (TextView) convertedView.findViewById(R.id.push_paid_text);
                    itemViewHolder.linkLayout = (LinearLayout) convertedView.findViewById(R.id.push_link_layout);
                    itemViewHolder.linkText = (TextView) convertedView.findViewById(R.id.push_link_text);
                    convertedView.setTag(itemViewHolder);
                } else {
                    convertedView = convertView;
                    itemViewHolder = (ItemViewHolder) convertedView.getTag();
                }

                /* Alternate styling when the list contains "S" */
                ArrayList whitelistedNames = MyApplication.whitelistedNames;
                // When MyApplication.whitelistedNames contains "S", the link text, action buttons
                // and paid marker get the alternate drawables and push_dark_text colour. The star,
                // pin and card backgrounds choose their alternates the same way further down.
                if (whitelistedNames.contains("S")) {
                    int dark_tvPrimaryItemText = pushMessageFragment.app.getResources().getColor(R.color.push_dark_text, null);
                    itemViewHolder.linkText.setTextColor(dark_tvPrimaryItemText);
                    itemViewHolder.signUpButton.setBackgroundResource(R.drawable.push_button_bg_gr);
                    itemViewHolder.signUpButton.setTextColor(dark_tvPrimaryItemText);
                    itemViewHolder.viewButton.setBackgroundResource(R.drawable.push_button_bg_gr);
                    itemViewHolder.viewButton.setTextColor(dark_tvPrimaryItemText);
                    itemViewHolder.payButton.setBackgroundResource(R.drawable.push_button_bg_gr);
                    itemViewHolder.payButton.setTextColor(dark_tvPrimaryItemText);
                    itemViewHolder.paidIcon.setImageResource(R.drawable.push_paid_gr);
                    itemViewHolder.paidText.setTextColor(dark_tvPrimaryItemText);
                }

                // Switch icon accordingly
                if (!(this.getMessageItem(position).isRead == 1)) {
                    itemViewHolder.statusIcon.setImageDrawable(pushMessageFragment.app.getDrawable(R.drawable.push_unread));
                } else {
                    itemViewHolder.statusIcon.setImageDrawable(pushMessageFragment.app.getDrawable(R.drawable.push_read));
                }

                // Change background color
                itemViewHolder.containerLayout.setBackgroundColor(pushMessageFragment.app.getColor(R.color.push_row_bg));

                // Get category description
                int categoriesID = this.getMessageItem(position).categoryId;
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
                    itemViewHolder.categoryText.setVisibility(View.VISIBLE);
                    // When this call returns "en", the category's description is shown; any other
                    // value shows its label.
                    String currentAppLocale = com.bumptech.glide.c_2.V();
                    itemViewHolder.categoryText.setText(currentAppLocale.equals("en") ? categoryItem.description : categoryItem.label);
                } else {
                    itemViewHolder.categoryText.setVisibility(View.GONE);
                }

                itemViewHolder.titleText.setText(this.getMessageItem(position).title);
                // Any non-zero isDeleted replaces the content with the deleted-message string.
                // Such a message also skips all image, link and button binding below.
                if (!(this.getMessageItem(position).isDeleted == 0)) {
                    itemViewHolder.contentText.setText(pushMessageFragment.getString(R.string.push_message_deleted));
                } else {
                    itemViewHolder.contentText.setText(this.getMessageItem(position).content);
                }

                // Set message time
                SimpleDateFormat simpleDateFormat = (SimpleDateFormat) contextOrFormat;
                itemViewHolder.timeText.setText(simpleDateFormat.format(this.getMessageItem(position).timestamp));

                // Starting setting default visibility
                itemViewHolder.statusIcon.setVisibility(View.VISIBLE);
                itemViewHolder.attachmentIcon.setVisibility(View.GONE);
                itemViewHolder.actionButton.setVisibility(View.GONE);
                itemViewHolder.contentLayout.setVisibility(View.VISIBLE);
                itemViewHolder.linkLayout.setVisibility(View.GONE);
                itemViewHolder.networkImage.setVisibility(View.GONE);
                itemViewHolder.buttonBar.setVisibility(View.GONE);
                itemViewHolder.starButton.setVisibility(View.GONE);
                itemViewHolder.pinButton.setVisibility(View.GONE);
                itemViewHolder.signUpButton.setVisibility(View.GONE);
                itemViewHolder.viewButton.setVisibility(View.GONE);
                itemViewHolder.payButton.setVisibility(View.GONE);
                itemViewHolder.paidLayout.setVisibility(View.GONE);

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
                    // null, an empty string and the literal text "null" all count as no image.
                    if (imageUrl != null && !imageUrl.equals("") && !imageUrl.equals("null")) {
                        itemViewHolder.networkImage.setVisibility(View.VISIBLE);
                        // The image loader is taken from frontColor.extra and must be a Volley
                        // ImageLoader, or this cast throws.
                        itemViewHolder.networkImage.setImageUrl(imageUrl, (com.android.volley.toolbox.ImageLoader) pushMessageFragment.frontColor.extra);
                        itemViewHolder.networkImage.setOnClickListener(new AttachmentClickListener(this, imageUrl, 0));
                    }

                    // Link
                    String URL = this.getMessageItem(position).meetingUrl;
                    // Only null and empty are checked for the meeting link, so any other text is
                    // shown and made clickable.
                    if (URL != null && !URL.equals("")) {
                        String text_URL = this.getMessageItem(position).meetingUrl;
                        itemViewHolder.linkLayout.setVisibility(View.VISIBLE);
                        itemViewHolder.linkText.setText(text_URL);
                        itemViewHolder.linkText.setOnClickListener(new AttachmentClickListener(this, URL, 1));
                    }

                    // Is Attachment available
                    if (!android.text.TextUtils.isEmpty(this.getMessageItem(position).fileAttachmentUrl)) {
                        itemViewHolder.attachmentIcon.setVisibility(View.VISIBLE);
                    }

                    // Is Starred
                    int starred_int = this.getMessageItem(position).isStarred;
                    // The star button shows only when the fragment enables starring. An isStarred
                    // of 1 draws the on icon, and any other value draws the off icon. The listener
                    // receives the state read at bind time and kind 0.
                    if (pushMessageFragment.isPushMessageStarredEnabled) {
                        itemViewHolder.starButton.setVisibility(View.VISIBLE);
                        if (starred_int == 1) {
                            if (whitelistedNames.contains("S")) {
                                itemViewHolder.starButton.setBackgroundResource(R.drawable.push_star_on_gr);
                            } else {
                                itemViewHolder.starButton.setBackgroundResource(R.drawable.push_star_on);
                            }
                        } else {
                            if (whitelistedNames.contains("S")) {
                                itemViewHolder.starButton.setBackgroundResource(R.drawable.push_star_off_gr);
                            } else {
                                itemViewHolder.starButton.setBackgroundResource(R.drawable.push_star_off);
                            }
                        }
                        itemViewHolder.starButton.setOnClickListener(new MessageToggleClickListener(this, pushMessageIdx, starred_int, 0));
                    }

                    int pinned_int = this.getMessageItem(position).isPinned;
                    // Same rules as the star button, using isPinned, the pin drawables and kind 1.
                    if (pushMessageFragment.isPushMessagePinnedEnabled) {
                        itemViewHolder.pinButton.setVisibility(View.VISIBLE);
                        if (pinned_int == 1) {
                            if (whitelistedNames.contains("S")) {
                                itemViewHolder.pinButton.setBackgroundResource(R.drawable.push_pin_on_gr);
                            } else {
                                itemViewHolder.pinButton.setBackgroundResource(R.drawable.push_pin_on);
                            }
                        } else {
                            if (whitelistedNames.contains("S")) {
                                itemViewHolder.pinButton.setBackgroundResource(R.drawable.push_pin_off_gr);
                            } else {
                                itemViewHolder.pinButton.setBackgroundResource(R.drawable.push_pin_off);
                            }
                        }
                        itemViewHolder.pinButton.setOnClickListener(new MessageToggleClickListener(this, pushMessageIdx, pinned_int, 1));
                    }

                    // Sign Up link
                    String HTTP_linksignup = this.getMessageItem(position).signUpUrl;
                    String titlelinksignup = this.getMessageItem(position).signUpTitle;
                    // The sign-up button needs both a usable URL and a usable title, and each is
                    // checked against null, empty and the literal "null".
                    if (HTTP_linksignup != null && !HTTP_linksignup.equals("") && !HTTP_linksignup.equals("null")) {
                        if (titlelinksignup != null && !titlelinksignup.equals("") && !titlelinksignup.equals("null")) {
                            itemViewHolder.signUpButton.setVisibility(View.VISIBLE);
                            // ItemActionListener receives this adapter, the URL, the title and
                            // kind 4.
                            itemViewHolder.signUpButton.setOnClickListener(new ItemActionListener(this, HTTP_linksignup, titlelinksignup, 4));
                        }
                    }

                    // View link
                    String httplinkview = this.getMessageItem(position).fileAttachmentUrl;
                    // The view button uses the same fileAttachmentUrl as the attachment icon and
                    // passes kind 2.
                    if (httplinkview != null && !httplinkview.equals("") && !httplinkview.equals("null")) {
                        itemViewHolder.viewButton.setVisibility(View.VISIBLE);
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
                            itemViewHolder.paidLayout.setVisibility(View.VISIBLE);
                        } else {
                            itemViewHolder.payButton.setVisibility(View.VISIBLE);
                            // The target is this adapter with kind 0, which is the pair
                            // NotifyClickListener casts on click to reach the fragment.
                            itemViewHolder.payButton.setOnClickListener(new NotifyClickListener(pushMessageIdx, 0, this));
                        }
                    }
                    // End set visibility for all individual component and set onClickListener accordingly

                    // Set some layout visibility accordingly
                    if (itemViewHolder.starButton.getVisibility() == 0 || itemViewHolder.pinButton.getVisibility() == 0 || itemViewHolder.signUpButton.getVisibility() == 0 || itemViewHolder.viewButton.getVisibility() == 0 || itemViewHolder.payButton.getVisibility() == 0 || itemViewHolder.paidLayout.getVisibility() == 0) {
                        itemViewHolder.buttonBar.setVisibility(View.VISIBLE);
                    }

                    // Set Card background color
                    if (itemViewHolder.buttonBar.getVisibility() == 8) {
                        if (pushMessageFragment.isPushMessagePinnedEnabled && pinned_int == 1) {
                            itemViewHolder.statusIcon.setVisibility(View.GONE);
                            // Without "S", a pinned card gets push_pinned_bg; with "S" it gets
                            // group_message_list_bg.
                            int RelativeLayoutBackgroundColor = (!whitelistedNames.contains("S")) ? R.color.push_pinned_bg : R.color.group_message_list_bg;
                            itemViewHolder.containerLayout.setBackgroundColor(pushMessageFragment.app.getColor(RelativeLayoutBackgroundColor));
                            itemViewHolder.cardLayout.setBackgroundResource(R.drawable.push_card_pinned);
                        } else {
                            itemViewHolder.cardLayout.setBackgroundResource(R.drawable.push_card);
                        }
                    } else {
                        // With the bar shown and the message pinned, "S" selects
                        // group_message_list_bg and the _gr pinned bar drawable. Otherwise the
                        // container gets push_pinned_bg and the plain pinned bar drawable.
                        if (pushMessageFragment.isPushMessagePinnedEnabled && pinned_int == 1) {
                            itemViewHolder.statusIcon.setVisibility(View.GONE);
                            int ConstraintLayoutBackgroundColor = R.color.group_message_list_bg;
                            int ConstraintLayoutBackgroundDrawable = R.drawable.push_card_bar_pinned;
                            if (whitelistedNames.contains("S")) {
                                ConstraintLayoutBackgroundDrawable = R.drawable.push_card_bar_pinned_gr;
                            } else {
                                ConstraintLayoutBackgroundColor = R.color.push_pinned_bg;
                            }
                            itemViewHolder.containerLayout.setBackgroundColor(pushMessageFragment.app.getColor(ConstraintLayoutBackgroundColor));
                            itemViewHolder.cardLayout.setBackgroundResource(ConstraintLayoutBackgroundDrawable);
                        } else {
                            int ConstraintLayoutBackgroundDrawable = R.drawable.push_card_bar;
                            if (whitelistedNames.contains("S")) {
                                ConstraintLayoutBackgroundDrawable = R.drawable.push_card_bar_gr;
                            }
                            itemViewHolder.cardLayout.setBackgroundResource(ConstraintLayoutBackgroundDrawable);
                        }
                    }
                } else {
                    // A deleted message keeps every extra hidden from the reset above and gets the
                    // plain card.
                    itemViewHolder.cardLayout.setBackgroundResource(R.drawable.push_card);
                }

                return convertedView;
            }
            default: {
                ViewHolder itemViewHolder;
                // Notice rows use an app.search ViewHolder that caches the ten lookups and is
                // stored as the row's tag.
                if (convertView == null) {
                    itemViewHolder = new ViewHolder();
                    convertedView = ViewInflater.inflate(parent, R.layout.enotice_list_item, parent, false);
                    itemViewHolder.header = convertedView.findViewById(R.id.noticeItemHeader);
                    itemViewHolder.subtitle = convertedView.findViewById(R.id.noticeItemSubtitle);
                    itemViewHolder.caption = convertedView.findViewById(R.id.noticeItemCaption);
                    itemViewHolder.footer = convertedView.findViewById(R.id.noticeItemFooter);
                    itemViewHolder.icon = convertedView.findViewById(R.id.noticeItemIcon);
                    itemViewHolder.badge = convertedView.findViewById(R.id.noticeItemBadge);
                    itemViewHolder.label = convertedView.findViewById(R.id.noticeItemLabel);
                    itemViewHolder.arrow = convertedView.findViewById(R.id.noticeItemArrow);
                    itemViewHolder.thumbnail = convertedView.findViewById(R.id.noticeItemPayment);
                    // Set image starred
                    itemViewHolder.actionIcon = convertedView.findViewById(R.id.noticeItemStar);
                    convertedView.setTag(itemViewHolder);
                } else {
                    itemViewHolder = (ViewHolder) convertView.getTag();
                    convertedView = convertView;
                }
                itemViewHolder.caption.setText(this.getNotifyItem(position).noticeNumber);
                itemViewHolder.header.setText(this.getNotifyItem(position).title);
                // A date-only pattern created per bind, used for both the start date and the end
                // date.
                DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                itemViewHolder.subtitle.setText(simpleDateFormat.format(this.getNotifyItem(position).dateStart));

                // dateEnd must be non-null. A compareTo result of 0 or less means the end has
                // passed or is exactly now, so the plain end date is shown in the date colour.
                Date date_to = new Date(this.getNotifyItem(position).dateEnd.getTime());
                Date date_current = new Date();
                int date_check_dateto_current = date_to.compareTo(date_current);

                MyApplication app = ((MyApplication) this.contextOrFormat);
                if (date_check_dateto_current <= 0) {
                    itemViewHolder.icon.setImageDrawable(app.getResources().getDrawable(R.drawable.survey_icon));
                    itemViewHolder.footer.setText(simpleDateFormat.format(this.getNotifyItem(position).dateEnd));
                    itemViewHolder.footer.setTextColor(app.getResources().getColor(R.color.enotice_date));
                } else {
                    // nd is the number of milliseconds in a day (86,400,000). Here dateEnd is in
                    // the future, so diff is dateEnd minus now, and diffDays counts whole days
                    // rounded down; for example, 2.5 days ahead gives 2.
                    long nd = 1000 * 24 * 60 * 60;
                    long diff = Math.abs(date_current.getTime() - date_to.getTime());
                    long diffDays = diff / nd;
                    // Three or more whole days ahead looks the same as an ended notice: plain icon
                    // and end date.
                    if (!(diffDays < 3)) {
                        itemViewHolder.icon.setImageDrawable(app.getResources().getDrawable(R.drawable.survey_icon));
                        itemViewHolder.footer.setText(simpleDateFormat.format(this.getNotifyItem(position).dateEnd));
                        itemViewHolder.footer.setTextColor(app.getResources().getColor(R.color.enotice_date));
                    } else {
                        // The due icon and countdown appear only when sortIndex is 0. The count
                        // shown is diffDays + 1, so 2.5 days ahead reads as due in 3 days, and
                        // under one day reads as 1 with the singular enotice_day string.
                        if (!(this.getNotifyItem(position).sortIndex != 0)) {
                            itemViewHolder.icon.setImageDrawable(app.getResources().getDrawable(R.drawable.survey_icon_due));
                            itemViewHolder.footer.setTextColor(app.getResources().getColor(R.color.enotice_due));
                            if (diffDays == 1) {
                                itemViewHolder.footer.setText(app.getResources().getString(R.string.enotice_due_in) + " " + (diffDays + 1) + " " + app.getResources().getString(R.string.enotice_days));

                            } else if (diffDays == 0) {
                                itemViewHolder.footer.setText(app.getResources().getString(R.string.enotice_due_in) + " " + (diffDays + 1) + " " + app.getResources().getString(R.string.enotice_day));
                            } else {
                                itemViewHolder.footer.setText(app.getResources().getString(R.string.enotice_due_in) + " " + (diffDays + 1) + " " + app.getResources().getString(R.string.enotice_days));
                            }
                        } else {
                            itemViewHolder.icon.setImageDrawable(app.getResources().getDrawable(R.drawable.survey_icon));
                            itemViewHolder.footer.setText(simpleDateFormat.format(this.getNotifyItem(position).dateEnd));
                            itemViewHolder.footer.setTextColor(app.getResources().getColor(R.color.enotice_date));
                        }
                    }
                }
                // sortIndex 1 marks a new notice, and allowLateSigning and expired count only when
                // equal to 1.
                boolean isNewNotice = (this.getNotifyItem(position).sortIndex != 1) ? false : true;
                boolean isNoticeNeedListSigned = (this.getNotifyItem(position).allowLateSigning == 1);
                boolean isNoticeExpired = this.getNotifyItem(position).expired == 1;

                // The label follows a fixed priority: parent-targeted ("P") first, then new, then
                // the signing and expiry flags. targetType must be non-null because equals is
                // called on it.
                if (this.getNotifyItem(position).targetType.equals("P")) {
                    itemViewHolder.label.setTextColor(app.getResources().getColor(R.color.enotice_for_parents));
                    StringUtils.setText(app, R.string.enotice_for_parents, itemViewHolder.label);
                    itemViewHolder.badge.setVisibility(View.VISIBLE);
                    itemViewHolder.badge.setImageDrawable(app.getResources().getDrawable(R.drawable.enotice_for_parents));
                } else {
                    if (isNewNotice) {
                        itemViewHolder.label.setTextColor(app.getResources().getColor(R.color.enotice_new));
                        StringUtils.setText(app, R.string.enotice_new, itemViewHolder.label);
                        itemViewHolder.badge.setVisibility(View.VISIBLE);
                        itemViewHolder.badge.setImageDrawable(app.getResources().getDrawable(R.drawable.survey_arrow_done));
                    } else {
                        if (isNoticeNeedListSigned) {
                            // Notices with allowLateSigning that have expired still read as
                            // to-sign, but in the due colour and with the expired badge.
                            if (isNoticeExpired) {
                                itemViewHolder.label.setTextColor(app.getResources().getColor(R.color.enotice_due));
                                StringUtils.setText(app, R.string.enotice_to_sign, itemViewHolder.label);
                                itemViewHolder.badge.setVisibility(View.VISIBLE);
                                itemViewHolder.badge.setImageDrawable(app.getResources().getDrawable(R.drawable.enotice_expired));
                            } else {
                                bindStatusRow(itemViewHolder);
                            }
                        } else {
                            // Expired notices without allowLateSigning show the expired text with
                            // no badge. Every branch sets the badge's visibility, so recycled rows
                            // never keep a stale one.
                            if (isNoticeExpired) {
                                itemViewHolder.label.setTextColor(app.getResources().getColor(R.color.enotice_due));
                                StringUtils.setText(app, R.string.enotice_expired, itemViewHolder.label);
                                itemViewHolder.badge.setVisibility(View.GONE);
                            } else {
                                bindStatusRow(itemViewHolder);
                            }
                        }
                    }
                }
                // The arrow follows the same priority. It is hidden for parent-targeted and new
                // notices and shown whenever allowLateSigning is 1, even if expired. It is hidden
                // for other expired notices and shown for the rest.
                if (this.getNotifyItem(position).targetType.equals("P")) {
                    itemViewHolder.arrow.setVisibility(View.INVISIBLE);
                } else {
                    if (isNewNotice) {
                        itemViewHolder.arrow.setVisibility(View.INVISIBLE);
                    } else if (isNoticeNeedListSigned) {
                        itemViewHolder.arrow.setVisibility(View.VISIBLE);
                    } else if (isNoticeExpired) {
                        itemViewHolder.arrow.setVisibility(View.INVISIBLE);
                    } else {
                        itemViewHolder.arrow.setVisibility(View.VISIBLE);
                    }
                }

                // module must be non-null. Only "Payment", matched exactly, shows the payment
                // image.
                if (this.getNotifyItem(position).module.equals("Payment")) {
                    itemViewHolder.thumbnail.setVisibility(View.VISIBLE);
                } else {
                    itemViewHolder.thumbnail.setVisibility(View.GONE);
                }

                // Any non-zero starred value shows the star icon.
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
     * In mode 0 this returns the filter built in the constructor; otherwise fragment itself must
     * be the SearchFilter.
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
        // Valid only in mode 0, where items holds ItemEntry. getView calls it several times per
        // row, and each call is a plain list lookup.
        return (ItemEntry) this.items.get(position);
    }

    /**
     * Valid only in mode 1, where items holds Notice. A position outside items throws
     * IndexOutOfBoundsException.
     */
    public Notice getNotifyItem(int position) {
        return (Notice) this.items.get(position);
    }
}
