/*
 * Drives four different RecyclerView lists from one adapter, choosing layouts, binding and click
 * handling by a mode fixed at construction. onCreateViewHolder inflates the row layout for the
 * mode and looks up its child views. onBindViewHolder fills the row from items and, for clickable
 * rows, attaches an ItemClickListener whose kind matches the mode, so the tap reaches the screen
 * kept in host. Only mode 3 returns more than one view type, mixing contact rows with section
 * headers. items and host are public and read on each call, so the caller must set them before the
 * list is shown.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.groupmessage.HeaderViewHolder;
import app.groupmessage.TwoLineViewHolder;

import app.homework.ImageViewHolder;
import app.homework.WeeklyDiaryEditFragment;

import app.model.ArticleAttachment;
import app.model.BilingualName;
import app.model.Contact;

import app.holder.ObjectHolder;
import com.android.volley.toolbox.ImageLoader;


import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.includes.view.FadeInNetworkImageView;

import app.util.BitmapHelper;

import java.util.ArrayList;

public final class MultiTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // 0: bus stops, 1: weather icons, 2: diary attachments, 3: group message targets
    public final int mode;
    /**
     * Screen that owns the list. Modes 0 and 3 rely on it for click handling, mode 1 uses it as
     * the Context for resources, and mode 2 uses it as the WeeklyDiaryEditFragment for the server
     * URL, loader and colors.
     */
    public Object host;

    /**
     * Row data with no fixed element type: BilingualName in mode 0, icon name strings in mode 1,
     * ArticleAttachment in mode 2, and Contact or section key strings in mode 3.
     */
    public ArrayList items;

    /**
     * Sets only the mode. host and items stay null until the caller assigns them, and getItemCount
     * reads items without a null check.
     */
    public MultiTypeAdapter(int value) {
        mode = value;
    }

    /**
     * Bus stop list. host is left null here, so taps do nothing until the caller sets it.
     */
    public MultiTypeAdapter(ArrayList list) {
        mode = 0;
        items = list;
    }

    /**
     * Diary attachment list, hosted by the given fragment.
     */
    public MultiTypeAdapter(WeeklyDiaryEditFragment fragment, ArrayList list) {
        mode = 2;
        host = fragment;
        new ArrayList();
        items = list;
    }

    @Override
    public final int getItemCount() {
        switch (mode) {
            default:
                return items.size();
            case 0:
                return items.size();
            case 1:
                return items.size();
            case 2:
                break;
        }
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only mode 3 mixes row types: a Contact gives 0, a String gives 1 and anything else falls
        // back to 0. Other modes keep RecyclerView's default type.
        switch (mode) {
            default:
                return super.getItemViewType(position);
            case 3:
                Object item = items.get(position);
                if (item instanceof Contact) {
                    return 0;
                }
                if (item instanceof String) {
                    return 1;
                }
                break;
        }
        return 0;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (mode) {
            // Any mode other than 0, 1 or 2 binds here by view type, matching the default branch
            // of onCreateViewHolder.
            default: {
                int viewType = getItemViewType(position);
                if (viewType != 0) {
                    if (viewType == 1) {
                        String section = (String) items.get(position);
                        HeaderViewHolder header = (HeaderViewHolder) holder;
                        int sectionIndex;
                        // Known section keys become localized titles; for example "club" shows the
                        // group_target_club string. An unknown key such as "sports" matches
                        // neither switch and is shown as it is.
                        switch (section) {
                            case "subject":
                                sectionIndex = 0;
                                break;
                            case "activity":
                                sectionIndex = 1;
                                break;
                            case "club":
                                sectionIndex = 2;
                                break;
                            case "class":
                                sectionIndex = 3;
                                break;
                            default:
                                sectionIndex = -1;
                                break;
                        }
                        switch (sectionIndex) {
                            case 0:
                                section = header.rootView.getContext().getString(R.string.group_target_subject);
                                break;
                            case 1:
                                section = header.rootView.getContext().getString(R.string.group_target_activity);
                                break;
                            case 2:
                                section = header.rootView.getContext().getString(R.string.group_target_club);
                                break;
                            case 3:
                                section = header.rootView.getContext().getString(R.string.group_target_class);
                                break;
                            default:
                                break;
                        }
                        header.titleText.setText(section);
                    }
                } else {
                    Contact contact = (Contact) items.get(position);
                    TwoLineViewHolder row = (TwoLineViewHolder) holder;
                    // The result of c_2.V() picks the fields: "en" shows phone and address, and
                    // any other value shows name and email.
                    if (com.bumptech.glide.c_2.V().equals("en")) {
                        row.titleText.setText(contact.phone);
                        row.subtitleText.setText(contact.address);
                    } else {
                        row.titleText.setText(contact.name);
                        row.subtitleText.setText(contact.email);
                    }
                    // With kind 3, a tap tries to open a one-to-one chat. The listener finds the
                    // contact again by this position in the host fragment's own items.
                    row.rootView.setOnClickListener(new ItemClickListener(this, row, position, 3));
                }
                return;
            }
            case 0: {
                TextViewHolder textHolder = (TextViewHolder) holder;
                BilingualName name = (BilingualName) items.get(position);
                String label;
                // The Chinese name appears only when c_2.V() returns "zh"; every other value shows
                // the English name.
                if (com.bumptech.glide.c_2.V().equals("zh")) {
                    label = name.nameZh;
                } else {
                    label = name.nameEn;
                }
                textHolder.label.setText(label);
                // Kind 0 listener: tapping returns this position to the bus stop activity.
                textHolder.itemView.setOnClickListener(new ItemClickListener(this, holder, position, name));
                return;
            }
            case 1: {
                app.weather.ImageViewHolder iconHolder = (app.weather.ImageViewHolder) holder;
                String iconName = (String) items.get(position);
                // Mode 1 requires host to be a Context. The drawable is looked up by the name that
                // ViewInflater.resourceName builds from the "w_" prefix and the icon name.
                Context context = (Context) host;
                int identifier = context.getResources().getIdentifier(ViewInflater.resourceName("w_", iconName), "drawable", context.getPackageName());
                iconHolder.imageView.setImageDrawable(context.getResources().getDrawable(identifier));
                return;
            }
            case 2: {
                ImageViewHolder imageHolder = (ImageViewHolder) holder;
                ArrayList list = items;
                ArticleAttachment attachment = (ArticleAttachment) list.get(position);
                // The kind 2 listener gets the attachment itself and its position, so a tap opens
                // the viewer or dialog for that tile.
                imageHolder.itemView.setOnClickListener(new ItemClickListener(this, attachment, position, 2));
                ImageView badge = imageHolder.badge;
                // Holders are recycled, so the badge is hidden on every bind. It
                // is shown again only for a saved type-2 item with a local path.
                badge.setVisibility(View.GONE);
                int type = ((ArticleAttachment) list.get(position)).attachmentId;
                ImageView icon = imageHolder.icon;
                FadeInNetworkImageView thumbnail = imageHolder.thumbnail;
                WeeklyDiaryEditFragment fragment = (WeeklyDiaryEditFragment) host;
                // Attachment id -2 tile (the add button): fixed default image and background, remote load, no icon.
                if (type == -2) {
                    thumbnail.setDefaultImageResId(R.drawable.diary_attachment_add);
                    thumbnail.setBackgroundColor(fragment.getResources().getColor(R.color.exit_action_text));
                    // The image loader is taken from ObjectHolder's extra field for the fragment's
                    // app and cast to ImageLoader. Every remote thumbnail in this mode uses it.
                    ImageLoader loader = (ImageLoader) ObjectHolder.getInstance(fragment.app).extra;
                    thumbnail.setImageUrl(fragment.serverConfig.baseUrl + ((ArticleAttachment) list.get(position)).imagePath, loader);
                    icon.setVisibility(View.GONE);
                } else if (((ArticleAttachment) list.get(position)).attachmentId == -1) {
                    if (((ArticleAttachment) list.get(position)).type == 1) {
                        String localPath = ((ArticleAttachment) list.get(position)).imagePath;
                        String tag = MyApplication.appTag;
                        String path = ((ArticleAttachment) list.get(position)).imagePath;
                        // The bitmap is decoded through BitmapHelper with 1000 and 1000 on every
                        // bind, not through the shared loader.
                        thumbnail.setLocalImageBitmap(BitmapHelper.decodeSampledBitmap(1000, 1000, path));
                    } else if (((ArticleAttachment) list.get(position)).type == 2) {
                        thumbnail.setDefaultImageResId(R.drawable.diary_attachment_link);
                        thumbnail.setBackgroundColor(fragment.getResources().getColor(R.color.diary_attachment_background));
                        ImageLoader loader = (ImageLoader) ObjectHolder.getInstance(fragment.app).extra;
                        thumbnail.setImageUrl(fragment.serverConfig.baseUrl + ((ArticleAttachment) list.get(position)).imagePath, loader);
                    }
                    // The icon is visible only when showInList is 1.
                    if (((ArticleAttachment) list.get(position)).showInList == 1) {
                        icon.setVisibility(View.VISIBLE);
                    } else {
                        icon.setVisibility(View.GONE);
                    }
                } else if (((ArticleAttachment) list.get(position)).attachmentId > 0) {
                    if (((ArticleAttachment) list.get(position)).type == 1) {
                        ImageLoader loader = (ImageLoader) ObjectHolder.getInstance(fragment.app).extra;
                        thumbnail.setImageUrl(fragment.serverConfig.baseUrl + ((ArticleAttachment) list.get(position)).imagePath, loader);
                    } else if (((ArticleAttachment) list.get(position)).type == 2) {
                        // A saved link with an empty path shows the link placeholder. A non-empty
                        // path is used as a full URL with no base prefix and turns the badge on.
                        if (((ArticleAttachment) list.get(position)).imagePath.isEmpty()) {
                            thumbnail.setDefaultImageResId(R.drawable.diary_attachment_link);
                            thumbnail.setBackgroundColor(fragment.getResources().getColor(R.color.diary_attachment_background));
                            ImageLoader loader = (ImageLoader) ObjectHolder.getInstance(fragment.app).extra;
                            thumbnail.setImageUrl(fragment.serverConfig.baseUrl + ((ArticleAttachment) list.get(position)).imagePath, loader);
                        } else {
                            ImageLoader loader = (ImageLoader) ObjectHolder.getInstance(fragment.app).extra;
                            thumbnail.setImageUrl(((ArticleAttachment) list.get(position)).imagePath, loader);
                            badge.setVisibility(View.VISIBLE);
                        }
                    }
                    // Same icon rule as for unsaved attachments: visible only when showInList is
                    // 1.
                    if (((ArticleAttachment) list.get(position)).showInList == 1) {
                        icon.setVisibility(View.VISIBLE);
                    } else {
                        icon.setVisibility(View.GONE);
                    }
                }
                return;
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
        switch (mode) {
            case 0: {
                View view = ViewInflater.inflate(group, R.layout.bus_stop_item, group, false);
                TextViewHolder holder = new TextViewHolder(view);
                holder.label = (TextView) view.findViewById(R.id.bus_stop_text);
                return holder;
            }
            case 1: {
                View view = ViewInflater.inflate(group, R.layout.warning_image_item, group, false);
                app.weather.ImageViewHolder holder = new app.weather.ImageViewHolder(view);
                holder.imageView = (ImageView) view.findViewById(R.id.warning_image_view);
                return holder;
            }
            case 2: {
                // Inflated without a parent, so the root's layout_ attributes are not applied
                // against the RecyclerView. The cast below requires the layout root to be a
                // RelativeLayout.
                View view = View.inflate(group.getContext(), R.layout.weekly_diary_attachment_item, null);
                ImageViewHolder holder = new ImageViewHolder(view);
                RelativeLayout layout = (RelativeLayout) view;
                holder.thumbnail = (FadeInNetworkImageView) view.findViewById(R.id.diary_attachment_thumbnail);
                holder.icon = (ImageView) view.findViewById(R.id.diary_attachment_icon);
                holder.badge = (ImageView) view.findViewById(R.id.diary_attachment_cover_badge);
                return holder;
            }
            default:
                switch (viewType) {
                    default:
                        return null;
                    case 0: {
                        View view = ViewInflater.inflate(group, R.layout.item_target_user, group, false);
                        return new TwoLineViewHolder(view);
                    }
                    case 1: {
                        View view = ViewInflater.inflate(group, R.layout.item_forward_section, group, false);
                        return new HeaderViewHolder(view);
                    }
                }
        }
    }
}
