/*
 * Holds one PDFium document link in a public, mutable field.
 */
package app.pdf2;

import com.shockwave.pdfium.PdfDocument;

public final class LinkItem {
    public PdfDocument.Link link;
}
