/*
 * Seeks the shared media player when the user drags a seek bar. TaggedWorker.getPlayer() returns a
 * worker whose primary is a MediaPlayer and whose secondary is the tag of what it plays, and only
 * a bar built with that same tag moves it. Both variants behave the same, and touch start and stop
 * do nothing.
 */
package app.groupmessage;

import android.media.MediaPlayer;

import app.core4.TaggedWorker;

public final class SeekBarChangeListener implements android.widget.SeekBar.OnSeekBarChangeListener {
    public final int variant;
    public final String tag;

    public SeekBarChangeListener(String str, int i) {
        this.variant = i;
        this.tag = str;
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onProgressChanged(android.widget.SeekBar seekBar, int i, boolean b) {
        switch (this.variant) {
            case 0:
                TaggedWorker maybeWorker = TaggedWorker.getPlayer();
                // b is fromUser, so progress set by code is ignored and playback updates to the
                // bar never feed back into seekTo. tag must be non-null.
                if (this.tag.equals((String) maybeWorker.secondary) && b) {
                    ((MediaPlayer) maybeWorker.primary).seekTo(i);
                    break;
                }
                break;
            default:
                TaggedWorker maybeWorker2 = TaggedWorker.getPlayer();
                if (this.tag.equals((String) maybeWorker2.secondary) && b) {
                    ((MediaPlayer) maybeWorker2.primary).seekTo(i);
                    break;
                }
                break;
        }
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onStartTrackingTouch(android.widget.SeekBar seekBar) {
        switch (this.variant) {
        }
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onStopTrackingTouch(android.widget.SeekBar seekBar) {
        switch (this.variant) {
        }
    }
}
