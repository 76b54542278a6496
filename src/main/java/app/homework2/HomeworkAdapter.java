/*
 * Shows a list that mixes homework entries (kind 3, cast to Lesson) and day-image entries (kind 6,
 * cast to Message2). getItemViewType maps kind 6 to view type 1 and every other kind to 0;
 * onCreateViewHolder builds an ImageItemHolder or a HomeworkItemHolder for these, and
 * onBindViewHolder fills it by kind. Clicks go through an ItemClickListener to the fragment stored
 * in listener, which opens the item. items is the list that is drawn, and getFilter hands back the
 * SearchFilter built around this adapter.
 */
package app.homework2;

import android.view.View;
import app.album.SearchFilter;
import app.adapter.ViewInflater;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.model.BaseEntity;
import app.model.Lesson;
import app.model.Message2;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import com.ralravik.eclassstudent.R;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public final class HomeworkAdapter extends RecyclerView.Adapter implements Filterable {
    /**
     * Filled with a copy of the fragment's list when the adapter is built; the adapter draws
     * items, not this list.
     */
    public ArrayList<BaseEntity> allItems;
    public Context context;
    public SearchFilter filter;
    public HomeworkFragment listener;
    /**
     * The fragment assigns its own homeworks list here, so entries it adds appear once the adapter
     * is notified.
     */
    public ArrayList<BaseEntity> items;

    @Override
    public final Filter getFilter() {
        return this.filter;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        int kind = this.items.get(position).kind;
        if (kind != 3) {
            return kind != 6 ? 0 : 1;
        }
        return 0;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String endDate;
        String startDate;
        BaseEntity item = this.items.get(position);
        int kind = item.kind;
        Context context = this.context;
        String str = "";
        // An entry whose kind is neither 3 nor 6 gets a HomeworkItemHolder from view type 0 but is
        // left unbound.
        if (kind == 3) {
            HomeworkItemHolder itemHolder = (HomeworkItemHolder) holder;
            Lesson lesson = (Lesson) item;
            String str2 = lesson.day;
            String str3 = lesson.notes;
            // The primary line uses lesson.notes unless c_2.V() returns "en", in which case it
            // uses lesson.url.
            if (com.bumptech.glide.c_2.V().equals("en")) {
                str3 = lesson.url;
            }
            if (str3.isEmpty()) {
                // setHeight fixes both the minimum and maximum height at 0, which collapses the
                // line. The else branch resets both limits because a recycled holder may still
                // carry that collapse.
                itemHolder.primaryText.setHeight(0);
            } else {
                itemHolder.primaryText.setMinHeight(0);
                itemHolder.primaryText.setMaxHeight(Integer.MAX_VALUE);
                itemHolder.primaryText.setText(str3);
                itemHolder.primaryText.setBackgroundResource(com.bumptech.glide.c_2.colorResOf(com.bumptech.glide.c_2.colorIndexOf(lesson.url)));
            }
            itemHolder.subjectText.setText(lesson.title);
            String remark = lesson.subject;
            if (remark.isEmpty()) {
                itemHolder.remarkText.setVisibility(View.GONE);
            } else {
                itemHolder.remarkText.setVisibility(View.VISIBLE);
                itemHolder.remarkText.setText(remark);
            }
            float rating = lesson.rating;
            if (rating <= 0.0f) {
                itemHolder.scoreText.setVisibility(View.GONE);
                itemHolder.scoreIcon.setVisibility(View.GONE);
            } else {
                itemHolder.scoreText.setVisibility(View.VISIBLE);
                itemHolder.scoreIcon.setVisibility(View.VISIBLE);
                // Example: a rating of 1.0 shows "1" with the singular hour string, 2.5 shows
                // "2.5" with the plural, 3.0 shows "3", and 9 shows "> 8". A rating of 0 or less
                // hides both the score text and the icon.
                String string = rating > 1.0f ? context.getString(R.string.ehomework_hours) : context.getString(R.string.ehomework_hour);
                if (rating > 8.0f) {
                    str3 = "> 8";
                } else if (rating % 1.0f == 0.0f) {
                    str3 = String.format("%.0f", Float.valueOf(rating));
                } else {
                    str3 = String.valueOf(rating);
                }
                itemHolder.scoreText.setText(str3 + " " + string);
            }
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            // Today in yyyy-MM-dd form, compared against both item dates so that a match shows the
            // "today" string instead.
            String dateTime = simpleDateFormat.format(new Date()).toString();
            try {
                // Parsing and re-formatting keeps only the date part, because DateFormat.parse
                // reads from the start of the string and ignores trailing text such as a time. An
                // end date that cannot be parsed shows as empty.
                endDate = simpleDateFormat.format(simpleDateFormat.parse(lesson.room)).toString();
            } catch (ParseException e) {
                e.printStackTrace();
                endDate = "";
            }
            try {
                // an all-zero timestamp means no date was set
                if (!str2.equals("0000-00-00 00:00:00")) {
                    startDate = simpleDateFormat.format(simpleDateFormat.parse(str2)).toString();
                } else {
                    startDate = "0000-00-00";
                }
                // If the start date fails to parse, str keeps its "" value and the start label is
                // blank.
                str = startDate;
            } catch (ParseException e2) {
                e2.printStackTrace();
            }
            if (endDate.equals(dateTime)) {
                itemHolder.endDateText.setText(R.string.today);
            } else {
                itemHolder.endDateText.setText(endDate);
            }
            if (str.equals(dateTime)) {
                itemHolder.startDateText.setText(R.string.today);
            } else {
                itemHolder.startDateText.setText(str);
            }
            itemHolder.container.setOnClickListener(new ItemClickListener(this, item, 0));
        } else if (kind == 6) {
            ImageItemHolder imageItemHolder = (ImageItemHolder) holder;
            Message2 message2 = (Message2) item;
            // message2.sender is compared as a yyyy-MM-dd day. Today's entry gets its own title,
            // and other days get the day followed by a suffix string.
            if (new SimpleDateFormat("yyyy-MM-dd").format(new Date()).equals(message2.sender)) {
                imageItemHolder.titleText.setText(context.getString(R.string.ehomework_images_today));
            } else {
                imageItemHolder.titleText.setText(message2.sender + " " + context.getString(R.string.ehomework_images_of_day));
            }
            ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(context).load(message2.body).centerCrop()).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).dontAnimate())
                    .into(imageItemHolder.imageView);
            imageItemHolder.imageView.setOnClickListener(new ItemClickListener(this, item, 1));
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new HomeworkItemHolder(ViewInflater.inflate(parent, R.layout.ehomework_item, parent, false));
        }
        // getItemViewType returns only 0 or 1, so this null branch is not reached through it.
        if (viewType != 1) {
            return null;
        }
        return new ImageItemHolder(ViewInflater.inflate(parent, R.layout.ehomework_image_item, parent, false));
    }
}
