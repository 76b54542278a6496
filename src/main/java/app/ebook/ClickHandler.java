package app.ebook;

import app.payment4.BarcodeDialog;
import player.ChannelFragment;
import app.controls.OptionItemHolder;
import app.controls.PlaybackFragment;
import player.SectionViewHolder;
import app.holder.ObjectHolder;
import app.dialog.PopupDialog;
import app.dispatch.Base;
import app.groupmessage.GroupedListAdapter;
import app.groupmessage.SectionHeaderViewHolder;
import app.zenrodex.ZenrodexFragment;
import app.model.Credential;
import app.playback.PlayerImpl;
import app.player.ActivityHolder;
import app.textfield.ClearTextDelegate;
import app.textfield.IconClickDelegate;
import app.textfield.PasswordToggleDelegate;
import app.tracks.QuotaAdapter;
import app.tracks.TrackParameters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.zenrodex.ZenrodexActivity;


import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One listener shared by unrelated targets. count selects the branch, and target must be the type
 * that branch casts to, or onClick throws ClassCastException. Values with no case of their own
 * treat target as a PopupDialog.
 */
public final class ClickHandler implements View.OnClickListener {
    public final Object target;

    // Selects which kind of target this listener acts on
    public final int count;

    public ClickHandler(int count, Object target) {
        super();
        this.count = count;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        Object target = this.target;
        switch (count) {
            case 0: {
                // Footer row of LocalBookAdapter. The click does nothing until a listener is
                // attached.
                EPaymentTngFragment fragment = ((LocalBookAdapter) target).listener;
                if (fragment != null) {
                    fragment.handleAction(4);
                }
                return;
            }
            case 1: {
                SectionHeaderViewHolder headerHolder = (SectionHeaderViewHolder) target;
                ObjectHolder objectHolder = headerHolder.clickHandler;
                headerHolder.getAdapterPosition();
                String appName = MyApplication.appTag;
                GroupedListAdapter adapter2 = (GroupedListAdapter) objectHolder.extra;
                // Sections toggle only while adapter2.empty is true. Otherwise the click does
                // nothing.
                if (adapter2.empty) {
                    SectionHeaderViewHolder sectionHeader = (SectionHeaderViewHolder) objectHolder.payload;
                    // Maps the header view type to a slot: type 2 goes to 1, type 4 goes to 2, and
                    // every other type goes to 0. expanded and each group list need at least three
                    // entries.
                    int index = 0;
                    if (sectionHeader.getItemViewType() != 0) {
                        if (sectionHeader.getItemViewType() == 2) {
                            index = 1;
                        } else if (sectionHeader.getItemViewType() == 4) {
                            index = 2;
                        }
                    }

                    Boolean[] expandedState = adapter2.expanded;
                    // Unboxing throws NullPointerException if this slot was never set.
                    boolean flag = expandedState[index];
                    expandedState[index] = !flag;
                    ArrayList groupA = adapter2.groupOne;
                    ImageView indicator = sectionHeader.arrow;
                    View container = sectionHeader.container;
                    // When expanding, the visible group is filled from groupThree while loading
                    // and from groupTwo otherwise. Collapsing empties it.
                    if (!flag) {
                        container.setBackgroundColor(sectionHeader.itemView.getResources()
                                .getColor(2131100827, sectionHeader.itemView.getContext().getTheme()));
                        indicator.setImageResource(2131231433);
                        if (!adapter2.loading) {
                            ((LinkedHashMap) groupA.get(index)).putAll((Map) adapter2.groupTwo.get(index));
                        } else {
                            ((LinkedHashMap) groupA.get(index)).putAll((Map) adapter2.groupThree.get(index));
                        }
                    } else {
                        container.setBackgroundColor(sectionHeader.itemView.getResources()
                                .getColor(2131099993, sectionHeader.itemView.getContext().getTheme()));
                        indicator.setImageResource(2131231434);
                        ((LinkedHashMap) groupA.get(index)).clear();
                    }

                    // A full refresh is needed because the number of rows under the section
                    // changes.
                    adapter2.notifyDataSetChanged();
                }
                return;
            }
            case 2: {
                Dialog dialog = (Dialog) target;
                dialog.dismiss();
                return;
            }
            case 3: {
                com.google.android.material.datepicker.k_2 datePickerFragment =
                        (com.google.android.material.datepicker.k_2) target;
                datePickerFragment.D();
                // If the call above returns, this throws NullPointerException.
                throw null;
            }
            case 8: {
                ClearTextDelegate clearTextDelegate = (ClearTextDelegate) target;
                EditText passwordView = clearTextDelegate.editText;
                // Nothing happens when the delegate has no field. The Editable is cleared in
                // place, and refresh runs after the text is empty.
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
                    // The cursor is read before the transformation changes, because changing it
                    // can move the cursor.
                    int selectionEnd = fieldView.getSelectionEnd();
                    TextView inputField = passwordDelegate.editText;
                    // A field masked by PasswordTransformationMethod is shown as plain text.
                    // Anything else becomes masked.
                    if (inputField != null && inputField.getTransformationMethod() instanceof PasswordTransformationMethod) {
                        passwordDelegate.editText.setTransformationMethod(null);
                    } else {
                        passwordDelegate.editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    // -1 means there is no selection, so nothing is restored.
                    if (selectionEnd >= 0) {
                        passwordDelegate.editText.setSelection(selectionEnd);
                    }
                    passwordDelegate.refresh();
                }
                return;
            }
            case 11: {
                ZenrodexFragment zenrodexFragment = (ZenrodexFragment) target;
                String url = null;
                ArrayList credentials = (ArrayList) zenrodexFragment.items;

                // All credentials are scanned and the last match wins. The first view pair selects
                // username "eng" and the second selects "pth", ignoring case. The URL is read from
                // password.
                for (Object item : credentials) {
                    Credential credential = (Credential) item;

                    if (view == zenrodexFragment.emptyView || view == zenrodexFragment.firstButton) {
                        if (credential.username.equalsIgnoreCase("eng")) {
                            url = credential.password;
                            continue;
                        }
                    }
                    if (view == zenrodexFragment.secondView || view == zenrodexFragment.secondButton) {
                        if (credential.username.equalsIgnoreCase("pth")) {
                            url = credential.password;
                        }
                    }
                }

                // If no credential matches, no activity starts.
                if (url != null) {
                    Activity activity = zenrodexFragment.getActivity();
                    Intent intent = new Intent(activity, ZenrodexActivity.class);
                    intent.putExtra("url", url);
                    zenrodexFragment.startActivity(intent);
                }
                return;
            }
            case 12: {
                BarcodeDialog dialog = (BarcodeDialog) target;
                dialog.dismiss();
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
                // Without a player, or without support for command 29, nothing changes and the
                // popup stays open.
                if (holder != null && ((Base) holder).supportsCommand(29)) {
                    TrackParameters k1Value = ((PlayerImpl) fragment.player).getTrackParameters();
                    ActivityHolder player = fragment.player;
                    // New parameters are built from the current ones. Afterwards label 1 is
                    // replaced, so labels needs at least two entries.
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
                // Position 0 opens primaryOptions and 1 opens secondaryOptions. Any other value
                // dismisses the popup, including -1 (NO_POSITION) for an unbound holder.
                int position = helperParent.getBindingAdapterPosition();
                ChannelFragment fragment = helperParent.owner;
                View anchor = fragment.anchorView;
                if (position == 0) {
                    // Throws NullPointerException here if anchorView is null, before showPopup
                    // runs.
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
                    // Unlike case 14, this branch leaves the option labels unchanged.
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
                // resetPlayers runs on every click, even when the view id matches neither player.
                playbackFragment.resetPlayers();
                int checkId = view.getId();
                if (checkId == 2131362403) {
                    playbackFragment.firstPlayer.start();
                } else if (checkId == 2131362402) {
                    playbackFragment.secondPlayer.start();
                }
                return;
            }
            default: {
                PopupDialog dialog = (PopupDialog) target;
                dialog.dismiss();
                return;
            }
        }
    }
}
