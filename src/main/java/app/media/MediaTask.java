/*
 * MediaTask is one class whose fixed integer kind chooses what its callbacks do, with the untyped
 * fields source, target and extra holding whatever objects that kind needs. As a Volley listener
 * it decrypts a reply and either builds Contact objects for a group's member listener (kind 12),
 * hands the reply to a background task (kind 13), or reports a group-creation result to a page
 * listener (other kinds). It also loads banner and badge images with Glide, and wraps the AndroidX
 * visual media picker. registerPicker must run before launchPicker because it stores the launcher
 * in extra. A static helper reads a picked image from a content URI and reports the result through
 * an ImageCallback.
 */
package app.media;

import app.model.Contact;
import app.model.UserInfo;
import app.model.ImageCallback;

import app.groupmessage.GroupMessageManager;
import app.api.ApiClient;
import app.groupmessage.TargetUserFragment;
import app.groupmessage.GroupPageListener;

import app.home.HomeFragment;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

import com.ralravik.eclassstudent.R;
import request.BannerCallback;

import com.ralravik.eclassstudent.includes.MyApplication;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Response;
import images.ImagePairListener;


import app.notice.BackgroundTask;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.download.ActionDispatcher;

import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;


import app.enums.EnumOrdinals;

import app.util.BitmapHelper;

public final class MediaTask implements Response.Listener<Object>, ImagePairListener, BannerCallback {
    /**
     * Set once per instance; onResponse branches on 12, 13 or anything else, and onBannerLoaded
     * treats 19 apart from every other value.
     */
    public final int kind;
    /**
     * Holds an ApiClient in onResponse, the primary ImageView in loadImages and onBannerLoaded,
     * and an ActivityResultCaller in registerPicker.
     */
    public Object source;
    /**
     * Holds a UserInfo for kind 12, a list whose first element is an Integer page for the default
     * response branch, and the secondary ImageView in loadImages.
     */
    public Object target;
    /**
     * Holds a GroupMessageManager for responses, a HomeFragment for loadImages and an Activity for
     * kind 19; registerPicker replaces it with the picker launcher.
     */
    public Object extra;

    public MediaTask(int kind, Object source) {
        this.kind = kind;
        this.source = source;
    }

