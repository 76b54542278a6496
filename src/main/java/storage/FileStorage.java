package storage;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** Audio files of the app: their length, for the chat's voice messages, their content to forward, and the classroom recorder's recordings. */
public final class FileStorage {
    public final int kind;
    public MediaRecorder mediaRecorder;

    public FileStorage(int kind) {
        this.kind = kind;
    }

    /** Where the chat's voice attachments are kept. */
    public static File getAudioDirectory(Context context) {
        return context.getExternalFilesDir(Environment.DIRECTORY_MUSIC);
    }

    /** The app's own documents folder, where the other received files are written. */
    public static File getFileDirectory(Context context) {
        return context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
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

    /** The file's bytes in base64 without line breaks, as a forwarded message carries them; "" when unreadable. */
    public static String encodeFile(File file) {
        try {
            return Base64.encodeToString(Files.readAllBytes(file.toPath()), Base64.NO_WRAP);
        } catch (IOException e) {
            return "";
        }
    }

    /** Starts recording the microphone into a new AAC file in the cache folder; that file's path, null when it can't start. */
    public String startRecording() {
        MediaRecorder recorder = null;
        try {
            String path = File.createTempFile("record", ".m4a").getPath();
            mediaRecorder = recorder = new MediaRecorder();
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setOutputFile(path);
            mediaRecorder.prepare();
            mediaRecorder.start();
            return path;
        } catch (IOException e) {
            if (recorder != null) {
                recorder.release();
                mediaRecorder = null;
            }
            return null;
        }
    }

    public void stopRecording() {
        try {
            mediaRecorder.stop();
        } finally {
            mediaRecorder.release();
        }
    }
}
