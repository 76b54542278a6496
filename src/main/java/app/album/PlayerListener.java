package app.album;

import android.widget.ImageView;
import android.widget.Toast;

/**
 * Forwards player events to the fragment and updates its views directly.
 */
public final class PlayerListener implements q0.I_2 {
    public final PhotoViewerFragment owner;

    public PlayerListener(PhotoViewerFragment photoViewerFragment) {
        this.owner = photoViewerFragment;
    }

    @Override
    public final void A(int playbackState, boolean playWhenReady) {
        PhotoViewerFragment photoViewerFragment = this.owner;
        if (playbackState == 3 && playWhenReady) {
            photoViewerFragment.playButton.setVisibility(8);
        } else if (playbackState == 4) {
            // Playback ended: rewind to the start and pause
            playback2.A_2 player = photoViewerFragment.player;
            player.K0(player.Z0(), 0L, false);
            playback2.A_2 endedPlayer = photoViewerFragment.player;
            endedPlayer.C1();
            endedPlayer.z1(1, false);
        }
        // Controls hide only while actually playing. Otherwise the download button follows the "1"
        // right-click flag.
        if (playWhenReady && playbackState == 3) {
            photoViewerFragment.rlControl.setVisibility(8);
            photoViewerFragment.downloadButton.setVisibility(8);
        } else {
            photoViewerFragment.rlControl.setVisibility(0);
            ImageView downloadButton = photoViewerFragment.downloadButton;
            String disableRightClickSetting = photoViewerFragment.disableRightClickSetting;
            downloadButton.setVisibility(disableRightClickSetting != null && disableRightClickSetting.equals("1") ? 8 : 0);
        }
    }

    @Override
    public final void p(q0.E_2 error) {
        Toast.makeText(this.owner.getContext(), "Playback error: " + error.getMessage(), 0).show();
    }
}
