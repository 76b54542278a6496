/*
 * Routes a click to one of several handlers chosen by count, casting target to the type that
 * branch expects; there is no state besides these two fields. The text-field branches clear a
 * field or toggle its password masking, then refresh the delegate. The track branches copy the
 * player's current TrackParameters into a QuotaAdapter, change it, build new parameters, set them
 * back on the player and dismiss the popup. Other branches flip an expanded flag, open a sub-popup
 * by row position, or restart one of two players by the clicked view's id.
 */
package app.ebook;

import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.controls.OptionItemHolder;
import app.controls.PlaybackFragment;
import app.dispatch.Base;
import app.playback.PlayerImpl;
import app.player.ActivityHolder;
import app.textfield.ClearTextDelegate;
import app.textfield.IconClickDelegate;
import app.textfield.PasswordToggleDelegate;
import app.tracks.QuotaAdapter;
import app.tracks.TrackParameters;
import player.ChannelFragment;
import player.SectionViewHolder;

// Library branches that were merged into ClickHandler.onClick and moved out of it, unchanged:
// Material's date picker (3) and text-field end icons (clear text, custom icon, password toggle:
// 8 to 10), media3's player control view (settings popup, audio and text track choices: 13 to 16),
// and a two-player screen that stands in no file of the tree (17). They use the libraries'
// internals and nothing in the app builds these kinds. This file is not compiled
// (tools/left-out.txt).
class ClickHandlerLibrary {
    /**
     * Must match the type the count's branch casts to; a wrong pairing throws ClassCastException
     * at the cast.
     */
    public Object target;
    /**
     * Selects the branch; any value without a case, such as 4, falls through the switch and the
     * click does nothing.
     */
    public int count;

    public void onClick(View view) {
        Object target = this.target;
        switch (count) {
            case 3: {
                com.google.android.material.datepicker.k_2 datePickerFragment =
                        (com.google.android.material.datepicker.k_2) target;
                datePickerFragment.D();
                throw null;
            }
            case 8: {
                ClearTextDelegate clearTextDelegate = (ClearTextDelegate) target;
                EditText passwordView = clearTextDelegate.editText;
                // With no field attached nothing is cleared and refresh is skipped.
                if (passwordView != null) {
                    Editable editable = passwordView.getText();
                    if (editable != null) {
                        editable.clear();
                    }
                    clearTextDelegate.refresh();
                }
                return;
            }
            case 9: {
                IconClickDelegate iconDelegate = (IconClickDelegate) target;
                iconDelegate.onIconClicked();
                return;
            }
            case 10: {
                PasswordToggleDelegate passwordDelegate = (PasswordToggleDelegate) target;
                TextView fieldView = passwordDelegate.editText;
                if (fieldView != null) {
                    // The caret is saved before the masking changes so it can be put back
                    // afterwards; -1 (no selection) skips the restore below.
                    int selectionEnd = fieldView.getSelectionEnd();
                    TextView inputField = passwordDelegate.editText;
                    // Only a field masked by PasswordTransformationMethod is unmasked (method set
                    // to null); any other method, null included, becomes masked, so two clicks
                    // return the field to its first state.
                    if (inputField != null && inputField.getTransformationMethod() instanceof PasswordTransformationMethod) {
                        passwordDelegate.editText.setTransformationMethod(null);
                    } else {
                        passwordDelegate.editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    if (selectionEnd >= 0) {
                        passwordDelegate.editText.setSelection(selectionEnd);
                    }
                    passwordDelegate.refresh();
                }
                return;
            }
            case 13: {
                ChannelFragment fragment = (ChannelFragment) target;
                boolean val = fragment.expanded;
                fragment.setExpanded(!val);
                return;
            }
            case 14: {
                ChannelFragment fragment = ((OptionItemHolder) target).owner;
                ActivityHolder holder = fragment.player;
                // Without an attached player that reports this command, the click is ignored and
                // the popup stays open.
                if (holder != null && ((Base) holder).supportsCommand(29)) {
                    TrackParameters k1Value = ((PlayerImpl) fragment.player).getTrackParameters();
                    ActivityHolder player = fragment.player;
                    // The builder starts from the current parameters, so only mode and disabled
                    // change; everything else carries over into the new TrackParameters.
                    QuotaAdapter params = new QuotaAdapter(k1Value);
                    params.setMode(1);
                    params.setDisabled(1);
                    TrackParameters configValue = new TrackParameters(params);
                    ((PlayerImpl) player).setTrackParameters(configValue);
                    String superLine = fragment.getResources().getString(2131886702);
                    ((String[]) fragment.optionsAdapter.labels)[1] = superLine;
                    fragment.popup.dismiss();
                }
                return;
            }
            case 15: {
                SectionViewHolder helperParent = (SectionViewHolder) target;
                int position = helperParent.getBindingAdapterPosition();
                ChannelFragment fragment = helperParent.owner;
                View anchor = fragment.anchorView;
                // Position 0 opens primaryOptions and 1 opens secondaryOptions; any other value,
                // including -1 for an unbound holder, dismisses the popup. getClass() throws
                // NullPointerException when anchorView is null, before showPopup runs.
                if (position == 0) {
                    anchor.getClass();
                    fragment.showPopup(fragment.primaryOptions, anchor);
                } else if (position == 1) {
                    anchor.getClass();
                    fragment.showPopup(fragment.secondaryOptions, anchor);
                } else {
                    fragment.popup.dismiss();
                }
                return;
            }
            case 16: {
                ChannelFragment fragment = ((OptionItemHolder) target).owner;
                ActivityHolder holder = fragment.player;
                if (holder != null && ((Base) holder).supportsCommand(29)) {
                    TrackParameters k1Value = ((PlayerImpl) fragment.player).getTrackParameters();
                    ActivityHolder player = fragment.player;
                    QuotaAdapter params = new QuotaAdapter(k1Value);
                    // Unlike case 14, this uses mode 3, flags -3, an empty language list and
                    // enabled false, and it does not update any label.
                    params.setMode(3);
                    params.flags = -3;
                    params.setPreferredLanguages(new String[0]);
                    params.enabled = false;
                    TrackParameters configValue = new TrackParameters(params);
                    ((PlayerImpl) player).setTrackParameters(configValue);
                    fragment.popup.dismiss();
                }
                return;
            }
            case 17: {
                PlaybackFragment playbackFragment = (PlaybackFragment) target;
                // The reset runs on every click, so an unmatched view id leaves both players reset
                // and neither started.
                playbackFragment.resetPlayers();
                int checkId = view.getId();
                if (checkId == 2131362403) {
                    playbackFragment.firstPlayer.start();
                } else if (checkId == 2131362402) {
                    playbackFragment.secondPlayer.start();
                }
                return;
            }
        }
    }
}
