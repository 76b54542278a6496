package loader;

import com.github.barteksc.pdfviewer.PDFView;
import com.ralravik.eclassstudent.includes.file.PdfActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Kind 12: PdfActivity's file, fetched from its url on a worker thread, then opened in its PDF
 * view on the main thread. A failed download leaves the view empty.
 */
public final class PdfLoader implements Runnable {
    public final int kind;
    public final PdfActivity activity;
    public final PDFView pdfView;

    public PdfLoader(int kind, PdfActivity activity, PDFView pdfView) {
        this.kind = kind;
        this.activity = activity;
        this.pdfView = pdfView;
    }

    @Override
    public final void run() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = new URL(activity.url).openStream()) {
            byte[] buffer = new byte[4096];
            for (int read; (read = in.read(buffer)) != -1; ) bytes.write(buffer, 0, read);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        activity.runOnUiThread(() -> pdfView.fromBytes(bytes.toByteArray()).load());
    }
}
