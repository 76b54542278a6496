/*
 * Countdown that drives playback progress for a RecorderFragment. It ticks every 100 ms to update
 * the elapsed time, the label and the bar. On finish it stops the shared player and returns the
 * fragment to the recorded state.
 */
package app.classroom;

import android.media.MediaPlayer;
import android.os.CountDownTimer;

import com.ralravik.eclassstudent.includes.MyApplication;

public final class PlaybackTimer extends CountDownTimer {

    public final RecorderFragment owner;

    public PlaybackTimer(RecorderFragment owner, long totalTimeInMillis) {
        super(totalTimeInMillis, 100);
        this.owner = owner;
    }

    @Override
    public final void onFinish() {
        String tag = MyApplication.appTag;
        // Stopping and resetting the player clears its loaded source. Nulling secondary then
        // forces the next play to set the source and prepare again.
        MediaPlayer mediaPlayer = (MediaPlayer) this.owner.player.primary;
        mediaPlayer.stop();
        mediaPlayer.reset();
        this.owner.player.secondary = null;
        this.owner.progressBar.setProgress(100);
        this.owner.elapsedTime = 0L;
        RecorderFragment recorderFragment = this.owner;
        // The label shows the full length at the end. elapsedTime is 0, so the next play counts
        // down from totalDuration.
        RecorderFragment.updateTimeLabel(recorderFragment, recorderFragment.totalDuration);
        recorderFragment.setState(2);
        if (recorderFragment.playbackTimer != null) {
            recorderFragment.playbackTimer.cancel();
        }
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        // Worked example: with totalDuration 5000 and millisUntilFinished 2000, elapsedTime is
        // 3000 and progress is 3000*100/5000 = 60.
        this.owner.elapsedTime = this.owner.totalDuration - millisUntilFinished;
        RecorderFragment.updateTimeLabel(this.owner, this.owner.elapsedTime);
        int progress = (int) ((this.owner.elapsedTime * 100) / this.owner.totalDuration);
        this.owner.progressBar.setProgress(progress);
    }
}
