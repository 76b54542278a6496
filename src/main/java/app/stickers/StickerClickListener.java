/*
 * Handles the buttons of a sticker preview dialog. holder is a MediaTask whose extra is the
 * AlertDialog and whose source is a sticker MediaTask carrying the pack identifier (source), the
 * pack name (target) and the GroupMessageFragment2 (extra). Kind 0 opens the pack's URL, kind 1
 * asks an installed messaging app to add the pack, and any other kind only closes the dialog. Each
 * path that reaches the fragment clears its mStickerPreviewPopWin and then dismisses the dialog.
 */
package app.stickers;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import app.groupmessage.GroupMessageFragment2;
import app.media.MediaTask;

import app.bytes.ByteArrayUtils;
import com.ralravik.eclassstudent.R;

public final class StickerClickListener implements View.OnClickListener {
    public final MediaTask holder;
    /**
     * Chosen by the creator: 0 opens the link, 1 adds the pack, and any other value only closes.
     */
    public final int kind;

    public StickerClickListener(MediaTask task, int i) {
        this.kind = i;
        this.holder = task;
    }

    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                MediaTask task = this.holder;
                // A null sticker holder returns at once, leaving the dialog open and the popup
                // reference untouched.
                MediaTask stickerHolder = (MediaTask) task.source;
                if (stickerHolder != null) {
                    GroupMessageFragment2 fragment = (GroupMessageFragment2) stickerHolder.extra;
                    // The pack identifier is the key into the fragment's stickerUrls map; a pack
                    // with no entry opens nothing but still closes the dialog.
                    String stickerPackUrl = (String) fragment.stickerUrls.get((String) stickerHolder.source);
                    if (stickerPackUrl != null) {
                        Uri parse = Uri.parse(stickerPackUrl);
                        Intent intent = new Intent("android.intent.action.VIEW", parse);
                        // Started through the fragment's activity, so the fragment must be
                        // attached at this point.
                        fragment.getActivity().startActivity(intent);
                    }
                    // Clearing the reference before dismissing matches what DismissListener does
                    // on dismissal, so neither route leaves the fragment holding a stale popup.
                    fragment.mStickerPreviewPopWin = null;
                    ((AlertDialog) task.extra).dismiss();
                    return;
                }
                return;
            case 1:
                MediaTask task2 = this.holder;
                MediaTask stickerHolder2 = (MediaTask) task2.source;
                if (stickerHolder2 != null) {
                    String stickerIdentifier = (String) stickerHolder2.source;
                    GroupMessageFragment2 fragment2 = (GroupMessageFragment2) stickerHolder2.extra;
                    try {
                        PackageManager packageManager = fragment2.getActivity().getPackageManager();
                        // If neither of the two target packages is installed, a toast is the only
                        // result.
                        if (!ByteArrayUtils.isPackageInstalled(packageManager, "com.whatsapp") && !ByteArrayUtils.isPackageInstalled(packageManager, "com.whatsapp.w4b")) {
                            Toast.makeText(fragment2.getActivity(), R.string.sticker_app_not_installed, Toast.LENGTH_LONG).show();
                        } else {
                            boolean isWhatsappWAStickerInstalled = ByteArrayUtils.isStickerPackInstalled(fragment2.getActivity(), stickerIdentifier, "com.whatsapp");
                            boolean isWhatsappBizWAStickerInstalled = ByteArrayUtils.isStickerPackInstalled(fragment2.getActivity(), stickerIdentifier, "com.whatsapp.w4b");
                            String stickerPackName = (String) stickerHolder2.target;
                            // Offer the pack to whichever WhatsApp variant does not have it yet
                            if (isWhatsappWAStickerInstalled || isWhatsappBizWAStickerInstalled) {
                                // The pack is present in at least one app: if the first target
                                // package lacks it, the intent goes to that package; for example,
                                // first=false and second=true targets the first.
                                if (!isWhatsappWAStickerInstalled) {
                                    Intent intent2 = new Intent();
                                    intent2.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
                                    intent2.putExtra("sticker_pack_id", stickerIdentifier);
                                    // The extras name the pack by identifier, content-provider
                                    // authority and display name; the same three appear in every
                                    // add intent.
                                    intent2.putExtra("sticker_pack_authority", "com.ralravik.eclassstudent.stickercontentprovider");
                                    intent2.putExtra("sticker_pack_name", stickerPackName);
                                    intent2.setPackage("com.whatsapp");
                                    try {
                                        // All three add paths use request code 200, so replies
                                        // reach the fragment's onActivityResult under one code.
                                        fragment2.startActivityForResult(intent2, 200);
                                    } catch (ActivityNotFoundException e) {
                                        Toast.makeText(fragment2.getActivity(), R.string.sticker_app_not_installed, Toast.LENGTH_LONG).show();
                                    }
                                } else if (!isWhatsappBizWAStickerInstalled) {
                                    Intent intent3 = new Intent();
                                    intent3.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
                                    intent3.putExtra("sticker_pack_id", stickerIdentifier);
                                    intent3.putExtra("sticker_pack_authority", "com.ralravik.eclassstudent.stickercontentprovider");
                                    intent3.putExtra("sticker_pack_name", stickerPackName);
                                    intent3.setPackage("com.whatsapp.w4b");
                                    try {
                                        fragment2.startActivityForResult(intent3, 200);
                                    } catch (ActivityNotFoundException e) {
                                        Toast.makeText(fragment2.getActivity(), R.string.sticker_app_not_installed, Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    // Both apps already have the pack, so no intent is sent and
                                    // this toast is shown instead.
                                    Toast.makeText(fragment2.getActivity(), R.string.sticker_app_not_installed, Toast.LENGTH_LONG).show();
                                }
                            } else {
                                // Neither app has the pack: the intent names no package, so
                                // Intent.createChooser lets the user pick the receiving app.
                                Intent addIntent = new Intent();
                                addIntent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
                                addIntent.putExtra("sticker_pack_id", stickerIdentifier);
                                addIntent.putExtra("sticker_pack_authority", "com.ralravik.eclassstudent.stickercontentprovider");
                                addIntent.putExtra("sticker_pack_name", stickerPackName);
                                try {
                                    fragment2.startActivityForResult(Intent.createChooser(addIntent, fragment2.getString(R.string.sticker_add_pack)), 200);
                                } catch (ActivityNotFoundException e) {
                                    Toast.makeText(fragment2.getActivity(), R.string.sticker_app_not_installed, Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any other exception while checking packages or launching falls back to
                        // the same toast, and the dialog is still closed below.
                        Toast.makeText(fragment2.getActivity(), R.string.sticker_app_not_installed, Toast.LENGTH_LONG).show();
                    }
                    fragment2.mStickerPreviewPopWin = null;
                    ((AlertDialog) task2.extra).dismiss();
                    return;
                }
                return;
            default:
                // Unlike cases 0 and 1, this path does not check source for null, so holder must
                // carry a sticker source here.
                MediaTask task3 = this.holder;
                MediaTask stickerHolder3 = (MediaTask) task3.source;
                ((GroupMessageFragment2) stickerHolder3.extra).mStickerPreviewPopWin = null;
                ((AlertDialog) task3.extra).dismiss();
                return;
        }
    }
}
