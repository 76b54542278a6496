/*
 * Keeps the photo viewer's control bar and download button clear of the video player's own
 * controls. Both hide when the player controller shows, and they reappear when it hides unless a
 * video is playing.
 */
package app.album;

import android.view.View;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

public final class ToolbarVisibilityListener implements PlayerView.ControllerVisibilityListener {
    public final PhotoViewerFragment fragment;

    public ToolbarVisibilityListener(PhotoViewerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onVisibilityChanged(int visibility) {
        PhotoViewerFragment f = this.fragment;

        if (visibility == View.VISIBLE) {
            f.rlControl.setVisibility(View.GONE);
            f.downloadButton.setVisibility(View.GONE);
        } else {
            ExoPlayer player = f.player;
            // Keep the toolbar hidden while a video is actively playing.
            if (player != null
                    && player.getPlaybackState() != 4
                    && f.player.getPlaybackState() != 1
                    && f.player.getPlayWhenReady()) {
                f.rlControl.setVisibility(View.GONE);
                f.downloadButton.setVisibility(View.GONE);
            } else {
                f.rlControl.setVisibility(View.VISIBLE);
                f.downloadButton.setVisibility(View.VISIBLE);
                String val = f.disableRightClickSetting;
                // A setting of "1" keeps the download button hidden even when the bar returns.
                if (val != null && val.equals("1")) {
                    f.downloadButton.setVisibility(View.GONE);
                }
            }
        }
    }
}
