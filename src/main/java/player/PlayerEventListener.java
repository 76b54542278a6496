/*
 * Receives player events and view clicks and forwards each one to the PlayerView it was built
 * with, reading that view's fields and calling its methods. Apart from the view, its only state is
 * lastPeriodUid, carried between onTracksChanged calls, and one Period object reused for every
 * timeline lookup. Several callbacks share one rule: when e() returns true and flag T is set, the
 * ChannelFragment in l is hidden; otherwise f(false) is called.
 */
package player;

import app.dispatch.Base;

import android.os.Handler;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import androidx.media3.ui.PlayerView;
import androidx.media3.ui.SubtitleView;

import action.ActionRunnable;

import media.Period;
import media.Player;
import media.PlayerListener;
import media.PositionInfo;
import media.Timeline;
import media.Tracks;
import media.VideoSize;

import app.callback.MultiTypeHandler;

import task.DelayedRunnable;

public final class PlayerEventListener implements PlayerListener, View.OnClickListener, EPaymentTngFragment, CalendarController {
    /**
     * Uid of the period whose track groups were last seen non-empty. It is cleared when the
     * timeline is empty or when that period no longer maps to the current media item.
     */
    public Object lastPeriodUid;
    public final PlayerView playerView;
    public final Period period;
    public PlayerEventListener(PlayerView playerView) {
        this.playerView = playerView;
        this.period = new Period();
    }

    @Override
    public final void onClick(View view) {
        int tag = PlayerView.W;
        this.playerView.j();
    }

    @Override
    public final void onRenderedFirstFrame() {
        View shutter = this.playerView.c;
        if (shutter != null) {
            // 4 is View.INVISIBLE.
            shutter.setVisibility(4);
            if (this.playerView.b()) {
                ImageView artwork = this.playerView.g;
                if (artwork != null) {
                    artwork.setVisibility(4);
                }
            }
            else {
                this.playerView.d();
            }
        }
    }

    @Override
    public final void onCues(text.CueGroup cueGroup) {
        SubtitleView subtitleView = this.playerView.i;
        if (subtitleView != null) {
            subtitleView.setCues(cueGroup.cues);
        }
    }

    @Override
    public final void onPlayWhenReadyChanged(int playbackState, boolean playWhenReady) {
        int tag = PlayerView.W;
        this.playerView.l();
        if (this.playerView.e() && this.playerView.T) {
            ChannelFragment controller = this.playerView.l;
            if (controller != null) {
                controller.hide();
            }
        }
        else {
            this.playerView.f(false);
        }
    }

    @Override
    public final void onPlaybackStateChanged(int playbackState) {
        int tag = PlayerView.W;
        this.playerView.l();
        // Same rule as onPlayWhenReadyChanged, with n() called after l().
        this.playerView.n();
        if (this.playerView.e() && this.playerView.T) {
            ChannelFragment controller = this.playerView.l;
            if (controller != null) {
                controller.hide();
            }
        }
        else {
            this.playerView.f(false);
        }
    }

    @Override
    public final void onVisibilityChanged(int playbackState) {
        int tag = PlayerView.W;
        PlayerView playerView = this.playerView;
        playerView.m();
        playerView.getClass();
    }

    @Override
    public final void onPositionDiscontinuity(int reason, PositionInfo oldPosition, PositionInfo newPosition) {
        int tag = PlayerView.W;
        PlayerView playerView = this.playerView;
        // Unlike the other callbacks that share this test, this one has no f(false) fallback.
        if (playerView.e() && playerView.T) {
            ChannelFragment controller = playerView.l;
            if (controller != null) {
                controller.hide();
                return;
            }
            return;
        }
    }

    @Override
    public final void onVideoSizeChanged(VideoSize videoSize) {
        PlayerView playerView = this.playerView;
        // An unknown size, a missing player or playback state 1 each skips k().
        if (!videoSize.equals(VideoSize.UNKNOWN)) {
            Player player = playerView.s;
            if (player == null || ((playback2.PlayerImpl) player).getPlaybackState() == 1) {
                return;
            }
            playerView.k();
        }
    }

    @Override
    public final void onTracksChanged(Tracks error) {
        Player player;
        int windowIndex;
        PlayerView playerView = this.playerView;
        player = playerView.s;
        // getClass() throws NullPointerException when s is null, so this callback needs a player
        // set.
        player.getClass();
        Base base;
        base = (Base) player;
        Timeline timeline;
        // Without command 17 the timeline is treated as empty, which clears lastPeriodUid and
        // falls through to o(false).
        if (base.isCommandAvailable(17)) {
            timeline = ((playback2.PlayerImpl) player).getCurrentTimeline();
        }
        else {
            timeline = Timeline.EMPTY;
        }
        if (timeline.isEmpty()) {
            this.lastPeriodUid = null;
        }
        else {
            boolean b;
            b = base.isCommandAvailable(30);
            Period period;
            period = this.period;
            // With command 30 available and non-empty track groups, the current period's uid is
            // remembered. Otherwise the remembered uid is kept only if it still resolves to a
            // period whose windowIndex equals the current media item index, and then the method
            // returns before o(false). Example: a remembered period at index 3 with windowIndex 2
            // returns early while media item 2 plays, but with item 1 the uid is cleared and
            // o(false) runs.
            if (b && !((playback2.PlayerImpl) player).getCurrentTracks().groups.isEmpty()) {
                this.lastPeriodUid = timeline.getPeriod(((playback2.PlayerImpl) player).getCurrentPeriodIndex(), period, true).uid;
            }
            else {
                Object lastPeriodUid;
                lastPeriodUid = this.lastPeriodUid;
                if (lastPeriodUid != null) {
                    int index = timeline.getIndexOfPeriod(lastPeriodUid);
                    if (index != -1) {
                        windowIndex = timeline.getPeriod(index, period, false).windowIndex;
                        if (((playback2.PlayerImpl) player).getCurrentMediaItemIndex() == windowIndex) {
                            return;
                        }
                    }
                    this.lastPeriodUid = null;
                }
            }
        }
        playerView.o(false);
    }

    @Override
    public final void onSurfaceSizeChanged(int width, int height) {
        int n = 34;
        // Acts only when SDK_INT is exactly 34, d is a SurfaceView and flag V is set; the work is
        // posted to handler o rather than run inline.
        if (util.SilenceSamples.SDK_INT == n) {
            PlayerView playerView = this.playerView;
            if ((playerView.d instanceof SurfaceView) && playerView.V) {
                MultiTypeHandler multiTypeHandler = playerView.f;
                // getClass() fails fast with NullPointerException if f is null.
                multiTypeHandler.getClass();
                Handler handler = playerView.o;
                SurfaceView surface = (SurfaceView) playerView.d;
                DelayedRunnable task = new DelayedRunnable(9, playerView);
                ActionRunnable action;
                action = new ActionRunnable(multiTypeHandler, surface, task, 8);
                handler.post(action);
            }
        }
    }
}
