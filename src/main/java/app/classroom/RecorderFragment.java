/*
 * Dialog fragment that records a voice clip, plays it back and hands the file path to the
 * classroom screen for upload. A five-value state, changed only through setState, decides which
 * buttons are enabled and what each click in onClick does. During recording, progressTicker
 * reposts itself on handler to measure totalDuration. During playback, a PlaybackTimer moves
 * progressBar and timeLabel using totalDuration and elapsedTime. The shared player keeps the last
 * prepared path in its secondary slot, so replaying the same file skips setting the source again.
 */
package app.classroom;

import android.app.AlertDialog;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.io.IOException;

import storage.FileStorage;

import app.core4.TaggedWorker;

import com.ralravik.eclassstudent.R;

public class RecorderFragment extends DialogFragment implements View.OnClickListener {
    public ImageView recordButton;
    public ImageView playButton;
    public ImageView stopButton;
    public ImageView saveButton;
    /**
     * Created anew on each play with only the remaining time, so resuming after a pause continues
     * from elapsedTime.
     */
    public PlaybackTimer playbackTimer;

    public String filePath;
    /**
     * Measures recording length on each pass. It is posted when state 1 begins and removed when
     * state 2 begins.
     */
    public final RecorderTask progressTicker = new RecorderTask(this, 2);
    public FileStorage recorder;

    /**
     * startUptime marks when recording began. totalDuration is the recorded length so far and
     * elapsedTime the playback position, all in milliseconds.
     */
    public long startUptime = 0L;
    public long totalDuration = 0L;
    public long elapsedTime = 0L;

    public Handler handler;
    public TaggedWorker player;
    public TextView timeLabel;
    public int state;

    public ProgressBar progressBar;

    public RecorderFragment() {
    }

    /**
     * Formats milliseconds as two-digit minutes and seconds, truncating. For example, 125400 gives
     * 125 s, so 2 min 5 s and "02:05". Minutes are not capped, so 6000000 gives "100:00".
     */
    public static void updateTimeLabel(RecorderFragment recorderFragment, long millis) {
        int seconds = (int) (millis / 1000);
        int minutes = seconds / 60;
        seconds %= 60;
        recorderFragment.timeLabel.setText(new StringBuilder("").append(String.format("%02d", new Object[] {
                Integer.valueOf(minutes)
        })).append(":").append(String.format("%02d", new Object[] {
                Integer.valueOf(seconds)
        })).toString());
    }

