// Stand-in for AndroidPdfViewer's PDFView (com.github.barteksc:android-pdf-viewer, not on the Maven
// registry; its renderer is the native pdfium): a plain layout that PdfActivity's page view stands in.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class PDFView extends RelativeLayout {
    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
