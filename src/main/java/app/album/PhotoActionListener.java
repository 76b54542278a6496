/*
 * Handles taps on the photo viewer's controls, with actionId choosing the action. 0 toggles
 * fullscreen in portrait, 1 resumes video playback, 2 sends a like for the shown photo to the
 * server, and 3 opens the comment screen. Any other id opens a popup with download and report
 * entries. Each branch reads its state from the PhotoViewerFragment it was built with.
 */
package app.album;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.accountdb.GenericWorker;
import handlers.ErrorHandler;
import app.holder.ObjectHolder;
import android.view.Menu;
import androidx.appcompat.widget.PopupMenu;
import app.model.PhotoItem;
import com.android.volley.DefaultRetryPolicy;
import androidx.media3.exoplayer.ExoPlayer;
import app.request.JsonRequest;
import app.shared.AppCallbackDispatcher;
import app.util.AppUtils;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.digitalchannels2.DC2CommentActivity;

import org.json.JSONException;
import org.json.JSONObject;

public final class PhotoActionListener implements View.OnClickListener {
    public final int actionId;
    public final PhotoViewerFragment fragment;

    public PhotoActionListener(PhotoViewerFragment fragment, int id) {
        this.actionId = id;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.actionId) {
            case 0:
                if (!this.fragment.landscape) {
                    // Passes true while the control bar is visible and false while it is hidden,
                    // so each tap flips the state; in landscape the tap is ignored.
                    this.fragment.setFullscreen(fragment.rlControl.getVisibility() == View.VISIBLE);
                }
                break;
            case 1: {
                ExoPlayer player = this.fragment.player;
                if (player != null) {
                    // With no player, the tap does nothing.
                    player.setPlayWhenReady(true);
                }
                break;
            }
            case 2: {
                PhotoListLoader requester = this.fragment.requester;
                PhotoItem photo = this.fragment.photo;
                int currentUserId = requester.session.userId;
                String sessionId = requester.sessionId;
                int photoId = photo.photoId;
                // The request object gets a wrapper holding the photo id and current user id under
                // Request, plus the session id and RequestMethod "DigitalChannelPhotoLike". A JSON
                // failure leaves a partial object, which is still sent.
                JSONObject requestObj = AppUtils.newRequestObject(requester.requestBuilder);
                try {
                    JSONObject row = new JSONObject();
                    row.put("PhotoID", photoId);
                    row.put("CurrentUserID", currentUserId);
                    JSONObject eClassRequest = new JSONObject();
                    eClassRequest.put("Request", row);
                    eClassRequest.put("SessionID", sessionId);
                    eClassRequest.put("RequestMethod", "DigitalChannelPhotoLike");
                    requestObj.put("eClassRequest", eClassRequest);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Unlike the version check in DigitalChannelsFragment, this body is encrypted by
                // the loader's crypto before sending.
                JSONObject encryptedRequest = requester.crypto.encrypt(requestObj.toString());
                String url = AppUtils.concat(new StringBuilder(), requester.user.url, "eclassappapi/index.php");
                // GenericWorker mode 5 gets the loader and the photo to handle the reply, and
                // ErrorHandler mode 12 handles failures. The retry policy is a 20 second timeout
                // with one retry.
                GenericWorker likeResponse = new GenericWorker(5, requester, photo, false);
                ErrorHandler likeError = new ErrorHandler(12);
                JsonRequest request = new JsonRequest(url, encryptedRequest, likeResponse, likeError, 0);
                request.retryPolicy = new DefaultRetryPolicy(20000, 1, 1.0F);
                ObjectHolder.getInstance(requester.app).registerCallback(request);
                break;
            }
            case 3: {
                Intent intent = new Intent(this.fragment.getActivity(), DC2CommentActivity.class);
                Bundle b = new Bundle();
                b.putInt("AppAccountID", this.fragment.appAccountId);
                b.putInt("AppStudentID", this.fragment.appStudentId);
                b.putInt("AppPhotoID", this.fragment.appPhotoId);
                b.putInt("PhotoID", this.fragment.photoId);
                intent.putExtras(b);
                // Request code 101 lets the fragment's result handling recognise the return from
                // the comment screen.
                this.fragment.startActivityForResult(intent, 101);
                break;
            }
            default: {
                PhotoViewerFragment f = this.fragment;
                PopupMenu popup = new PopupMenu(f.getActivity(), view);
                // Photos offer download only when allowPhotoDownload is set; every other type
                // checks allowVideoDownload instead.
                boolean isPhoto = f.photo.type.equals("Photo");
                Menu menu = popup.getMenu();
                if (isPhoto) {
                    if (f.allowPhotoDownload) {
                        menu.add(R.string.dc_download);
                    }
                } else if (f.allowVideoDownload) {
                    menu.add(R.string.dc_download);
                }

                // Reporting is hidden only for a user of type "K" without digital channels
                // enabled.
                if (!f.userInfo.type.equals("K") || f.digitalChannelEnabled) {
                    menu.add(R.string.msg_dc_report_inappropriate_as_single_item);
                }

                // Both entries are added without an item id, so they differ only by title; the
                // popup is shown even when no entry was added.
                popup.setOnMenuItemClickListener(new AppCallbackDispatcher(13, this));
                popup.show();
                break;
            }
        }

    }
}
