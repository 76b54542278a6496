/*
 * Shows one gallery item, either a zoomable image or a video played with ExoPlayer, along with its
 * like and comment counts, its favorite state and a download button. onCreate loads the account,
 * school, student and item from local DAOs using the IDs in the fragment arguments, and reads
 * per-student flags that hide or allow downloads. onCreateView then binds the views and passes
 * each click to a PhotoActionListener with an action code. The player is built in onResume only
 * for a visible video item and torn down by releasePlayer; savedWindow and savedPosition carry the
 * playback point across these rebuilds and through the saved-instance bundle.
 */
package app.album;

import app.model.BusRoute;
import app.model.PhotoItem;
import app.model.SchoolInfo;
import app.model.StudentInfo;
import app.accountdb.AccountDao;
import app.accountdb.GalleryDao;
import app.accountdb.StudentInfoDao;
import app.accountdb.UserCustFlagDao;
import handlers.ErrorHandler;
import app.dialog.DialogClickListener;
import app.download.DownloadCompleteReceiver;
import app.holder.ObjectHolder;
import app.shared.ErrorListener;
import app.helper.ActivityHelper;
import app.request.JsonRequest;
import app.util.AppUtils;
import app.util.StringUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.media3.common.MediaItem;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.extractor.DefaultExtractorsFactory;
import androidx.media3.ui.PlayerView;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.includes.view.TouchImageView;


import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;



public class PhotoViewerFragment extends Fragment {
    public Boolean allowPhotoDownload;
    public Boolean allowVideoDownload;
    public int appAccountId;
    public int appPhotoId;
    public int appStudentId;
    public RelativeLayout commentLayout;
    public com.android.volley.toolbox.ImageLoader imageLoader;
    public RelativeLayout root;
    public ImageView downloadButton;
    public RelativeLayout favorites;
    public ImageView favotitesIcon;
    public TextView favoritesText;
    public int photoId;
    public TextView photoName;
    public TouchImageView photoView;
    public TextView photoText;
    public ImageView playButton;
    public ExoPlayer player;
    public PlayerView playerView;
    public PhotoItem photo;
    public GalleryDao photoRepository;
    public PhotoListLoader requester;
    public RelativeLayout rlControl;
    public MyApplication app;
    public UserCustFlagDao preferences;
    /**
     * Media item index to resume at; -1 means there is no saved point, so onResume starts from the
     * beginning without seeking.
     */
    public int savedWindow = -1;
    /**
     * Playback position paired with savedWindow; this initial value is only used when savedWindow
     * is also unset.
     */
    public long savedPosition = -9223372036854775807L;
    public SchoolInfo userInfo;
    /**
     * When this is "1", the download button stays hidden in every layout state; when it is null or
     * empty, onCreate reads the separate photo and video download flags instead.
     */
    public String disableRightClickSetting;
    /**
     * Tracks the last seen orientation; onCreate and onCreateView set it, and orientation changes
     * update it.
     */
    public Boolean landscape;
    public boolean digitalChannelEnabled;

