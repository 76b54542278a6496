package app.home;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;

import android.graphics.drawable.Drawable;

import app.album.DispatchClickListener;
import app.model.Tag;

import com.ralravik.eclassstudent.R;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;

import java.util.ArrayList;

public final class HomeBannerAdapter extends BannerImageAdapter {
    public final HomeFragment fragment;

    public HomeBannerAdapter(HomeFragment homeFragment, ArrayList list) {
        super(list);
        this.fragment = homeFragment;
    }

    /**
     * Loads tag.name (the image path) together with a second request for a fixed drawable resource, then
     * applies CenterCrop. The click listener is reset on every bind, so a recycled holder always
     * carries the tag of its current position.
     */
    @Override
    public void onBindView(Object holderObject, Object dataObject, int position, int size) {
        BannerImageHolder bannerImageHolder = (BannerImageHolder) holderObject;
        Tag tag = (Tag) dataObject;
        com.bumptech.glide.RequestBuilder request = com.bumptech.glide.Glide.with(bannerImageHolder.itemView).load(tag.name);
        com.bumptech.glide.RequestManager manager = com.bumptech.glide.Glide.with(bannerImageHolder.itemView);
        Integer placeholderId = R.drawable.profile_placeholder;
        com.bumptech.glide.RequestBuilder withFallback = request.error(manager.as(Drawable.class).load(placeholderId));
        CenterCrop transformation = new CenterCrop();
        withFallback.apply(new RequestOptions().transform(transformation)).into(bannerImageHolder.imageView);
        bannerImageHolder.itemView.setOnClickListener(new DispatchClickListener(6, this, tag));
    }
}
