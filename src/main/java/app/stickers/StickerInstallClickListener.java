/*
 * Handles the two buttons of StickerPackNotAddedDialog. Kind 0 just dismisses the dialog. Any
 * other kind checks which of two target packages is installed and opens a store page through
 * openUrl: the developer page when both are present, that app's page when only one is, and nothing
 * when neither is.
 */
package app.stickers;

import android.content.DialogInterface;
import android.content.pm.PackageManager;

import app.bytes.ByteArrayUtils;

public final class StickerInstallClickListener implements DialogInterface.OnClickListener {
    public final StickerPackNotAddedDialog fragment;
    public final int kind;

    public StickerInstallClickListener(StickerPackNotAddedDialog fragment, int i) {
        this.kind = i;
        this.fragment = fragment;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0:
                this.fragment.dismiss();
                return;
            default:
                StickerPackNotAddedDialog fragment = this.fragment;
                // A detached dialog has no activity and therefore no PackageManager, so the click
                // is ignored.
                if (fragment.getActivity() != null) {
                    PackageManager packageManager = fragment.getActivity().getPackageManager();
                    boolean hasWhatsapp = ByteArrayUtils.isPackageInstalled(packageManager, "com.whatsapp");
                    boolean hasWhatsappBusiness = ByteArrayUtils.isPackageInstalled(packageManager, "com.whatsapp.w4b");
                    if (hasWhatsapp && hasWhatsappBusiness) {
                        fragment.openUrl("https://play.google.com/store/apps/developer?id=WhatsApp+LLC");
                        return;
                    } else if (hasWhatsapp) {
                        fragment.openUrl("http://play.google.com/store/apps/details?id=com.whatsapp");
                        return;
                    } else if (hasWhatsappBusiness) {
                        fragment.openUrl("http://play.google.com/store/apps/details?id=com.whatsapp.w4b");
                        return;
                    } else {
                        // With neither app installed the click does nothing, and the dialog is not
                        // dismissed here either.
                        return;
                    }
                } else {
                    return;
                }
        }
    }
}