    /**
     * The URL is the school base URL plus originalPath, or plus filePath when originalPath is null
     * or empty. The extension is the text after the last dot of the whole URL, so ".../a/b.jpg"
     * with title "Trip" saves "Trip.jpg" into the public Downloads folder. After enqueueing, it
     * registers a new DownloadCompleteReceiver on the application context holding this download ID
     * and MIME type, which lets it react to the completion broadcast. Each call registers another
     * receiver, and the method returns the ID that DownloadManager assigned.
     */
    public final long downloadMedia() {
        String originalPath = this.photo.originalPath;
        String url;
        if (originalPath != null && !originalPath.equals("")) {
            url = this.userInfo.schoolUrl + this.photo.originalPath;
        } else {
            url = this.userInfo.schoolUrl + this.photo.filePath;
        }
        String[] parts = url.split("\\.");
        String extension = parts[parts.length - 1];
        String fileName = this.photo.title + "." + extension;
        Uri uri = Uri.parse(url);
        DownloadManager downloadManager = (DownloadManager) getActivity().getSystemService("download");
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setTitle(fileName);
        request.setDescription(url);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        long downloadId = downloadManager.enqueue(request);
        String mimeType = com.bumptech.glide.c_2.T(fileName);
        IntentFilter filter = new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE");
        DownloadCompleteReceiver receiver = new DownloadCompleteReceiver();
        receiver.downloadId = downloadId;
        receiver.mimeType = mimeType;
        // From Android 14 on, a runtime-registered receiver must declare whether it is exported,
        // so this branch passes the flag through ContextCompat; older versions use the plain
        // registration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            androidx.core.content.ContextCompat.registerReceiver(this.app, receiver, filter, androidx.core.content.ContextCompat.RECEIVER_EXPORTED);
        } else {
            this.app.registerReceiver(receiver, filter);
        }
        return downloadId;
    }

    /**
     * Request codes 1 and 2 both show the storage rationale, and any other code shows an empty
     * message. The OK button hands the same request code and this fragment to DialogClickListener.
     */
    public final void showPermissionDialog(int requestCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setPositiveButton(R.string.ok, new DialogClickListener(requestCode, 2, this));
        StringUtils.showDialog(builder, requestCode != 1 ? requestCode != 2 ? "" : getString(R.string.permission_storage_rationale) : getString(R.string.permission_storage_rationale), false);
    }

    /**
     * In fullscreen the info bar and download button are hidden and the window's fullscreen flag
     * is set. Leaving fullscreen shows the download button again, unless the disable setting is
     * "1".
     */
    public final void setFullscreen(boolean fullscreen) {
        this.rlControl.setVisibility(fullscreen ? View.GONE : View.VISIBLE);
        this.downloadButton.setVisibility((fullscreen || (this.disableRightClickSetting != null && this.disableRightClickSetting.equals("1"))) ? View.GONE : View.VISIBLE);
        if (fullscreen) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * A favorited item shows the selected icon with bold blue text; otherwise it shows the plain
     * icon with normal gray text.
     */
    public final void updateFavoriteState(boolean favorited) {
        if (favorited) {
            this.favotitesIcon.setImageResource(R.drawable.photo_favorites_selected);
            this.favoritesText.setTypeface(null, Typeface.BOLD);
            this.favoritesText.setTextColor(getResources().getColor(R.color.blue));
        } else {
            this.favotitesIcon.setImageResource(R.drawable.photo_favorites);
            this.favoritesText.setTypeface(null, Typeface.NORMAL);
            this.favoritesText.setTextColor(getResources().getColor(R.color.gray));
        }
    }

    /**
     * Also refreshes the title. With counts 3 and 5 the text reads "3 <like label> 5 <comment
     * label>", using the localized words.
     */
    public final void updateCounts(int favoriteCount, int commentCount) {
        this.photoName.setText(this.photo.title);
        this.photoText.setText(favoriteCount + " " + getString(R.string.label_like) + " " + commentCount + " " + getString(R.string.customWord_comment));
    }

    /**
     * Does nothing unless the current item is a video and a player exists. Otherwise it records
     * the current index and position, clamping the position at 0 so a negative value is never
     * saved. It then stops and releases the player and clears the field, so later calls return
     * early and onResume builds a fresh player.
     */
    public final void releasePlayer() {
        if (this.photo == null || !this.photo.type.equals("Video") || this.player == null) {
            return;
        }
        if (this.photo != null && this.photo.type.equals("Video") && this.player != null) {
            this.savedWindow = this.player.getCurrentMediaItemIndex();
            this.savedPosition = Math.max(0L, this.player.getCurrentPosition());
        }
        // Stop playback and release the player and everything it holds
        this.player.stop();
        this.player.release();
        this.player = null;
    }

    /**
     * Sends a view log only when digital channels are enabled for the student. The inner Request
     * holds PhotoID and CurrentUserID, and it is wrapped with the loader's session ID and the
     * method name under "eClassRequest". The whole object is encrypted with the loader's crypto
     * and posted to eclassappapi/index.php under the school URL.
     */
    public final void setLog(PhotoItem photo) {
        int id = photo.id;
        String deviceID = this.app.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).getString("DeviceID", "");
        if (this.digitalChannelEnabled) {
            final PhotoListLoader requester = this.requester;
            int userID = requester.session.userId;
            final String sessionID = requester.sessionId;
            JSONObject jsonObject = AppUtils.newRequestObject(requester.requestBuilder);
            try {
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("PhotoID", id);
                jSONObject.put("CurrentUserID", userID);
                JSONObject jSONObject2 = new JSONObject();
                jSONObject2.put("Request", jSONObject);
                jSONObject2.put("SessionID", sessionID);
                jSONObject2.put("RequestMethod", "DigitalChannelPhotoView");
                jsonObject.put("eClassRequest", jSONObject2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JSONObject encrypted = requester.crypto.encrypt(jsonObject.toString());
            JsonRequest jsonRequest = new JsonRequest(requester.user.schoolUrl + "eclassappapi/index.php", encrypted, new ErrorListener(6), new ErrorHandler(6), 0);
            // Volley retry policy: a 20000 ms timeout, one retry and a backoff multiplier of 1.0,
            // so the timeout does not grow on the retry.
            jsonRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(20000, 1, 1.0f));
            ObjectHolder.getInstance(requester.app).registerCallback(jsonRequest);
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        TouchImageView touchImageView = this.photoView;
        Matrix matrix = new Matrix();
        touchImageView.imageMatrix = matrix;
        touchImageView.currentZoom = 1.0f;
        matrix.setScale(1.0f, 1.0f);
        touchImageView.setImageMatrix(touchImageView.imageMatrix);
        touchImageView.invalidate();
        ActivityHelper.adjustLayout(getActivity(), this.root);
        ActivityHelper.refreshSystemUi(getActivity());
        if (newConfig.orientation == 2) {
            this.landscape = Boolean.TRUE;
            setFullscreen(true);
        } else if (newConfig.orientation == 1) {
            this.landscape = Boolean.FALSE;
            setFullscreen(false);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the playback point kept by onSaveInstanceState, or resets both values to their
        // "no saved point" markers.
        if (savedInstanceState != null) {
            this.savedWindow = savedInstanceState.getInt("window");
            this.savedPosition = savedInstanceState.getLong("position");
        } else {
            this.savedWindow = -1;
            this.savedPosition = -9223372036854775807L;
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Any missing argument becomes -1, and the item is looked up only when AppPhotoID is
            // present.
            this.appPhotoId = bundle.getInt("AppPhotoID", -1);
            this.appAccountId = bundle.getInt("AppAccountID", -1);
            this.appStudentId = bundle.getInt("AppStudentID", -1);
            this.photoId = bundle.getInt("PhotoID", -1);
        }
        this.app = (MyApplication) getActivity().getApplicationContext();
        AccountDao accountDao = new AccountDao(getActivity());
        StudentInfoDao studentInfoDao = new StudentInfoDao(getActivity());
        this.photoRepository = new GalleryDao(getActivity());
        ObjectHolder objectHolder = ObjectHolder.getInstance(this.app);
        this.imageLoader = (com.android.volley.toolbox.ImageLoader) objectHolder.extra;
        // The account's destination code selects the school, whose base URL prefixes every media
        // path used in this fragment.
        BusRoute session = accountDao.getAccount(this.appAccountId);
        this.userInfo = accountDao.getSchoolByCode(session.destination);
        StudentInfo student = studentInfoDao.getStudentByStudentId(this.appStudentId);
        MyApplication myApplication = this.app;
        SchoolInfo user = this.userInfo;
        PhotoListLoader gallery = new PhotoListLoader(session, user, student, myApplication);
        this.requester = gallery;
        // Registers this fragment as the loader's listener, so the loader can call back into the
        // fragment.
        gallery.listener = this;
        if (this.appPhotoId != -1) {
            this.photo = this.photoRepository.getPhotoByAppId(this.appPhotoId);
        }
        this.preferences = new UserCustFlagDao(this.app);
        this.disableRightClickSetting = this.preferences.getCustFlagUrl(this.appStudentId, "KIS_DisableRightClick");
        // Both downloads default to allowed. The per-type flags are consulted only when the
        // disable setting is null or empty, and a value of exactly "0" turns each one off. For
        // example, a disable setting of "1" leaves both allowed here, while the button itself is
        // hidden elsewhere.
        this.allowVideoDownload = Boolean.TRUE;
        this.allowPhotoDownload = Boolean.TRUE;
        if (this.disableRightClickSetting == null || this.disableRightClickSetting.equals("")) {
            String setting1 = this.preferences.getCustFlagUrl(this.appStudentId, "KIS_AllowDownloadVideo");
            String setting2 = this.preferences.getCustFlagUrl(this.appStudentId, "KIS_AllowDownloadPhoto");
            if (setting1 != null && setting1.equals("0")) {
                this.allowVideoDownload = Boolean.FALSE;
            }
            if (setting2 != null && setting2.equals("0")) {
                this.allowPhotoDownload = Boolean.FALSE;
            }
        }
        this.landscape = Boolean.FALSE;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout relativeLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_photo_viewer, container, false);
        this.root = relativeLayout;
        this.photoView = (TouchImageView) relativeLayout.findViewById(R.id.yPhotoView);
        this.playerView = (PlayerView) this.root.findViewById(R.id.player_view);
        this.playButton = (ImageView) this.root.findViewById(R.id.btn_play);
        this.rlControl = (RelativeLayout) this.root.findViewById(R.id.rlControl);
        this.photoName = (TextView) this.root.findViewById(R.id.photoName);
        this.photoText = (TextView) this.root.findViewById(R.id.photoText);
        this.favorites = (RelativeLayout) this.root.findViewById(R.id.rlLike);
        this.favotitesIcon = (ImageView) this.favorites.findViewById(R.id.likePhotoIcon);
        this.favoritesText = (TextView) this.favorites.findViewById(R.id.likePhotoText);
        this.commentLayout = (RelativeLayout) this.root.findViewById(R.id.rlComment);
        this.downloadButton = (ImageView) this.root.findViewById(R.id.downloadPhoto);
        ActivityHelper.adjustLayout(getActivity(), this.root);
        // School type "K" combined with digital channels turned off hides the counts, like and
        // comment controls. This overrides the visibility set from allowLike and allowComment just
        // below.
        boolean showStats = this.userInfo.schoolType.equals("K");
        UserCustFlagDao userCustFlagDao = new UserCustFlagDao(this.app);
        this.digitalChannelEnabled = false;
        String digitalChannelsFlag = userCustFlagDao.getCustFlagUrl(this.appStudentId, "DigitalChannelsEnable");
        if (digitalChannelsFlag != null && digitalChannelsFlag.equals("1")) {
            this.digitalChannelEnabled = true;
        }
        PhotoItem photoItem = this.photo;
        // The like and comment areas are shown together if the item allows either action.
        if (photoItem.allowLike || photoItem.allowComment) {
            this.favorites.setVisibility(View.VISIBLE);
            this.commentLayout.setVisibility(View.VISIBLE);
        } else {
            this.favorites.setVisibility(View.GONE);
            this.commentLayout.setVisibility(View.GONE);
        }
        if (showStats && !this.digitalChannelEnabled) {
            this.photoText.setVisibility(View.GONE);
            this.favorites.setVisibility(View.GONE);
            this.commentLayout.setVisibility(View.GONE);
        }
        // A photo is loaded through the shared Volley ImageLoader from school URL plus filePath. A
        // video only shows the player view here, because the player itself is created in onResume.
        // Any other type leaves both views as inflated.
        if (this.photo.type.equals("Photo")) {
            this.photoView.setVisibility(View.VISIBLE);
            this.photoView.setEnabled(true);
            this.playerView.setVisibility(View.GONE);
            this.playButton.setVisibility(View.GONE);
            String imageUrl = this.userInfo.schoolUrl + this.photo.filePath;
            this.photoView.setImageUrl(imageUrl, this.imageLoader);
            this.photoView.setOnClickListener(new PhotoActionListener(this, 0));
        } else if (this.photo.type.equals("Video")) {
            this.photoView.setVisibility(View.GONE);
            this.photoView.setEnabled(false);
            this.playerView.setVisibility(View.VISIBLE);
            this.playButton.setOnClickListener(new PhotoActionListener(this, 1));
            this.playerView.setControllerVisibilityListener(new ToolbarVisibilityListener(this));
        }
        // The item counts as favorited when the local repository has it in this student's album.
        boolean photoInAlbum = this.photoRepository.getPhotoInAlbum(this.photo.id, this.appStudentId) != null;
        updateFavoriteState(photoInAlbum);
        PhotoItem photoItem2 = this.photo;
        int likeCount = photoItem2.favoriteTotal;
        int commentCount = photoItem2.commentTotal;
        updateCounts(likeCount, commentCount);
        // Action codes given to PhotoActionListener: 0 image tap, 1 play, 2 favorite, 3 comment, 4
        // download.
        this.favorites.setOnClickListener(new PhotoActionListener(this, 2));
        this.commentLayout.setOnClickListener(new PhotoActionListener(this, 3));
        this.downloadButton.setOnClickListener(new PhotoActionListener(this, 4));
        setFullscreen(false);
        if (this.disableRightClickSetting != null && this.disableRightClickSetting.equals("1")) {
            this.downloadButton.setVisibility(View.GONE);
        }
        // A view created while already in landscape goes straight to fullscreen, because
        // onConfigurationChanged only fires on later changes.
        if (getResources().getConfiguration().orientation == 2) {
            this.landscape = Boolean.TRUE;
            setFullscreen(true);
        }
        return this.root;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (this.playerView != null) {
            View videoSurfaceView = this.playerView.getVideoSurfaceView();
            if (videoSurfaceView instanceof GLSurfaceView) {
                ((GLSurfaceView)videoSurfaceView).onPause();
            }
        }
        releasePlayer();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 2 -> {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    downloadMedia();
                }
                return;
            }
            case 1 -> {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    downloadMedia();
                }
                return;
            }
            default -> {
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Runs only for a user-visible video page, so off-screen pages do not build players. Any
        // existing player is released first, so two players never coexist.
        if (getUserVisibleHint() && this.photo != null && this.photo.type.equals("Video")) {
            releasePlayer();
            String url = this.userInfo.schoolUrl + this.photo.filePath;
            // A filePath that is already an https URL is used as-is; otherwise it is appended to
            // the school URL, so "/v/a.mp4" becomes schoolUrl + "/v/a.mp4".
            if (this.photo.filePath.startsWith("https://")) {
                url = this.photo.filePath;
            }
            MyApplication myApplication = this.app;
            DefaultDataSource.Factory dataSourceFactory = new DefaultDataSource.Factory(myApplication);
            DefaultExtractorsFactory defaultExtractorsFactory = new DefaultExtractorsFactory();
            DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(dataSourceFactory, defaultExtractorsFactory);
            this.player = new ExoPlayer.Builder(this.app).setMediaSourceFactory(mediaSourceFactory).build();
            this.playerView.setPlayer(this.player);
            Uri parse = Uri.parse(url);
            // Replace the player's playlist with the single media item
            this.player.setMediaItem(MediaItem.fromUri(parse));
            // The seek happens before prepare, so the restored index and position apply to the
            // first load.
            if (this.savedWindow != -1) {
                this.player.seekTo(this.savedWindow, this.savedPosition);
            }
            this.player.prepare();
            ExoPlayer listenedPlayer = this.player;
            PlayerListener playerListener = new PlayerListener(this);
            listenedPlayer.addListener(playerListener);
            if (this.playerView != null) {
                View videoSurfaceView = this.playerView.getVideoSurfaceView();
                if (videoSurfaceView instanceof GLSurfaceView)
                ((GLSurfaceView)videoSurfaceView).onResume();
            }
        }
    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            if (this.playerView != null) {
                View videoSurfaceView = this.playerView.getVideoSurfaceView();
                if (videoSurfaceView instanceof GLSurfaceView)
                ((GLSurfaceView)videoSurfaceView).onPause();
            }
            releasePlayer();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Takes the live position if a player exists; otherwise the values saved by the last
        // releasePlayer are written. onCreate reads these keys back.
        if (this.player != null) {
            this.savedWindow = this.player.getCurrentMediaItemIndex();
            this.savedPosition = Math.max(0L, this.player.getCurrentPosition());
        }
        outState.putInt("window", this.savedWindow);
        outState.putLong("position", this.savedPosition);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On result 101 with RESULT_OK, the returned totals replace the cached item's counts, are
        // saved to the repository, and are shown on screen. Missing extras store and display -1
        // for both counts.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            Bundle extras = data.getExtras();
            int commentTotal = -1;
            int favoriteTotal = -1;
            if (extras != null) {
                commentTotal = extras.getInt("CommentTotal", -1);
                favoriteTotal = extras.getInt("FavoriteTotal", -1);
                extras.getInt("ViewTotal", -1);
            }
            PhotoItem photo = this.photo;
            photo.commentTotal = commentTotal;
            photo.favoriteTotal = favoriteTotal;
            this.photoRepository.updatePhoto(photo);
            updateCounts(favoriteTotal, commentTotal);
        }
    }

}
