/*
 * Chat input bar built as a RelativeLayout that inflates its own layout, looks up its child views
 * and wires click, focus and drag handlers to them in the constructor. The style fields hold color
 * and drawable resource ids, not resolved colors; createStateDrawable resolves them into round
 * pressed/normal backgrounds. applyStyle resets those ids and restyles the buttons, and
 * setButtonEnabled reads the same ids to pick enabled or disabled backgrounds. setEnabled and
 * setButtonEnabled both toggle the child controls, but only setButtonEnabled also recolors the
 * buttons.
 */
package com.ralravik.chatboxview;

import app.album.FocusChangeHandler;

import app.dialog.DialogRunnable;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralravik.chatboxview.draglayout.DragFrameLayout;
import com.ralravik.eclassstudent.R;

import app.MultiTypeCallback;

import app.chatbox.ChatBoxCallback;
import app.chatbox.ChatBoxClickListener;

import java.util.Calendar;

public class ChatBoxView extends RelativeLayout {

    // Variables
    public boolean isExpanded;
    public boolean isDragging;
    /**
     * Not assigned in this class; it stays null until something else sets it.
     */
    public Calendar calendar;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the view, normally the
     * main thread.
     */
    public final Handler handler;
    public final DialogRunnable helper;

    // UI
    public final DragFrameLayout dragLayout;
    public final RelativeLayout inputBar;
    public final EditText inputField;
    public final TextView labelView;
    public final ImageView leftButton;
    public final ImageView sendButton;
    public final ImageView micButton;
    public final ImageView extraButton;
    public final View separator;

    // Style
    public int padding;
    /**
     * These are resource ids; getResources().getColor turns them into ARGB values only inside
     * createStateDrawable.
     */
    public int primaryColor = R.color.chatbox_blue;
    public int secondaryColor = R.color.chatbox_light_blue;
    public int disabledColor = R.color.chatbox_disabled;
    public int iconResource = R.drawable.ic_chatbox_add_default;
    /**
     * Only written through setAppType; nothing in this class reads it.
     */
    public String appType = "";

    /**
     * Set through setChatBoxViewListener; it stays null until a callback is registered.
     */
    public ChatBoxCallback listener;

    public ChatBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Passing this as the root attaches the inflated children to this view, so the
        // findViewById calls below can find them.
        inflate(getContext(), R.layout.layout_chatbox_view, this);

        isExpanded = false;
        isDragging = false;
        handler = new Handler();
        helper = new DialogRunnable(26, this);

        dragLayout = (DragFrameLayout) findViewById(R.id.dftv_chat_box);
        inputBar = (RelativeLayout) findViewById(R.id.rl_input_bar);
        inputField = (EditText) findViewById(R.id.et_input_field);
        // The label is looked up inside the input bar rather than the whole view.
        labelView = (TextView) inputBar.findViewById(R.id.tv_label);
        leftButton = (ImageView) findViewById(R.id.iv_left_btn);
        sendButton = (ImageView) findViewById(R.id.iv_send_btn);
        separator = findViewById(R.id.v_separator);

        LinearLayout buttonLayout = findViewById(R.id.ll_buttons);
        micButton = (ImageView) findViewById(R.id.iv_mic_btn);
        extraButton = (ImageView) findViewById(R.id.iv_extra_btn);

        micButton.setVisibility(VISIBLE);

        dragLayout.setDragFrameController(new MultiTypeCallback(15, this));

        // Content edit text view
        inputField.setOnClickListener(new ChatBoxClickListener(this, 0));
        inputField.setOnFocusChangeListener(new FocusChangeHandler(10, this));

        // Send and Mic button
        sendButton.setOnClickListener(new ChatBoxClickListener(this, 1));
        micButton.setOnClickListener(new ChatBoxClickListener(this, 2));

