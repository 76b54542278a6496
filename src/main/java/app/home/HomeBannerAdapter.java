package app.home;

import app.photo.PhotoSection;
import app.imaging.ImageOptions;

import android.graphics.drawable.Drawable;

import app.album.DispatchClickListener;
import app.model.Tag;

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
     * applies PhotoSection. The click listener is reset on every bind, so a recycled holder always
     * carries the tag of its current position.
     */
    @Override
    public void onBindView(Object holderObject, Object dataObject, int position, int size) {
        BannerImageHolder bannerImageHolder = (BannerImageHolder) holderObject;
        Tag tag = (Tag) dataObject;
        com.bumptech.glide.RequestBuilder request = com.bumptech.glide.Glide.with(bannerImageHolder.itemView).o(tag.name);
        com.bumptech.glide.RequestManager manager = com.bumptech.glide.Glide.with(bannerImageHolder.itemView);
        Integer placeholderId = 2131231611;
        com.bumptech.glide.RequestBuilder withFallback = request.F(manager.as(Drawable.class).load(placeholderId));
        PhotoSection transformation = new PhotoSection();
        withFallback.a((ImageOptions) new ImageOptions().withTransformation(transformation, true)).into(bannerImageHolder.imageView);
        bannerImageHolder.itemView.setOnClickListener(new DispatchClickListener(6, this, tag));
    }
}
