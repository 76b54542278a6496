/*
 * One View.OnLayoutChangeListener serves three uses, with kind choosing how target is cast and
 * handled. Kind 0 reacts to any change in a view's bounds by posting a DeferredTask for a
 * CarouselLayoutManager. Kind 1 moves a showing ChannelFragment popup when the view's size
 * changes. Any other kind works out whether a PeekSizeManager must switch between compact and
 * roomy mode and posts PeekLayoutTask work. Posting runs the follow-up later from the view's
 * message queue, not inside this callback.
 */
package app.carousel;

import app.task.DeferredTask;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.google.android.material.carousel.CarouselLayoutManager;

import player.ChannelFragment;
import player.PeekLayoutTask;
import player.PeekSizeManager;

public final class CarouselLayoutListener implements View.OnLayoutChangeListener {

	/**
	 * Picks the branch in onLayoutChange and the type target is cast to: 0, 1, or any other value.
	 */
	public final int kind;
	public final Object target;

	public CarouselLayoutListener(int kind, Object target) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		switch (this.kind){
			case 0:
				CarouselLayoutManager carouselManager = (CarouselLayoutManager) target;
				// getClass() here only forces a NullPointerException when target is null.
				carouselManager.getClass();
				// All four edges are compared, so a move with unchanged size still posts the task.
				if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom)
					view.post(new DeferredTask(7, carouselManager));
				break;
			case 1:
				ChannelFragment fragment = (ChannelFragment) target;
				fragment.getClass();
				// Only size changes count here. A view moved from (0,0,100,50) to (10,0,110,50)
				// keeps width 100 and height 50 and is skipped.
				if ((right - left != oldRight - oldLeft) || (bottom - top != oldBottom - oldTop)) {
					PopupWindow popupWindow = fragment.popupWindow;
					if (popupWindow.isShowing()) {
						fragment.refreshPopup();
						// The x offset is fragment width − popup width − popupOffset and the y
						// offset is −(popup height + popupOffset), relative to the anchor view.
						// Passing MATCH_PARENT (-1) as width and height keeps the popup's current
						// size.
						popupWindow.update(view, fragment.getWidth() - popupWindow.getWidth() - fragment.popupOffset, -popupWindow.getHeight() - fragment.popupOffset, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
					}
				}
				break;
			default:
				PeekSizeManager peekSizeManager = (PeekSizeManager) target;
				View adapter = peekSizeManager.container;
				// The container's content box: its size minus padding on both sides.
				int availableWidth = adapter.getWidth() - adapter.getPaddingLeft() - adapter.getPaddingRight();
				int availableHeight = adapter.getHeight() - adapter.getPaddingBottom() - adapter.getPaddingTop();
				View peekPrimaryLp = peekSizeManager.primaryView;
				int peekPrimaryWidth = PeekSizeManager.getWidthWithMargins(peekPrimaryLp) - (peekPrimaryLp == null ? 0 : peekPrimaryLp.getPaddingLeft() + peekPrimaryLp.getPaddingRight());
				// The primary height includes vertical margins when the layout params carry them,
				// minus the primary view's vertical padding. A null primary view counts as 0.
				int peekPrimaryHeight = (peekPrimaryLp == null ? 0 : peekPrimaryLp.getHeight() + (peekPrimaryLp.getLayoutParams() instanceof ViewGroup.MarginLayoutParams ? ((ViewGroup.MarginLayoutParams) peekPrimaryLp.getLayoutParams()).topMargin + ((ViewGroup.MarginLayoutParams) peekPrimaryLp.getLayoutParams()).bottomMargin : 0)) - (peekPrimaryLp == null ? 0 :peekPrimaryLp.getPaddingTop() + peekPrimaryLp.getPaddingBottom());
				int peekSecondaryWidth = PeekSizeManager.getWidthWithMargins(peekSizeManager.startView) + PeekSizeManager.getWidthWithMargins(peekSizeManager.endView);
				// Roomy only when the content width exceeds both the primary width and the start
				// plus end widths, and the content height exceeds the primary height plus twice
				// the secondary view's height with margins. Example: content 400×600, primary
				// 300×200, start+end 250, secondary 100 tall. Then 400 > 300 and 600 > 200 + 200,
				// so compact becomes false.
				boolean isLessThanPeek = availableWidth > Math.max(peekPrimaryWidth, peekSecondaryWidth) && availableHeight > peekPrimaryHeight + 2 * (peekSizeManager.secondaryView == null ? 0 : peekSizeManager.secondaryView.getHeight() + (peekSizeManager.secondaryView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams ? ((ViewGroup.MarginLayoutParams) peekSizeManager.secondaryView.getLayoutParams()).topMargin + ((ViewGroup.MarginLayoutParams) peekSizeManager.secondaryView.getLayoutParams()).bottomMargin : 0));
				boolean compact = !isLessThanPeek;
				// A relayout is posted only when the mode flips, so repeated layouts with the same
				// outcome post nothing.
				if (peekSizeManager.compact != compact) {
					peekSizeManager.compact = compact;
					view.post(new PeekLayoutTask(peekSizeManager, 1));
				}

				// In roomy mode a width change posts a second task even when the mode did not
				// flip.
				if (!peekSizeManager.compact && right - left != oldRight - oldLeft) {
					view.post(new PeekLayoutTask(peekSizeManager, 2));
				}
				break;
		}

	}
}
