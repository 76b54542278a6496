/*
 * One RecyclerView adapter serves three lists, chosen by the viewType given at construction rather
 * than by the type RecyclerView passes in. Mode 0 shows bus routes from RouteInfo items, mode 1
 * shows surveys from Survey items, and any other value shows image thumbnails from Attachment
 * items. The untyped context field changes meaning with the mode: a Context for route strings, the
 * SurveyListFragment for survey clicks, or MyApplication for Glide. In route mode,
 * BusRouteSelectListener reads formatter as the route list activity. items must be assigned before
 * the list is shown, since every count and bind reads it.
 */
package app.adapter;

import app.model.Attachment;
import app.model.RouteInfo;
import app.model.Survey;
import app.survey.ActionClickListener;
import app.survey.SurveyListFragment;
import app.survey.SurveyViewHolder;
import app.groupmessage.ImageViewHolder;
import app.album.ClickHandler;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.util.StringUtils;
import app.text.TextBuilder;

import android.content.Context;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;

import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public final class BusListAdapter extends RecyclerView.Adapter {
    // ===== General fields =====
    public final int viewType;
    // Date format for the survey list, or the route list activity for route selection
    public Object formatter;
    public ArrayList items;
    public Object context;

    /**
     * Sets only the mode; items, context and formatter stay null and must be assigned before
     * binding.
     */
    public BusListAdapter(int viewType) {
        this.viewType = viewType;
    }

    // ===== Route list adapter =====
    public BusListAdapter(Context context, ArrayList data) {
        this.viewType = 0;
        this.items = data;
        this.context = context;
    }

    // ===== RecyclerView overrides =====
    @Override
    public final int getItemCount() {
        switch(this.viewType) {
            case 0:  return this.items.size();
            case 1:  return this.items.size();
            default: return this.items.size();
        }
    }

    @Override
    public long getItemId(int position) {
        return this.viewType == 2 ? position : super.getItemId(position);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch(this.viewType) {
            case 0:
                RouteViewHolder viewHolder = (RouteViewHolder) holder;
                ArrayList items = this.items;
                // Only the exact upper-case "KMB" gives the KMB label; any other company shows as
                // CTB.
                String companyName = ((RouteInfo) items.get(position)).company.equals("KMB")
                        ? ((Context) context).getString(R.string.bus_company_kmb)
                        : ((Context) context).getString(R.string.bus_company_ctb);

                String route;
                // When c_2.V() returns "en", the English destination is upper-cased and followed
                // by the suffix string; otherwise the prefix string is placed before destTc.
                if (com.bumptech.glide.c_2.V().equals("en")) {
                    route = ((RouteInfo) items.get(position)).destEn.toUpperCase()
                            + " " + ((Context) context).getString(R.string.bus_direction_suffix);
                } else {
                    route = ((Context) context).getString(R.string.bus_direction_prefix) + ((RouteInfo) items.get(position)).destTc;
                }

                // Builds "<company> <route number> <direction>". A serviceType above 1 appends "
                // <label>: <type>", so type 2 ends in ": 2"; types 1 and below add nothing.
                String finalText = StringUtils.appendAndBuild(StringUtils.appendAll(TextBuilder.builderOf(companyName, " "), ((RouteInfo) items.get(position)).routeNumber, " "), route);
                if (((RouteInfo) items.get(position)).serviceType > 1) {
                    finalText = TextBuilder.builderOf(finalText, " ")
                            .append(((Context) context).getString(R.string.bus_service_type))
                            .append(": ")
                            .append(((RouteInfo) items.get(position)).serviceType)
                            .toString();
                }

                viewHolder.titleView.setText(finalText);
                // The listener receives the position and both texts, which it hands back to the
                // route list activity.
                holder.itemView.setOnClickListener(new BusRouteSelectListener(this, holder, position, finalText, route));
                break;

            case 1:
                SurveyViewHolder surveyViewHolder = (SurveyViewHolder) holder;
                Survey survey = (Survey)this.items.get(position);
                SimpleDateFormat dateFormat = (SimpleDateFormat)this.formatter;
                String startText = dateFormat.format(survey.startDate);
                Timestamp endTimestamp = survey.endDate;
                String endText = dateFormat.format(endTimestamp);
                long endMillis = endTimestamp.getTime();
                long now = (new Date()).getTime();
                long differenceInMillis = endMillis - now;
                // toDays truncates toward zero, so 30 hours left gives 1 day and the label then
                // shows 2 days left.
                long differenceInDays = TimeUnit.MILLISECONDS.toDays(differenceInMillis);
                surveyViewHolder.titleText.setText(startText);
                TextView statusText = surveyViewHolder.statusText;
                String title = survey.title;
                statusText.setText(title);
                int recordStatus = survey.recordStatus;
                ImageView iconImage = surveyViewHolder.iconImage;
                TextView dateText = surveyViewHolder.dateText;
                // The due style needs recordStatus 0 and an end 0 to under 72 hours away. The
                // millis check is needed because an end 10 hours past also truncates to 0 days;
                // without it, that survey would show as due instead of showing its end date.
                if (differenceInDays < 3L && differenceInDays >= 0L
                        && differenceInMillis >= 0L && recordStatus == 0) {
                    iconImage.setImageResource(R.drawable.survey_icon_due);
                    long daysLeft = differenceInDays + 1L;
                    String timeLeftText = surveyViewHolder.itemView.getResources().getString(R.string.survey_days_left, daysLeft);
                    dateText.setText(timeLeftText);
                    dateText.setTextColor(
                            surveyViewHolder.itemView.getResources().getColor(R.color.dialog_positive, null)
                    );
                } else {
                    iconImage.setImageResource(R.drawable.survey_icon);
                    dateText.setText(endText);
                    dateText.setTextColor(
                            surveyViewHolder.itemView.getResources().getColor(R.color.survey_date, null)
                    );
                }

                ImageView badgeImage = surveyViewHolder.badgeImage;
                ImageView arrowImage = surveyViewHolder.arrowImage;
                TextView countText = surveyViewHolder.countText;
                // A questionCount of exactly 1 hides both the arrow and the badge.
                if (recordStatus == 0) {
                    int questionCount = survey.questionCount;
                    if (questionCount == 1) {
                        arrowImage.setVisibility(View.GONE);
                        countText.setTextColor(surveyViewHolder.itemView.getResources().getColor(R.color.survey_count_single, null));
                        countText.setText(
                                surveyViewHolder.itemView.getResources().getString(R.string.survey_one_question)
                        );
                        badgeImage.setVisibility(View.GONE);
                    } else {
                        // Any other count, including 0, shows the pending arrow, text and badge.
                        arrowImage.setVisibility(View.VISIBLE);
                        arrowImage.setImageResource(R.drawable.survey_arrow_pending);
                        countText.setTextColor(surveyViewHolder.itemView.getResources().getColor(R.color.survey_count_pending, null));
                        countText.setText(
                                surveyViewHolder.itemView.getResources().getString(R.string.survey_tab_pending)
                        );
                        badgeImage.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Any non-zero recordStatus shows the done arrow and text, and no badge.
                    arrowImage.setVisibility(View.VISIBLE);
                    arrowImage.setImageResource(R.drawable.survey_arrow_done);
                    countText.setText(
                            surveyViewHolder.itemView.getResources().getString(R.string.survey_tab_done)
                    );
                    countText.setTextColor(surveyViewHolder.itemView.getResources().getColor(R.color.survey_count_done, null));
                    badgeImage.setVisibility(View.GONE);
                }
                break;
            default:
                ImageViewHolder imageHolder = (ImageViewHolder)holder;
                Attachment attachment = (Attachment)this.items.get(position);
                String url = attachment.name;

                try {
                    // new URL throws MalformedURLException for text without a known protocol,
                    // which skips loading. The value must also pass both URLUtil.isValidUrl and
                    // Patterns.WEB_URL before Glide loads it. The URL object itself is discarded.
                    new URL(url);

                    // Glide shows the placeholder while loading and a transparent color on error;
                    // context must be the MyApplication in this mode.
                    if (URLUtil.isValidUrl(url) && Patterns.WEB_URL.matcher(url).matches()) {
                        ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide.with((MyApplication) this.context)
                                .load(attachment.name).placeholder(R.drawable.profile_placeholder)).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).dontAnimate()).error(android.R.color.transparent)).into(imageHolder.thumbnail);
                    }
                } catch (MalformedURLException e) {
                    // No image is loaded for an invalid URL
                }

                imageHolder.itemView.setOnClickListener(new ClickHandler(position, 2, this));
        }

    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent-supplied viewType is ignored; the adapter's own mode picks the layout and
        // holder.
        switch(this.viewType) {
            case 0: {
                View itemView = ViewInflater.inflate(parent, R.layout.bus_route_item, parent, false);
                RouteViewHolder routeHolder = new RouteViewHolder(itemView);
                routeHolder.titleView = (TextView) itemView.findViewById(R.id.bus_route_text);
                return routeHolder;
            }
            case 1: {
                View itemView = ViewInflater.inflate(parent, R.layout.survey_row, parent, false);
                SurveyViewHolder surveyHolder = new SurveyViewHolder(itemView);
                // The click listener is attached once per holder, and context must be the
                // SurveyListFragment in this mode or the cast fails.
                itemView.setOnClickListener(new ActionClickListener(0, surveyHolder, (SurveyListFragment) this.context));
                ImageView surveyIcon = itemView.findViewById(R.id.survey_row_icon);
                surveyHolder.titleText = (TextView) itemView.findViewById(R.id.survey_row_start);
                surveyHolder.iconImage = (ImageView) itemView.findViewById(R.id.survey_row_type);
                surveyHolder.dateText = (TextView) itemView.findViewById(R.id.survey_row_end);
                surveyHolder.statusText = (TextView) itemView.findViewById(R.id.survey_row_title);
                surveyHolder.arrowImage = (ImageView) itemView.findViewById(R.id.survey_row_arrow);
                surveyHolder.countText = (TextView) itemView.findViewById(R.id.survey_row_count);
                surveyHolder.badgeImage = (ImageView) itemView.findViewById(R.id.survey_row_badge);
                return surveyHolder;
            }
            default: {
                View itemView = ViewInflater.inflate(parent, R.layout.item_sticker, parent, false);
                ImageViewHolder imageHolder = new ImageViewHolder(itemView);
                imageHolder.thumbnail = (ImageView) itemView.findViewById(R.id.stickerThumbnail);
                return imageHolder;
            }
        }
    }
}
