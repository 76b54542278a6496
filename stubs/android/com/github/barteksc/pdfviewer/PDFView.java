// Stand-in for AndroidPdfViewer's PDFView (com.github.barteksc:android-pdf-viewer, not on the Maven
// registry; its renderer is the native pdfium): a plain layout that PdfActivity's page view stands in.
// fromBytes(...).load() keeps the document it is given; no page is drawn.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class PDFView extends RelativeLayout {
    public byte[] document;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromBytes(byte[] bytes) {
        return new Configurator(bytes);
    }

    public class Configurator {
        private final byte[] bytes;

        Configurator(byte[] bytes) {
            this.bytes = bytes;
        }

        public void load() {
            document = bytes;
        }
    }
}
