/*
 * Listens to a ValueAnimator that scrolls a PDFView through its PdfController. The mode chosen at
 * construction picks the axis: mode 0 animates the X offset and keeps the current Y, and any other
 * mode animates Y and keeps X. Each frame moves the view with n and then calls l. Ending or
 * cancelling calls m, clears the controller's animating flag and calls finishAnimation.
 */
package app.pdf;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

import com.github.barteksc.pdfviewer.PDFView;

import app.viewer.PdfController;

public final class PdfOffsetAnimListener extends AnimatorListenerAdapter implements ValueAnimator.AnimatorUpdateListener
{
    /**
     * 0 selects horizontal scrolling; every other value selects vertical.
     */
    public final int mode;
    public final PdfController owner;

    public PdfOffsetAnimListener(PdfController pdfController, int i) {
        super();
        this.mode = i;
        this.owner = pdfController;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationCancel(Animator animator)
    {
        // Cancel and end run the same steps in both modes, so a cancelled scroll leaves the
        // controller in the same state as a finished one.
        switch (this.mode) {
            case 0:
                PdfController pdfController = this.owner;
                ((PDFView) pdfController.pdfView).m();
                pdfController.animating = false;
                pdfController.finishAnimation();
                return;
            default:
                PdfController pdfController2 = this.owner;
                ((PDFView) pdfController2.pdfView).m();
                pdfController2.animating = false;
                pdfController2.finishAnimation();
                return;
        }
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator)
    {
        switch (this.mode) {
            case 0:
                PdfController pdfController = this.owner;
                ((PDFView) pdfController.pdfView).m();
                pdfController.animating = false;
                pdfController.finishAnimation();
                return;
            default:
                PdfController pdfController2 = this.owner;
                ((PDFView) pdfController2.pdfView).m();
                pdfController2.animating = false;
                pdfController2.finishAnimation();
                return;
        }
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator)
    {
        switch (this.mode) {
            case 0:
                // The animator must produce Float values, for example from ValueAnimator.ofFloat;
                // any other type fails this cast.
                float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                PdfController pdfController = this.owner;
                PDFView pDFView = (PDFView) pdfController.pdfView;
                // Only X changes, and Y is reread from the view each frame, so an animated value
                // of 120 moves to (120, current Y).
                pDFView.n(floatValue, pDFView.getCurrentYOffset());
                ((PDFView) pdfController.pdfView).l();
                return;
            default:
                float floatValue2 = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                PdfController pdfController2 = this.owner;
                PDFView pDFView2 = (PDFView) pdfController2.pdfView;
                // Only Y changes here, keeping the view's current X.
                pDFView2.n(pDFView2.getCurrentXOffset(), floatValue2);
                ((PDFView) pdfController2.pdfView).l();
                return;
        }
    }
}
