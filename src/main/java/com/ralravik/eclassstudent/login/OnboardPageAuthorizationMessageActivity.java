/*
 * Shows the onboarding message page that follows the school-list step. It reads the step count, an
 * authorization flag and the school name from the intent extras. The flag picks one of two
 * layouts: the normal onboarding text with the bottom bar and continue button, or restricted text
 * with an image and a logout-labelled confirm button. Continue and confirm share
 * OnboardPageClickListener and are told apart by codes 0 and 1, while skip uses
 * ActionClickListener2 with code 2.
 */
package com.ralravik.eclassstudent.login;

import app.groupmessage.ActionClickListener2;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.bumptech.glide.c_2;

import app.ToolbarActivity;

import app.login.OnboardPageClickListener;

public class OnboardPageAuthorizationMessageActivity extends ToolbarActivity
{
    /**
     * Boxed flag that is filled only from the extras; it decides which of the two layouts onCreate
     * builds.
     */
    public Boolean isAuthorized;
    public int stepCount;
    public String schoolName;

    public LinearLayout contentLayout;
    public RelativeLayout bottomLayout;
    public TextView titleView, subtitleView, descriptionView;
    public Button confirmButton, continueButton, skipButton;
    public SharedPreferences prefs;
    public ImageView imageView;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboard_page_message);

        setTaskDescription(c_2.a0());
        c_2.applyLanguage(this);

        // onboard variables
        Bundle extras = getIntent().getExtras();

        if (extras != null)
        {
            stepCount = extras.getInt("StepCount", -1);
            // A caller that omits the key gets true, so the page falls back to the authorized
            // layout.
            isAuthorized = extras.getBoolean("IsAuthorized", true);
            schoolName = extras.getString("SchoolName", "");
        }

        final String TAG = MyApplication.appTag;

        prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);

        RelativeLayout authorizationLayout = findViewById(R.id.authorizationLayout);

        titleView = findViewById(R.id.titleView);
        subtitleView = findViewById(R.id.subtitleView);
        descriptionView = findViewById(R.id.descriptionView);

        bottomLayout = findViewById(R.id.bottomLayout);
        imageView = findViewById(R.id.imageView);
        contentLayout = findViewById(R.id.contentLayout);

        continueButton = findViewById(R.id.continueButton);
        // The confirm button is the view with id nextButton; in the restricted case it is
        // relabelled as logout.
        confirmButton = findViewById(R.id.nextButton);
        skipButton = findViewById(R.id.skipButton);

        if (isAuthorized)
        {
            titleView.setText(getResources().getString(R.string.onboard_message_title));
            subtitleView.setText(getResources().getString(R.string.onboard_message_subtitle));
            descriptionView.setText(getResources().getString(R.string.onboard_message_description));
            confirmButton.setText(getResources().getString(R.string.onboard_page_button_summary));

            bottomLayout.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            skipButton.setVisibility(View.GONE);
            continueButton.setVisibility(View.VISIBLE);

        }
        else
        {
            // In the restricted layout the title shows the restricted description string and the
            // subtitle the restricted message. The description view is not set here, so it keeps
            // its layout text.
            titleView.setText(getResources().getString(R.string.onboard_message_restricted_description));
            subtitleView.setText(getResources().getString(R.string.onboard_message_restricted_message));
            confirmButton.setText(getResources().getString(R.string.onboard_message_restricted_button_logout));

            // The single-argument setTextSize is in sp, so the subtitle becomes 17sp only in the
            // restricted layout.
            subtitleView.setTextSize(17);

            bottomLayout.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            // INVISIBLE hides skip but keeps its space in the layout, whereas GONE would let the
            // neighbouring views shift.
            skipButton.setVisibility(View.INVISIBLE);
            continueButton.setVisibility(View.GONE);
        }

        // Both listeners are attached whatever the flag is. In the restricted layout the continue
        // button is GONE, so only confirm can be tapped.
        continueButton.setOnClickListener(new OnboardPageClickListener(this, 0));
        confirmButton.setOnClickListener(new OnboardPageClickListener(this, 1));

        // Unlike the other two listeners, the skip listener is given only its code and not this
        // activity.
        skipButton.setOnClickListener(new ActionClickListener2(2));
    }

    @Override
    public final void onDestroy()
    {
        final String TAG = MyApplication.appTag;
        super.onDestroy();
    }
}
