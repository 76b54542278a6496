/*
 * Listens to a ValueAnimator that zooms a PDFView through its PdfController around a fixed pivot.
 * Each frame passes the animated float and the pivot to r. On end it calls m and o before
 * finishAnimation, while cancel calls only m.
 */
package app.pdf;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.PointF;

import com.github.barteksc.pdfviewer.PDFView;

import app.viewer.PdfController;

public final class PdfZoomAnimListener implements ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener
{
    public final PdfController owner;
    /**
     * Both pivot values are set once at construction and reused for every frame.
     */
    public final float pivotX;
    public final float pivotY;

    public PdfZoomAnimListener(PdfController pdfController, float f, float f2)
    {
        this.owner = pdfController;
        this.pivotX = f;
        this.pivotY = f2;
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationCancel(Animator animator)
    {
        PdfController pdfController = this.owner;
        ((PDFView) pdfController.pdfView).m();
        // Unlike in PdfOffsetAnimListener, this path leaves the controller's animating flag
        // unchanged.
        pdfController.finishAnimation();
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator)
    {
        PdfController pdfController = this.owner;
        ((PDFView) pdfController.pdfView).m();
        ((PDFView) pdfController.pdfView).o();
        pdfController.finishAnimation();
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationRepeat(Animator animator)
    {
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationStart(Animator animator)
    {
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator)
    {
        PDFView pDFView = (PDFView) this.owner.pdfView;
        // A new PointF is built each frame from the stored pivot, and the animated value must be a
        // Float or the cast fails.
        pDFView.r(((Float) valueAnimator.getAnimatedValue()).floatValue(), new PointF(this.pivotX, this.pivotY));
    }
}
