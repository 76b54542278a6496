package com.ralravik.chatboxview.draglayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The chat box's frame that is held to record: a press on it starts a drag and lifting (or a
 * cancelled gesture) ends it; both are told to the controller while the frame is enabled.
 */
public class DragFrameLayout extends FrameLayout {
    public DragFrameController controller;

    public DragFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragFrameController(DragFrameController controller) {
        this.controller = controller;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (controller == null || !isEnabled()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                controller.onDragStart();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                controller.onDragEnd();
                break;
        }
        return true;
    }

    public interface DragFrameController {
        void onDragStart();

        void onDragEnd();
    }
}