    // States: 0 idle, 1 recording, 2 recorded, 3 playing, 4 paused.
    public final void setState(int nxt) {
        state = nxt;
        switch (nxt) {
            case 0:
                recordButton.setEnabled(true);
                playButton.setEnabled(false);
                stopButton.setEnabled(false);
                saveButton.setEnabled(false);
                progressBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.recorder_idle), PorterDuff.Mode.SRC_IN);
                progressBar.setProgress(0);
                return;
            case 1:
                recordButton.setEnabled(false);
                recordButton.setImageBitmap(null);
                recordButton.setBackgroundResource(R.drawable.recorder_recording);
                // Starts the recording animation in a later message, after the new background
                // drawable has been set.
                recordButton.post(new RecorderTask(this, 1));
                startUptime = SystemClock.uptimeMillis();
                // A zero delay makes the ticker run again on every handler pass for as long as
                // recording lasts.
                handler.postDelayed(progressTicker, 0L);
                playButton.setEnabled(false);
                stopButton.setEnabled(true);
                progressBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.dialog_positive), PorterDuff.Mode.SRC_IN);
                progressBar.setProgress(100);
                return;
            case 2:
                recordButton.setBackgroundResource(0);
                recordButton.setImageResource(R.drawable.recorder_record);
                recordButton.setEnabled(true);
                // Removing the ticker freezes totalDuration at the recorded length. Zeroing
                // elapsedTime makes the next play start from the beginning.
                handler.removeCallbacks(progressTicker);
                elapsedTime = 0L;
                playButton.setEnabled(true);
                playButton.setSelected(false);
                stopButton.setEnabled(false);
                saveButton.setEnabled(true);
                progressBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.recorder_idle), PorterDuff.Mode.SRC_IN);
                progressBar.setProgress(0);
                return;
            case 3:
                recordButton.setEnabled(false);
                // Selected marks the playing look. A play click in this state pauses.
                playButton.setSelected(true);
                stopButton.setEnabled(true);
                return;
            case 4:
                recordButton.setEnabled(false);
                playButton.setSelected(false);
                stopButton.setEnabled(true);
                return;
            default:
                return;
        }
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.buttonCancel:
                // With nothing recorded, cancel closes at once. Otherwise the user must confirm,
                // and the positive choice stops any recording or playback before closing.
                if (state == 0) {
                    dismiss();
                    return;
                }
                new AlertDialog.Builder(getActivity()).setMessage("Recording exist, are you sure you want to exit?").setPositiveButton(17039379, new RecordDialogListener(this, 0)).setNegativeButton(17039369, new DialogDismissListener(0)).setIcon(17301543).show();
                return;
            case R.id.buttonPlay:
                // Play works only from recorded or paused. A paused clip resumes because the
                // player keeps its position and the new timer counts only what remains.
                if (state == 4 || state == 2) {
                    setState(3);
                    try {
                        // Loads the file only when it differs from the cached path. The cache is
                        // cleared first, so a failed prepare leaves no stale path behind.
                        if (!filePath.equals(player.secondary)) {
                            player.secondary = null;
                            ((MediaPlayer) player.primary).reset();
                            ((MediaPlayer) player.primary).setDataSource(filePath);
                            ((MediaPlayer) player.primary).prepare();
                            player.secondary = filePath;
                        }
                        ((MediaPlayer) player.primary).start();
                        // For example, with a total of 8000 and elapsedTime 3000, the timer runs
                        // 5000 ms more.
                        playbackTimer = new PlaybackTimer(this, totalDuration - elapsedTime);
                        playbackTimer.start();
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();
                        setState(2);
                        return;
                    }
                } else if (state == 3) {
                    // Pausing cancels the timer but keeps elapsedTime for the next resume.
                    setState(4);
                    ((MediaPlayer) player.primary).pause();
                    playbackTimer.cancel();
                    return;
                } else {
                    return;
                }
            case R.id.buttonRecord:
                if (state == 0) {
                    setState(1);
                    recorder = new FileStorage(9);
                    filePath = recorder.startRecording();
                    return;
                } else if (state == 2) {
                    new AlertDialog.Builder(getActivity()).setMessage("Recording exist, are you sure you want to record a new recording?").setPositiveButton(17039379, new RecordDialogListener(this, 1)).setNegativeButton(17039369, new DialogDismissListener(1)).setIcon(17301543).show();
                    return;
                } else {
                    return;
                }
            case R.id.buttonStop:
                if (state == 1) {
                    // Stopping a recording freezes the file and the measured length before
                    // entering state 2.
                    recorder.stopRecording();
                    setState(2);
                    return;
                } else if (state == 3 || state == 4) {
                    setState(2);
                    // Calls onFinish directly to stop and reset the player and reset the bar.
                    // onFinish also sets state 2 again.
                    playbackTimer.onFinish();
                    return;
                } else {
                    return;
                }
            case R.id.buttonUpload:
                // Upload needs a target fragment; without one the click does nothing. Active
                // playback is stopped before the path is handed over and the dialog closes.
                ClassroomFragment classroomFragment = (ClassroomFragment) getTargetFragment();
                if (classroomFragment != null) {
                    if (state == 3 || state == 4) {
                        setState(2);
                        playbackTimer.onFinish();
                    }
                    classroomFragment.uploadFile(filePath);
                    dismiss();
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(2, 0);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_voice_recorder, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recordButton = (ImageView) view.findViewById(R.id.buttonRecord);
        recordButton.setOnClickListener(this);
        timeLabel = (TextView) view.findViewById(R.id.textViewTime);
        playButton = (ImageView) view.findViewById(R.id.buttonPlay);
        playButton.setOnClickListener(this);
        stopButton = (ImageView) view.findViewById(R.id.buttonStop);
        stopButton.setOnClickListener(this);
        saveButton = (ImageView) view.findViewById(R.id.buttonUpload);
        saveButton.setOnClickListener(this);
        ((ImageView) view.findViewById(R.id.buttonCancel)).setOnClickListener(this);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        handler = new Handler();
        player = TaggedWorker.getPlayer();
        // Window sizing is posted so it runs after the dialog window and view are in place.
        getView().post(new RecorderTask(this, 0));
        // Every session begins idle with only record enabled.
        setState(0);
    }
}
