package app.download3;

import app.common.ListenerAction;
import app.player.PlayerItem;
import app.player.PlayerListener;
import app.player.PlayerState;

import playback2.DataSource;

// A library member that was merged into MultiListener and moved out of it, unchanged, with the
// interface it implemented (app.common.ListenerAction): media3's player-listener event for a media
// item or state change, which reads the player's internal playback info; no app code calls it.
// This file is not compiled (tools/left-out.txt).
class MultiListenerLibrary implements ListenerAction {
	public int mode;
	public Object payload;
	public int code;

	@Override
	public void invoke(Object target) {
		PlayerListener listener = (PlayerListener)target;
		switch (this.mode) {
		// Mode 2 needs a DataSource payload and passes code to onStateChanged. Other modes need a
		// PlayerItem.
		case 2: {
			PlayerState state = ((DataSource)this.payload).state;
			listener.onStateChanged(code);
			return;
		}
		default:
			listener.onItemChanged((PlayerItem)this.payload, code);
			return;
		}
	}
	
}
