/*
 * Tap handler for a file row. When a local path is known, it opens that file in another app
 * through a chooser; when the path is null, it asks the owning FileListAdapter's downloadManager
 * to fetch the record at the stored position. Variant 0 and every other variant run identical
 * code.
 */
package app.groupmessage;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;

import app.model.Record;

import java.io.File;

public final class FileOpenClickListener implements View.OnClickListener {
    public final int variant;
    public final FileListAdapter owner;
    public final String path;
    public final Record item;
    public final int position;

    /**
     * Arguments arrive as adapter, path, record, position, variant.
     */
    public FileOpenClickListener(FileListAdapter fileListAdapter, String str, Record record, int i, int i2) {
        this.variant = i2;
        this.owner = fileListAdapter;
        this.path = str;
        this.item = record;
        this.position = i;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.variant) {
            case 0:
                final String str = this.path;
                if (str != null) {
                    File file = new File(str);
                    // The authority is the package name plus ".fileprovider", so it must match a
                    // FileProvider declared by the app. getUriForFile throws
                    // IllegalArgumentException for a file outside that provider's configured
                    // paths.
                    Uri contentUri = FileProvider.getUriForFile(view.getContext(), view.getContext().getPackageName() + ".fileprovider", file);
                    // The resolver can return null for an unknown type; the intent is then sent
                    // with a null MIME type.
                    String type = view.getContext().getContentResolver().getType(contentUri);
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setDataAndType(contentUri, type);
                    // Flag 1 is FLAG_GRANT_READ_URI_PERMISSION, which lets the chosen app read the
                    // content URI.
                    intent.addFlags(1);
                    view.getContext().startActivity(Intent.createChooser(intent, "Open With"));
                    break;
                } else {
                    // With no local copy, the record and its adapter position go to the download
                    // path instead.
                    this.owner.downloadManager.prepareFileDownload(this.item, this.position);
                    break;
                }
            default:
                final String str2 = this.path;
                if (str2 != null) {
                    File file2 = new File(str2);
                    Uri contentUri2 = FileProvider.getUriForFile(view.getContext(), view.getContext().getPackageName() + ".fileprovider", file2);
                    String type2 = view.getContext().getContentResolver().getType(contentUri2);
                    Intent intent2 = new Intent("android.intent.action.VIEW");
                    intent2.setDataAndType(contentUri2, type2);
                    intent2.addFlags(1);
                    view.getContext().startActivity(Intent.createChooser(intent2, "Open With"));
                    break;
                } else {
                    this.owner.downloadManager.prepareFileDownload(this.item, this.position);
                    break;
                }
        }
    }
}
