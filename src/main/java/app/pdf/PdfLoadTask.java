/*
 * Loads a PDF off the main thread and hands the result to a PDFView. doInBackground copies the
 * whole source stream into memory, passes the bytes to core.h to get a PdfDocument, and wraps it
 * in a DataSource with the view's fit policy, current size and spacing. It returns null on success
 * or the Throwable on failure. On the main thread, onPostExecute either marks the view with the
 * error state and hides the loading spinner, or, unless cancelled, installs the DataSource, builds
 * a GridSpacingDecoration handler on n's looper and hides the spinner.
 */
package app.pdf;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.widget.ProgressBar;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.file.PdfActivity;
import com.github.barteksc.pdfviewer.PDFView;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;
import com.shockwave.pdfium.util.Size;

import app.media.MediaTask;
import app.stream.StreamDataReader;
import app.loading.LoadingHolder;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;

public final class PdfLoadTask extends AsyncTask
{
    /**
     * Set by onCancelled; onPostExecute then skips installing a successful result.
     */
    public boolean cancelled;
    /**
     * Held weakly so the task does not keep the view alive; once it is gone, onPostExecute does
     * nothing.
     */
    public WeakReference<PDFView> viewRef;
    public PdfiumCore core;
    public StreamDataReader source;
    /**
     * Written by doInBackground and read only by onPostExecute after a null, meaning successful,
     * result.
     */
    public DataSource renderResult;

    @Override // android.os.AsyncTask
    public final Object doInBackground(Object[] objArr)
    {
        Void[] voidArr = (Void[]) objArr;
        try
        {
            final PDFView pdfView = this.viewRef.get();
            if (pdfView == null)
            {
                // A missing view is returned, not thrown, so it counts as a failure like any
                // other.
                return new NullPointerException("pdfView == null");
            }
            final StreamDataReader input = this.source;
            pdfView.getContext();
            final PdfiumCore core = this.core;
            final ByteArrayOutputStream stream = new ByteArrayOutputStream();
            final byte[] array = new byte[4096];
            // Reads in 4096-byte chunks until read returns -1; a 10000-byte stream might arrive as
            // 4096, 4096 and 1808 bytes.
            while (true)
            {
                final int read = input.stream.read(array);
                if (-1 == read)
                {
                    break;
                }
                stream.write(array, 0, read);
            }
            final PdfDocument document = core.h(stream.toByteArray());
            // Width and height are taken from the view at the moment the background work runs.
            this.renderResult = new DataSource(this.core, document, pdfView.getPageFitPolicy(), new Size(pdfView.getWidth(), pdfView.getHeight()), pdfView.v, pdfView.getSpacingPx(), pdfView.V, pdfView.t);
            return null;
        }
        catch (Throwable t) {
            return t;
        }
    }

    @Override // android.os.AsyncTask
    public final void onCancelled()
    {
        this.cancelled = true;
    }

    @Override // android.os.AsyncTask
    public final void onPostExecute(Object objecthrowable) {
        Throwable throwable = (Throwable) objecthrowable;
        final PDFView pageView = (PDFView) this.viewRef.get();
        if (pageView != null) {
            // Failure is checked before cancellation, so a failed task still shows its error state
            // even if it was cancelled.
            if (throwable != null) {
                pageView.d0 = 4;
                final LoadingHolder holder = (LoadingHolder) pageView.q.target;
                pageView.p();
                pageView.invalidate();
                if (holder != null) {
                    final int default_TYPE = PdfActivity.DEFAULT_TYPE;
                    final ProgressBar pb = (ProgressBar) holder.rootView.findViewById(R.id.loading_pdf);
                    // 8 is View.GONE, so the spinner no longer takes space.
                    pb.setVisibility(8);
                }
                return;
            }
            if (this.cancelled) {
                return;
            }
            final DataSource dataSource = this.renderResult;
            pageView.d0 = 2;
            pageView.g = dataSource;
            // start is reached only when n is not alive, so a second load reuses the running n;
            // its looper feeds the handler built next.
            if (!pageView.n.isAlive()) {
                pageView.n.start();
            }
            pageView.o = new GridSpacingDecoration(pageView.n.getLooper());
            final GridSpacingDecoration handler = pageView.o;
            handler.rectF = new RectF();
            handler.rect = new Rect();
            handler.matrix = new Matrix();
            handler.pdfView = pageView;
            // Every handler field is set before it is marked running.
            handler.running = true;
            pageView.f.g = true;
            final MediaTask mediaTask = pageView.q;
            final int pageCount = dataSource.pageCount;
            final LoadingHolder holder2 = (LoadingHolder) mediaTask.source;
            if (holder2 != null) {
                final int default_TYPE2 = PdfActivity.DEFAULT_TYPE;
                final ProgressBar pb2 = (ProgressBar) holder2.rootView.findViewById(R.id.loading_pdf);
                pb2.setVisibility(8);
            }
            pageView.k(pageView.u);
        }
    }
}
