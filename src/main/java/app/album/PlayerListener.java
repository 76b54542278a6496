/*
 * Reacts to the fragment's ExoPlayer: it hides the overlay and play button while playing, rewinds
 * and pauses at the end, and shows a toast on errors.
 */
package app.album;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

public final class PlayerListener implements Player.Listener {
    public final PhotoViewerFragment owner;

    public PlayerListener(PhotoViewerFragment photoViewerFragment) {
        this.owner = photoViewerFragment;
    }

    @Override
    public final void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        PhotoViewerFragment photoViewerFragment = this.owner;
        if (playbackState == 3 && playWhenReady) {
            photoViewerFragment.playButton.setVisibility(View.GONE);
        } else if (playbackState == 4) {
            // Playback ended: rewind to the start and pause
            ExoPlayer player = photoViewerFragment.player;
            player.seekTo(player.getCurrentMediaItemIndex(), 0L);
            ExoPlayer endedPlayer = photoViewerFragment.player;
            endedPlayer.setPlayWhenReady(false);
        }
        // The overlay is hidden only while actually playing. Any other state shows the info bar,
        // and the download button too unless the disable setting is "1".
        if (playWhenReady && playbackState == 3) {
            photoViewerFragment.rlControl.setVisibility(View.GONE);
            photoViewerFragment.downloadButton.setVisibility(View.GONE);
        } else {
            photoViewerFragment.rlControl.setVisibility(View.VISIBLE);
            ImageView downloadButton = photoViewerFragment.downloadButton;
            String disableRightClickSetting = photoViewerFragment.disableRightClickSetting;
            downloadButton.setVisibility(disableRightClickSetting != null && disableRightClickSetting.equals("1") ? 8 : 0);
        }
    }

    @Override
    public final void onPlayerError(PlaybackException error) {
        // Shows the playback error message briefly, without releasing or rebuilding the player.
        Toast.makeText(this.owner.getContext(), "Playback error: " + error.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