        // Extra button
        extraButton.setOnClickListener(new ChatBoxClickListener(this, 3));
    }

    /**
     * Builds a circular background whose fill is normalColor, or pressedColor while the view is
     * pressed; both arguments are color resource ids.
     */
    public final StateListDrawable createStateDrawable(int normalColor, int pressedColor) {
        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        circle.getPaint().setColor(getResources().getColor(normalColor));

        ShapeDrawable darkCircle = new ShapeDrawable(new OvalShape());
        darkCircle.getPaint().setColor(getResources().getColor(pressedColor));

        StateListDrawable drawable = new StateListDrawable();
        // The pressed state must be added first, because StateListDrawable uses the first matching
        // entry and the empty set below matches every state.
        drawable.addState(new int[]{android.R.attr.state_pressed}, darkCircle);
        drawable.addState(new int[] {}, circle);

        return drawable;
    }

    /**
     * Overwrites any colors or icon set earlier with the defaults, so values changed before this
     * call are lost. Padding is applied to the left and send buttons only; the extra button gets a
     * background but keeps its padding.
     */
    public final void applyStyle(int padding) {
        iconResource = R.drawable.ic_chatbox_add_default;

        this.padding = padding;

        primaryColor = R.color.chatbox_blue;
        secondaryColor = R.color.chatbox_light_blue;
        disabledColor = R.color.chatbox_disabled;

        // Set icon drawable with state
        StateListDrawable actionBtnDrawable = new StateListDrawable();
        // The activated state shows the blue add icon and any other state the option icon;
        // setActivated(true) below selects the blue one.
        actionBtnDrawable.addState(new int[] { android.R.attr.state_activated }, getResources().getDrawable(R.drawable.ic_chatbox_add_blue));
        actionBtnDrawable.addState(new int[] {}, getResources().getDrawable(R.drawable.ic_chatbox_option_default));
        leftButton.setImageDrawable(actionBtnDrawable);
        leftButton.setActivated(true);

        sendButton.setImageResource(iconResource);

        // Set icon background color with state
        leftButton.setBackground(createStateDrawable(primaryColor, secondaryColor));
        sendButton.setBackground(createStateDrawable(primaryColor, secondaryColor));
        extraButton.setBackground(createStateDrawable(primaryColor, secondaryColor));

        leftButton.setPadding(padding, padding, padding, padding);
        sendButton.setPadding(padding, padding, padding, padding);
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    /**
     * Disables drag, send and extra; the left button only changes color and keeps its enabled
     * state. In the disabled case both color arguments are the same, so pressing gives no visual
     * feedback.
     */
    public void setButtonEnabled(boolean enabled) {
        dragLayout.setEnabled(enabled);
        sendButton.setEnabled(enabled);
        extraButton.setEnabled(enabled);

        if (enabled) {
            leftButton.setBackground(createStateDrawable(primaryColor, secondaryColor));
            sendButton.setBackground(createStateDrawable(primaryColor, secondaryColor));
            extraButton.setBackground(createStateDrawable(primaryColor, secondaryColor));
        }
        else {
            leftButton.setBackground(createStateDrawable(disabledColor, disabledColor));
            sendButton.setBackground(createStateDrawable(disabledColor, disabledColor));
            extraButton.setBackground(createStateDrawable(disabledColor, disabledColor));
        }
    }

    /**
     * 1 hides the send button and removes its space from the layout, 2 shows it, and any other
     * value changes nothing.
     */
    public void setButtonType(int type) {
        switch (type) {
            case 1:
                sendButton.setVisibility(GONE);
                break;

            case 2:
                sendButton.setVisibility(VISIBLE);
                break;
        }
    }

    public void setChatBoxViewListener(ChatBoxCallback callback) {
        listener = callback;
    }

    /**
     * Propagates the enabled state to the input field, drag layout and three buttons but not to
     * the left button, and it leaves button colors alone; setButtonEnabled handles recoloring.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        inputField.setEnabled(enabled);
        dragLayout.setEnabled(enabled);
        sendButton.setEnabled(enabled);
        extraButton.setEnabled(enabled);
        micButton.setEnabled(enabled);
    }
}
