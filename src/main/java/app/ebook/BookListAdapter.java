/*
 * Binds one of three e-library row layouts in a RecyclerView, chosen once by the constructor's
 * mode. Mode 0 shows Reminder items as loan rows, mode 1 shows Report items as penalty rows, and
 * any other value shows Poll items as reservation rows. onCreateViewHolder and onBindViewHolder
 * both switch on the same mode, so the holder class that is created always matches the one that is
 * bound, and items must hold only that mode's model type or the bind cast throws. context and
 * session must be set before binding. Each row reads its strings, colors and the shared
 * ImageLoader through context, and builds relative cover URLs from session.siteUrl.
 */
package app.ebook;

import app.holder.ObjectHolder;
import com.android.volley.toolbox.ImageLoader;
import actions.ViewClickListener;
import app.model.Poll;
import app.model.Reminder;
import app.model.Report;
import app.model.SchoolInfo;
import app.text.TextBuilder;
import app.adapter.ViewInflater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public final class BookListAdapter extends RecyclerView.Adapter implements Filterable {

    /**
     * Rows to display. getItemCount reports its size in every mode, so it must be non-null before
     * the list is laid out.
     */
    public ArrayList items;
    /**
     * Returned by getFilter, which casts it to app.album.SearchFilter whatever the mode. Any other
     * Filter type stored here makes getFilter throw ClassCastException, while null passes through
     * as null.
     */
    public Filter filter;
    public ArrayList filteredItems;
    /**
     * Supplies siteUrl, the base onto which cover paths without "http" are appended.
     */
    public SchoolInfo session;
    public Fragment fragment;
    /**
     * Used for string and color lookups, and to reach the shared ObjectHolder during binding.
     */
    public Context context;
    /**
     * Fixed at construction. It selects the layout, holder class, model type and bind logic: 0, 1,
     * or anything else.
     */
    public final int mode;

    public BookListAdapter(int mode) {
        super();
        this.mode = mode;
    }

    @Override
    public Filter getFilter() {
        Filter filter;
        switch (mode) {
            default:
                filter = (app.album.SearchFilter) this.filter;
                break;
            case 0: {
                filter = (app.album.SearchFilter) this.filter;
                break;
            }
            case 1: {
                filter = (app.album.SearchFilter) this.filter;
                break;
            }
        }
        return filter;
    }

    @Override
    public int getItemCount() {
        int size;
        switch (mode) {
            default:
                size = this.items.size();
                return size;
            case 0: {
                size = this.items.size();
                return size;
            }
            case 1: {
                size = this.items.size();
                return size;
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // These colors are defaults that each branch overrides per status. renewalStatusText stays
        // empty when the loan status is not recognised.
        int textColor = R.color.attendance_absent;
        int statusColorRes = R.color.attendance_outing;
        int renewalColorRes = R.color.group_message_notice_bg;
        String renewalStatusText = "";

        switch (mode) {
            case 0: {
                final Reminder reminder = (Reminder) items.get(position);
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                // The row's borrow date comes from dueAt and its due date from remindAt, both
                // formatted as yyyy-MM-dd in the default time zone.
                String borrowDateText = dateFormat.format(reminder.dueAt);
                String dueDateText = dateFormat.format(reminder.remindAt);
                String coverImageUrl;
                String reminderSubject = reminder.subject;
                // Any subject containing "http" anywhere, which also covers "https", is used as-is
                // as the cover URL. Otherwise it is a relative path: "covers/7.jpg" becomes the
                // prefix built from session.siteUrl followed by "covers/7.jpg".
                if (reminderSubject.contains("https") || reminderSubject.contains("http")) {
                    coverImageUrl = reminder.subject;
                } else {
                    String host = ViewInflater.buildPrefix(1, 0, session.siteUrl);
                    coverImageUrl = TextBuilder.builderOf(host)
                            .append(reminder.subject)
                            .toString();
                }
                // message must be non-null, because a switch on a null String throws
                // NullPointerException.
                String remindStatus = reminder.message;
                Context ctx = context;
                ObjectHolder holderInst = ObjectHolder.getInstance(ctx);
                // The shared ObjectHolder's extra must already hold an ImageLoader, or this cast
                // throws.
                ImageLoader appInfo = 
                        (ImageLoader) holderInst.extra;
                String appName = MyApplication.appTag;
                int which = -1;
                // Maps the status string to an index first, so the second switch can set the text
                // and colors. Unknown strings fall to -1.
                switch (remindStatus) {
                    case "loaned":
                        which = 0;
                        break;
                    case "overdue":
                        which = 1;
                        break;
                    case "reserved_by_other":
                        which = 2;
                        break;
                    case "can_renew":
                        which = 3;
                        break;
                    case "no_renewal_allowed":
                        which = 4;
                        break;
                    case "reached_renewal_limit":
                        which = 5;
                        break;
                    default:
                        which = -1;
                        break;
                }

                // textColor, used for the due date, ends as attendance_normal in every case but
                // overdue, which keeps attendance_absent for both the due date and the status
                // text. renewalColorRes, used for the status text, stays group_message_notice_bg
                // except for overdue, can_renew (attendance_outing) and unknown statuses
                // (attendance_normal, with empty text).
                switch (which) {
                    case 0: {
                        renewalStatusText = ctx.getString(R.string.loan_status_loaned);
                        textColor = R.color.attendance_normal;
                        break;
                    }
                    case 1: {
                        renewalStatusText = ctx.getString(R.string.loan_status_overdue);
                        renewalColorRes = textColor;
                        break;
                    }
                    case 2: {
                        renewalStatusText = ctx.getString(R.string.loan_status_reserved_by_other);
                        textColor = R.color.attendance_normal;
                        break;
                    }
                    case 3: {
                        renewalStatusText = ctx.getString(R.string.loan_status_can_renew);
                        renewalColorRes = R.color.attendance_outing;
                        textColor = R.color.attendance_normal;
                        break;
                    }
                    case 4: {
                        renewalStatusText = ctx.getString(R.string.loan_status_no_renewal);
                        textColor = R.color.attendance_normal;
                        break;
                    }
                    case 5: {
                        renewalStatusText = ctx.getString(R.string.loan_status_renewal_limit);
                        textColor = R.color.attendance_normal;
                        break;
                    }
                    default:
                        textColor = R.color.attendance_normal;
                        renewalColorRes = textColor;
                        break;
                }

                // The cast holds because onCreateViewHolder makes a LoanedBookViewHolder when mode
                // is 0.
                LoanedBookViewHolder loaned = (LoanedBookViewHolder) holder;
                loaned.title.setText(reminder.recipient);
                loaned.borrowDate.setText(borrowDateText);
                loaned.dueDate.setText(dueDateText);

                int dueColor = ctx.getResources().getColor(textColor);
                loaned.dueDate.setTextColor(dueColor);

                String repeatCount = String.valueOf(reminder.repeatCount);
                loaned.renewCount.setText(repeatCount);
                loaned.statusText.setText(renewalStatusText);

                int statusTextColor = ctx.getResources().getColor(renewalColorRes);
                loaned.statusText.setTextColor(statusTextColor);

                // The cover is fetched through the ImageLoader held in the shared ObjectHolder.
                loaned.cover.setImageUrl(coverImageUrl, appInfo);

                // Each mode passes its own code to ViewClickListener together with the row's
                // model: 6 here, 7 and 8 below.
                ViewClickListener clickListener = new ViewClickListener(this, reminder, 6);
                loaned.root.setOnClickListener(clickListener);
                return;
            }
            case 1: {
                final Report report = (Report) items.get(position);
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String firstDateText = "";
                // A null date leaves its field empty instead of being formatted. authorView gets
                // endDate and dateView gets startDate.
                Date dateA = report.endDate;
                if (dateA != null) {
                    firstDateText = dateFormat.format(dateA);
                }
                String secondDateText = "";
                Date dateB = report.startDate;
                if (dateB != null) {
                    secondDateText = dateFormat.format(dateB);
                }
                String previewUrl;
                // Applies the same absolute-or-relative rule as the loan cover, here to content.
                String previewSource = report.content;
                if (previewSource.contains("https") || previewSource.contains("http")) {
                    previewUrl = report.content;
                } else {
                    String host = ViewInflater.buildPrefix(1, 0, session.siteUrl);
                    previewUrl = TextBuilder.builderOf(host)
                            .append(report.content)
                            .toString();
                }
                String renewalStatusMessage = report.title3;
                Context ctx = context;
                ObjectHolder holderInst = ObjectHolder.getInstance(ctx);
                ImageLoader appInfo = 
                        (ImageLoader) holderInst.extra;
                // A title3 equal to "LOST" (case-sensitive) shows the lost-penalty text. Any other
                // value is put into the overdue template at its "|-day-|" marker, so "3" gives the
                // template with 3 in place of the marker. title3 must be non-null.
                String statusMessage = renewalStatusMessage.equals("LOST") ?
                        ctx.getString(R.string.penalty_lost) :
                        ctx.getString(R.string.penalty_overdue_days).replace("|-day-|", renewalStatusMessage);

                // latitude is shown as a one-decimal amount in the default locale, so 3.46 becomes
                // "$3.5". statusView gets this amount in attendance_absent, while priceView gets
                // the penalty text.
                String priceSource = String.format("%.1f", report.latitude);
                BookRecordViewHolder record = (BookRecordViewHolder) holder;
                record.titleView.setText(report.reporter);
                record.authorView.setText(firstDateText);
                record.dateView.setText(secondDateText);
                String priceDisplay = "$".concat(priceSource);
                record.statusView.setText(priceDisplay);
                int priceColor = ctx.getResources().getColor(R.color.attendance_absent);
                record.statusView.setTextColor(priceColor);
                record.priceView.setText(statusMessage);
                record.coverImage.setImageUrl(previewUrl, appInfo);
                ViewClickListener clickListener = new ViewClickListener(this, report, 7);
                record.container.setOnClickListener(clickListener);
                return;
            }
            default: {
                final Poll poll = (Poll) items.get(position);
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String coverImageUrl;
                String urlSource = poll.options;
                if (urlSource.contains("https") || urlSource.contains("http")) {
                    coverImageUrl = poll.options;
                } else {
                    String host = ViewInflater.buildPrefix(1, 0, session.siteUrl);
                    coverImageUrl = TextBuilder.builderOf(host)
                            .append(poll.options)
                            .toString();
                }
                // The only date shown is endDate, formatted as yyyy-MM-dd.
                String resolvedUrl = dateFormat.format(poll.endDate);
                String status = poll.title4;
                Context ctx = context;
                ObjectHolder holderInst = ObjectHolder.getInstance(ctx);
                ImageLoader appInfo = 
                        (ImageLoader) holderInst.extra;
                String statusValue = "";
                // Throws NullPointerException right here when title4 is null.
                status.getClass();
                // READY and WAITING get their own text and colors. Any other status shows empty
                // text in attendance_normal.
                switch (status) {
                    case "READY": {
                        statusValue = ctx.getString(R.string.reserve_status_ready);
                        statusColorRes = R.color.attendance_outing;
                        break;
                    }
                    case "WAITING": {
                        statusValue = ctx.getString(R.string.reserve_status_waiting);
                        statusColorRes = R.color.group_message_notice_bg;
                        break;
                    }
                    default:
                        statusColorRes = R.color.attendance_normal;
                        break;
                }

                ReadyBookViewHolder ready = (ReadyBookViewHolder) holder;
                ready.title.setText(poll.question);
                ready.statusText.setText(statusValue);
                int readyStatusColor = ctx.getResources().getColor(statusColorRes);
                ready.statusText.setTextColor(readyStatusColor);
                ready.date.setText(resolvedUrl);
                ready.cover.setImageUrl(coverImageUrl, appInfo);
                ViewClickListener clickListener = new ViewClickListener(this, poll, 8);
                ready.root.setOnClickListener(clickListener);
                return;
            }
        }
    }

    /**
     * Ignores viewType. Every row in one adapter uses the same layout, picked by mode.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (mode) {
            case 0: {
                View view = ViewInflater.inflate(parent, R.layout.elib_loan_row, parent, false);
                holder = new LoanedBookViewHolder(view);
                return holder;
            }
            case 1: {
                View view = ViewInflater.inflate(parent, R.layout.elib_penalty_row, parent, false);
                holder = new BookRecordViewHolder(view);
                return holder;
            }
            default: {
                View view = ViewInflater.inflate(parent, R.layout.elib_reserve_row, parent, false);
                holder = new ReadyBookViewHolder(view);
                return holder;
            }
        }
    }
}
