/*
 * Glide-backed adapter for the login screen's image banner, where each item is a Drawable already
 * held in memory.
 */
package app.login;

import app.groupmessage.ActionClickListener2;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.ralravik.eclassstudent.R;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;

import java.util.List;

public final class LoginBannerAdapter extends BannerImageAdapter<Drawable> {
    public LoginBannerAdapter(List list) {
        super(list);
    }

    @Override
    public final void onBindView(BannerImageHolder bannerImageHolder, Drawable drawable, int position, int size) {
        // Each banner drawable is loaded center-cropped, with the placeholder resource, also
        // center-cropped, as its thumbnail.
        RequestBuilder requestBuilder = Glide.with(bannerImageHolder.itemView).as(Drawable.class).load(drawable).apply(RequestOptions.centerCropTransform());
        RequestManager requestManager = Glide.with(bannerImageHolder.itemView);
        Integer placeholder = R.drawable.profile_placeholder;
        // Glide shows the thumbnail only until the main request completes, and skips it if the
        // main request finishes first.
        requestBuilder.thumbnail(requestManager.as(Drawable.class).load(placeholder).apply(RequestOptions.centerCropTransform())).into(bannerImageHolder.imageView);
        // A new ActionClickListener2 with code 1 is set on every bind, replacing whatever listener
        // a recycled holder carried; position and size are not used.
        bannerImageHolder.itemView.setOnClickListener(new ActionClickListener2(1));
    }
}
