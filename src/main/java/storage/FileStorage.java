package storage;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

/** Audio files of the app: their length, for the chat's voice messages. */
public final class FileStorage {
    public final int kind;

    public FileStorage(int kind) {
        this.kind = kind;
    }

    /** Length of the audio at path in milliseconds; 0 when it can't be read. */
    public static int getDuration(Context context, String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, Uri.parse(path));
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Integer.parseInt(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
