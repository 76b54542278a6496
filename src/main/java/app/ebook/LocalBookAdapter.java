/*
 * Shows locally held e-library books as either list rows or cover tiles, with an optional footer
 * row at the end. getItemViewType returns 2 for the footer and itemType for every other row.
 * onCreateViewHolder turns 1 into a cover tile, 0 into a list row and anything else into the
 * footer. Covers are fetched with Glide from an authenticated URL built for each book. Selection
 * state lives in selectionMode and selected: ItemClickListener changes selected, setSelectionMode
 * switches the mode, and onBindViewHolder only reads them.
 */
package app.ebook;

import app.survey.ActionClickListener;
import auth.TokenProvider;
import app.download3.BookDownloader;
import app.holder.ObjectHolder;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import app.model.Attendee;
import app.model.BusRoute;
import app.model.StudentInfo;
import app.text.TextBuilder;
import app.adapter.ViewInflater;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralravik.eclassstudent.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class LocalBookAdapter extends RecyclerView.Adapter {
    /**
     * Attendee entries, one per book row. The footer is not part of this list.
     */
    public ArrayList books;
    /**
     * Receives book taps outside selection mode and the footer's action. May be null.
     */
    public EPaymentTngFragment listener;
    /**
     * Attendees chosen in selection mode. They are compared with contains, so matching follows
     * Attendee equality.
     */
    public ArrayList selected;
    public boolean selectionMode;
    public BusRoute account;
    public StudentInfo tokenSource;
    /**
     * When true, adds one extra row after all books.
     */
    public boolean hasFooter;
    /**
     * Row type for books: 0 for list rows, 1 for cover tiles.
     */
    public int itemType;

    /**
     * Fetches the cover from the API base for the book's classCode plus "/books/cover-image/" and
     * the book id, so id 42 gives base + "/books/cover-image/42". The access token is sent as a
     * Bearer Authorization header. Both loading and failure show a transparent placeholder.
     */
    public final void loadCover(ImageView imageView, Attendee attendee) {
        int attendeeId = attendee.id;
        BusRoute account = this.account;
        String token = TokenProvider.getAccessToken(account, tokenSource, attendeeId);

        String baseUrl = ObjectHolder.localUrl(BookDownloader.getApiBaseUrl(attendee.classCode));
        String url = TextBuilder.concatBuilder(baseUrl, "/books/cover-image/")
                .append(attendee.id)
                .toString();

        String headerValue = ViewInflater.join("Bearer ", token);
        LazyHeaders lazyHeaders = new LazyHeaders.Builder().addHeader("Authorization", headerValue).build();
        GlideUrl glideUrl = new GlideUrl(url, lazyHeaders);

        ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide.with(imageView.getContext())
                .as(Drawable.class)
                .load(glideUrl)
                .placeholder(android.R.color.transparent))
                .error(android.R.color.transparent))
                .into(imageView);
    }

    /**
     * Does nothing when the mode is unchanged. Leaving selection mode clears selected, and both
     * directions redraw all rows so the select icons show or hide.
     */
    public final void setSelectionMode(boolean newMode) {
        boolean oldMode = this.selectionMode;
        if (oldMode == newMode) {
            return;
        }

        this.selectionMode = newMode;
        if (!newMode) {
            ArrayList selection = this.selected;
            selection.clear();
            notifyDataSetChanged();
        } else {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // The footer row comes after all books, so 5 books give 6 rows.
        if (hasFooter) {
            return books.size() + 1;
        }
        return books.size();
    }

    @Override
    public int getItemViewType(int position) {
        boolean hasFooterValue = hasFooter;

        if (hasFooterValue) {
            int itemCount = getItemCount();
            int desiredPosition = itemCount + -1;

            // Only the last position is the footer. With hasFooter false, every position is a
            // book.
            if (position == desiredPosition) {
                return 2;
            }
        }
        return itemType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        boolean hasFooter = this.hasFooter;

        // The footer has no book behind it, so it is bound before books.get, which would be out of
        // range at that position. Its tap goes to ClickHandler code 0.
        if (hasFooter) {
            int lastIndex = getItemCount() + -1;
            if (position == lastIndex) {
                ClickHandler handler = new ClickHandler(0, this);
                ((LoadMoreViewHolder) holder).itemView.setOnClickListener(handler);
                return;
            }
        }

        Attendee attendee = (Attendee) books.get(position);

        // Cover tiles show only the cover and send taps to ActionClickListener.
        if (holder instanceof CoverViewHolder) {
            CoverViewHolder coverHolder = (CoverViewHolder) holder;
            ImageView imageView = coverHolder.cover;
            loadCover(imageView, attendee);

            ActionClickListener listener = new ActionClickListener(1, this, attendee);
            coverHolder.itemView.setOnClickListener(listener);
            return;
        }

        if (!(holder instanceof LocalBookViewHolder)) {
            return;
        }

        LocalBookViewHolder bookHolder = (LocalBookViewHolder) holder;
        String email = attendee.email;
        // The title is the email field with every ".epub" removed.
        String title = email.replace(".epub", "");
        bookHolder.title.setText(title);

        String remark = attendee.getSafeRemark();
        boolean isEmpty = remark.isEmpty();

        ImageView downloadIcon = bookHolder.downloadIcon;
        TextView size = bookHolder.size;

        // An empty remark hides the download icon and the size. 8 is View.GONE and 0 is
        // View.VISIBLE.
        if (isEmpty) {
            int gone = 8;
            downloadIcon.setVisibility(gone);
            size.setVisibility(gone);
        } else {
            int visible = 0;
            downloadIcon.setVisibility(visible);
            size.setVisibility(visible);

            long createdAt = attendee.createdAt;
            Locale defaultLocale = Locale.getDefault();

            String sizeText;
            // createdAt is shown as a size in binary units, with one decimal in the default
            // locale: under 1024 as bytes, under 1048576 as KB, otherwise as MB. For example, 1536
            // gives "1.5KB" and 3145728 gives "3.0MB".
            if (createdAt < 1024L) {
                sizeText = createdAt + "B";
            } else if (createdAt < 1048576L) {
                double value = (double) createdAt / 1024.0d;
                Object[] args = new Object[] { Double.valueOf(value) };
                sizeText = String.format(defaultLocale, "%.1fKB", args);
            } else {
                double value = (double) createdAt / 1048576.0d;
                Object[] args = new Object[] { Double.valueOf(value) };
                sizeText = String.format(defaultLocale, "%.1fMB", args);
            }

            size.setText(sizeText);
        }

        ImageView coverView = bookHolder.cover;
        loadCover(coverView, attendee);

        int selectionVisibility = selectionMode ? 0 : 8;
        bookHolder.selectIcon.setVisibility(selectionVisibility);

        ArrayList selectedList = this.selected;
        boolean isSelected = selectedList.contains(attendee);
        int iconRes = isSelected ? R.drawable.ebook_select_on : R.drawable.ebook_select_off;
        bookHolder.selectIcon.setImageResource(iconRes);

        String detailsRemark = attendee.getSafeRemark();
        // detailsView is the inverse of the download icon: it is visible only when the remark is
        // empty.
        int detailsVisibility = detailsRemark.isEmpty() ? 0 : 8;
        bookHolder.detailsView.setVisibility(detailsVisibility);

        // position is captured now, and ItemClickListener relies on it still pointing at this
        // attendee when the tap arrives.
        ItemClickListener clickListener = new ItemClickListener(this, attendee, position, 0);
        bookHolder.itemView.setOnClickListener(clickListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root;

        // viewType comes from getItemViewType: 1 is a cover tile, 0 a list row, and anything else
        // (2) the footer.
        if (viewType == 1) {
            root = ViewInflater.inflate(parent, R.layout.elib_cover_row, parent, false);

            CoverViewHolder holder = new CoverViewHolder(root);
            holder.cover = root.findViewById(R.id.childProfileImageView);

            TextView nameText = root.findViewById(R.id.nameTextView);
            return holder;
        }

        if (viewType == 0) {
            root = ViewInflater.inflate(parent, R.layout.elib_book_row, parent, false);

            LocalBookViewHolder holder = new LocalBookViewHolder(root);
            holder.cover = root.findViewById(R.id.childProfileImageView);
            holder.title = root.findViewById(R.id.nameTextView);
            holder.downloadIcon = root.findViewById(R.id.downloadArrowIconImageView);
            holder.size = root.findViewById(R.id.sizeTextView);
            holder.selectIcon = root.findViewById(R.id.selectIconImageView);
            holder.detailsView = root.findViewById(R.id.bookmarkView);
            return holder;
        }

        root = ViewInflater.inflate(parent, R.layout.elib_footer_row, parent, false);
        return new LoadMoreViewHolder(root);
    }
}
