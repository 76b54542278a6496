/*
 * Shows one homework image in a TouchImageViewForGlide. onCreate takes the image path from the
 * "imagePath" argument. onCreateView then has Glide load that path as a bitmap, with a placeholder
 * drawable while loading and no animation, into a ZoomImageTarget wrapping the view.
 */
package app.homework2;

import androidx.fragment.app.Fragment;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.includes.view.TouchImageViewForGlide;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

public class ImageViewerFragment extends Fragment {
    /**
     * Stays null when the fragment has no arguments; it is read only in onCreateView, after
     * onCreate has run.
     */
    public String imagePath;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.imagePath = arguments.getString("imagePath");
        }
        String str = MyApplication.appTag;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ehomework_image, container, false);
        TouchImageViewForGlide touchImageViewForGlide = rootView.findViewById(R.id.ehomework_image_view);
        // asBitmap makes Glide deliver a Bitmap, the type the ZoomImageTarget receives; AUTOMATIC
        // lets Glide choose what to cache on disk.
        RequestBuilder jVar = (RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(getContext())
                .asBitmap().load(this.imagePath).placeholder(R.drawable.ehomework_image_placeholder)).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).dontAnimate();
        jVar.into(new ZoomImageTarget(touchImageViewForGlide));
        return rootView;
    }
}