    /**
     * callback is used before any null check, so it must be non-null; each early exit reports a
     * null bitmap with empty strings.
     */
    public static void loadImageFromUri(Context context, Uri uri, BitmapHelper helper, ImageCallback callback) {
        String[] projection;
        ParcelFileDescriptor parcelFileDescriptor;
        BackgroundTask asyncTask;
        String fileName;
        if (context == null || uri == null || helper == null) {
            String tag = MyApplication.appTag;
            callback.onImageSelected(null, "", "");
            return;
        }
        String path = "";
        // The "_data" column asks the provider for a filesystem path; if no row comes back, path
        // stays "", and a row may also yield null.
        projection = new String[]{"_data"};
        uri.toString();
        String tag = MyApplication.appTag;
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            int pathIndex = cursor.getColumnIndex(projection[0]);
            path = cursor.getString(pathIndex);
        }
        if (cursor != null) {
            cursor.close();
        }
        // From API 29 the image is read through a file descriptor and the path only names the
        // file. For example, "/sdcard/DCIM/a.jpg" gives "a.jpg", while a null or empty path gives
        // "image".
        if (Build.VERSION.SDK_INT >= 29) {
            fileName = path != null && !path.isEmpty() ? path.substring(path.lastIndexOf('/') + 1) : "image";
            try {
                parcelFileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r", null);
                if (parcelFileDescriptor == null) {
                    callback.onImageSelected(null, "", "");
                } else {
                    // The stream and its descriptor both go to the BackgroundTask, and this method
                    // closes neither of them.
                    FileInputStream fileInputStream = new FileInputStream(parcelFileDescriptor.getFileDescriptor());
                    asyncTask = new BackgroundTask(context, fileName, fileInputStream, helper, parcelFileDescriptor, callback);
                    asyncTask.execute(new Void[0]);
                }
            } catch (FileNotFoundException e) {
                e.getMessage();
                String errorTag = MyApplication.appTag;
                e.printStackTrace();
                // A provider that cannot open the URI gets the same empty report as bad input.
                callback.onImageSelected(null, "", "");
            }
        } else if (path != null && !path.isEmpty()) {
            // Below API 29 the path is decoded synchronously on the calling thread, sampled
            // against the 1000 by 1000 bounds.
            Bitmap bitmap = BitmapHelper.decodeSampledBitmap(1000, 1000, path);
            if (bitmap != null) {
                // On success the callback gets the bitmap, its Base64 text and the path. When
                // decoding fails, it still gets the path, with a null bitmap and empty text.
                callback.onImageSelected(bitmap, BitmapHelper.encodeToBase64(bitmap), path);
            } else {
                callback.onImageSelected(null, "", path);
            }
        } else {
            callback.onImageSelected(null, "", "");
        }
    }

    private void clearState() {}

    private void clearResult() {}

    @Override
    public void onResponse(Object obj) {
        // Kinds other than 12 and 13 all take the group-creation branch.
        switch (kind) {
            case 12: {
                JSONObject jsonObjectA = (JSONObject) obj;
                GroupMessageManager manager = (GroupMessageManager) extra;
                // The ApiClient held in source turns the reply into readable JSON before any field
                // is read.
                JSONObject readableResponse = ((ApiClient) source).decryptResponse(jsonObjectA);
                ArrayList results = new ArrayList<>();
                try {
                    String returnResult = readableResponse.getString("ReturnResult");
                    // Only "Y" is handled; any other value leaves the listener uncalled.
                    if (returnResult.equals("Y")) {
                        JSONObject resultList = readableResponse.getJSONObject("Result");
                        // Result is an object keyed by arbitrary strings, and each value is one
                        // member entry; list order follows the key iterator.
                        Iterator<String> keyIterator = resultList.keys();
                        while (keyIterator.hasNext()) {
                            JSONObject jsonEntry = resultList.getJSONObject(keyIterator.next());
                            // Any missing field throws JSONException, which drops the whole list
                            // and skips the listener.
                            int userId = jsonEntry.getInt("UserID");
                            String usernameEn = jsonEntry.getString("UsernameEn");
                            String usernameCh = jsonEntry.getString("UsernameCh");
                            String relationEn = jsonEntry.getString("RelationEn");
                            String relationCh = jsonEntry.getString("RelationCh");
                            String relationType = jsonEntry.getString("RelationType");
                            int requesterId = ((UserInfo) target).userId;
                            Contact contact = new Contact();
                            // Field mapping as consumed by groupByTitle: level is UserID, name and
                            // phone are the two usernames, email and address are the two
                            // relations, and remark is RelationType.
                            contact.level = userId;
                            contact.name = usernameCh;
                            contact.phone = usernameEn;
                            contact.email = relationCh;
                            contact.address = relationEn;
                            contact.remark = relationType;
                            results.add(contact);
                        }
                        // If no member listener is attached, the built list is discarded.
                        TargetUserFragment listener2 = manager.memberListener;
                        if (listener2 != null) {
                            listener2.groupByTitle(results);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    TargetUserFragment listener1 = manager.memberListener;
                }
                break;
            }
            case 13: {
                JSONObject resultUser = (JSONObject) obj;
                // The response is handed to a kind 8 BackgroundTask together with this task.
                new L2.BackgroundTask(8, this, resultUser).execute(new Void[0]);
                break;
            }
            default: {
                JSONObject jsonObjectB = (JSONObject) obj;
                GroupMessageManager manager = (GroupMessageManager) extra;
                JSONObject readableResponse = ((ApiClient) source).decryptResponse(jsonObjectB);
                try {
                    String returnResult = readableResponse.getString("ReturnResult");
                    if (returnResult.equals("Y")) {
                        // A missing createGroupSuccess counts as false, but a missing Result or
                        // successAry throws and ends in the refresh below.
                        boolean createSuccess = readableResponse.getJSONObject("Result").getJSONObject("successAry")
                                .optBoolean("createGroupSuccess", false);
                        String tag3 = MyApplication.appTag;

                        // The fragment stored in fragmentManager doubles as the GroupPageListener.
                        Fragment fragment = manager.fragmentManager;
                        if (fragment != null) {
                            if (createSuccess) {
                                // The first element of target is the page to show; a target of [2]
                                // calls onPageChanged(2).
                                int intValue = (Integer) ((ArrayList) target).get(0);
                                ((GroupPageListener) manager.fragmentManager).onPageChanged(intValue);
                            } else {
                                ((GroupPageListener) fragment).onRefresh();
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A parse failure refreshes the page just like an unsuccessful creation.
                    e.printStackTrace();
                    Fragment fragment2 = manager.fragmentManager;
                    if (fragment2 != null) {
                        ((GroupPageListener) fragment2).onRefresh();
                    }
                }
                break;
            }
        }
    }

    @Override
    public void loadImages(String primary, String secondary) {
        // Either argument being null throws here. An empty string skips that view, leaving its
        // current image in place.
        boolean hasPrimary = !primary.isEmpty();
        // NONE keeps these images out of Glide's disk cache, so each call fetches them again.
        DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.NONE;
        HomeFragment fragment = (HomeFragment) extra;
        if (hasPrimary) {
            // The banner is cropped into the source view and shows banner_placeholder on error.
            // Glide takes its context from the HomeFragment in extra.
            com.bumptech.glide.RequestBuilder glideRequest = (com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide.with(fragment.getContext())
                    .load(primary).centerCrop()).diskCacheStrategy(diskCacheStrategy)).dontAnimate()).error(R.drawable.banner_placeholder);
            glideRequest.into((ImageView) source);
        }
        if (!secondary.isEmpty()) {
            // The badge shows profile_placeholder while loading and turns transparent on error.
            com.bumptech.glide.RequestBuilder glideRequest2 = (com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide.with(fragment.getContext())
                    .load(secondary).placeholder(R.drawable.profile_placeholder)).diskCacheStrategy(diskCacheStrategy)).dontAnimate()).error(android.R.color.transparent);
            glideRequest2.into((ImageView) target);
        }
    }

    /**
     * Under AndroidX rules the caller must register before it reaches the STARTED state. Picked
     * media goes to an ActionDispatcher of kind 5 that holds this task.
     */
    public void registerPicker() {
        ActivityResultContracts.PickVisualMedia option = new ActivityResultContracts.PickVisualMedia();
        ActionDispatcher callback = new ActionDispatcher(5, this);
        // Storing the launcher overwrites whatever extra held before.
        extra = ((ActivityResultCaller) source).registerForActivityResult(option, callback);
    }

    public void launchPicker(int type) {
        ActivityResultLauncher pick = (ActivityResultLauncher) extra;
        // extra is only a launcher once registerPicker has stored one.
        if (pick == null) {
            throw new IllegalStateException("PickVisualMediaHelper must be initialized before launching. Call initialize() first.");
        }
        // The media type follows the value EnumOrdinals.ordinal returns: 0 gives image only, 1
        // images and videos, and 2 video only. Any other value keeps images and videos.
        ActivityResultContracts.PickVisualMedia.VisualMediaType mediaType = ActivityResultContracts.PickVisualMedia.ImageAndVideo.INSTANCE;
        int typeInt = EnumOrdinals.ordinal(type);
        if (typeInt == 0) {
            mediaType = ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE;
        } else if (typeInt == 1) {
            mediaType = ActivityResultContracts.PickVisualMedia.ImageAndVideo.INSTANCE;
        } else if (typeInt == 2) {
            mediaType = ActivityResultContracts.PickVisualMedia.VideoOnly.INSTANCE;
        }
        pick = (ActivityResultLauncher) extra;
        PickVisualMediaRequest input = new PickVisualMediaRequest.Builder().setMediaType(mediaType).build();
        // Launching opens the system picker, and its result arrives through the dispatcher
        // registered earlier.
        pick.launch(input);
    }

    public MediaTask(int kind, Object source, Object target) {
        this.kind = kind;
        this.source = source;
        this.target = target;
    }

    /**
     * extra comes before source here, and flag is ignored.
     */
    public MediaTask(int kind, Object extra, Object source, Object target, boolean flag) {
        this.kind = kind;
        this.extra = extra;
        this.source = source;
        this.target = target;
    }

    /**
     * Only kind is set, so source, target and extra stay null until assigned.
     */
    public MediaTask(int kind, boolean flag) {
        this.kind = kind;
    }

    /**
     * kind comes last here, unlike in the other constructors.
     */
    public MediaTask(Object source, Object target, Object extra, int kind) {
        this.kind = kind;
        this.source = source;
        this.target = target;
        this.extra = extra;
    }


    /**
     * Kind 17: the school's banner and badge go to the home header through loadImages. Kind 19:
     * the drawer header shows the badge in place of the student's photo (source).
     */
    @Override
    public void onBannerLoaded(String bannerUrl, String badgeUrl) {
        if (kind == 19) {
            // extra must be an Activity. This load uses Glide's default caching rather than the
            // uncached options in loadImages.
            Glide.with((android.app.Activity) extra).load(badgeUrl).into((ImageView) source);
            return;
        }
        // Every kind except 19 goes through loadImages, so an empty URL leaves its view untouched.
        loadImages(bannerUrl, badgeUrl);
    }

    /** Kind 17: without the banner the header keeps its own background and icon. */
    @Override
    public void onBannerFailed() {
    }
}
