/*
 * Shows the first-run introduction as a swipeable banner of four images, the third chosen by the
 * app language setting. Page changes go to PageChangeHandler, the next button to
 * DispatchClickListener with the banner, and the skip button to ViewClickListener. showFinalPage
 * switches the screen to its last state using views that onCreate stores in the fields, so it can
 * run only after onCreate.
 */
package com.ralravik.eclassstudent.login;

import actions.ViewClickListener;

import app.album.DispatchClickListener;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.bumptech.glide.c_2;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

import app.ToolbarActivity;

import common.PageChangeHandler;

import java.util.ArrayList;

import app.login.LoginBannerAdapter;

public class OnboardPageActivity extends ToolbarActivity {
	
	public Button skipButton;
	public Button nextButton;
    public int currentPage = 1;
    public int totalPages = 1;
    public ArrayList pageImages;
    // UI Object
    public TextView headingView, descriptionView, titleText;
    public RelativeLayout skipLayout;
    public TextView skipText;
    public LinearLayout indicatorLayout;
    public ConstraintLayout contentLayout;

    /**
     * Replaces the title with the ready text, hides the skip and content areas and the skip
     * button, shows the page indicator, and sets heading and description to the width from
     * c_2.K(280) with side margins from K(40) and top and bottom margins from K(15).
     */
    public static void showFinalPage(OnboardPageActivity activity) {
        activity.titleText.setText(activity.getResources().getString(R.string.title_text_ready));
        activity.skipLayout.setVisibility(View.GONE);
        activity.contentLayout.setVisibility(View.GONE);
        activity.indicatorLayout.setVisibility(View.VISIBLE);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(c_2.K(280, activity), ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(c_2.K(40, activity), c_2.K(15, activity), c_2.K(40, activity), c_2.K(15, activity));
        activity.headingView.setLayoutParams(lp);
        activity.descriptionView.setLayoutParams(lp);
        activity.skipButton.setVisibility(View.GONE);
    }

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Setup activity
		setContentView(R.layout.onboard_page_activity_new_ui);
		setTaskDescription(c_2.a0());
		c_2.applyLanguage(this.getApplicationContext());
		
		RelativeLayout rootLayout = (RelativeLayout)findViewById(R.id.rootLayout);
		LinearLayout skipRadioGroup = findViewById(R.id.skip_radio_group);
		skipLayout = findViewById(R.id.skip_layout);
		titleText = findViewById(R.id.title_text);
		ImageView rightSpecialImage = findViewById(R.id.special_right_image);
		ImageView leftSpecialImage = findViewById(R.id.special_left_image);
		TextView innerTextView = findViewById(R.id.inner_Text_View);
		contentLayout = findViewById(R.id.content_layout);
        skipText = findViewById(R.id.skip_text);
        CircleIndicator indicatorView = findViewById(R.id.indicatorView);
        Banner mainImageView = findViewById(R.id.banner);
        indicatorLayout = findViewById(R.id.page_indicator_layout);
        headingView = findViewById(R.id.heading_text_view);
		descriptionView = findViewById(R.id.description_text_view);
		
		nextButton = findViewById(R.id.nextbutton);
		skipButton = findViewById(R.id.skipButton);

		//Load image resources
        pageImages = new ArrayList<>();
		pageImages.add(getDrawable(R.drawable.onboard_bright_image));
		pageImages.add (getDrawable(R.drawable.logo_alpha));
        // An "en" setting picks company_logo_en, "zh_CN" picks company_logo_cn, and any other
        // value the default company_logo.
        if (c_2.languageSetting(getApplicationContext()).equals("en")) {
            pageImages.add(getDrawable(R.drawable.company_logo_en));
        } else if (c_2.languageSetting(getApplicationContext()).equals("zh_CN")) {
            pageImages.add(getDrawable(R.drawable.company_logo_cn));
        } else {
            pageImages.add(getDrawable(R.drawable.company_logo));
        }
		pageImages.add((getDrawable(R.drawable.onboard_notification)));
		
		
		// List order sets page order: bright image, alpha logo, company logo, notification image.
		LoginBannerAdapter bannerAdapter =  new LoginBannerAdapter(pageImages);

		mainImageView.setAdapter(bannerAdapter)
				.setIndicator(indicatorView, false);
        mainImageView.setIndicatorWidth(c_2.K(8, getApplicationContext()), c_2.K(8, getApplicationContext()));
        mainImageView.setIndicatorSelectedColorRes(R.color.colorPrimary);
        mainImageView.setIndicatorNormalColorRes(R.color.app_background_grey);

		mainImageView.setIndicatorSpace(c_2.K(5, getApplicationContext()));
		// Auto-looping is off and swiping is on, so pages change only through user input.
		mainImageView.isAutoLoop(false);
		mainImageView.setUserInputEnabled(true);
		mainImageView.setBannerRound(0f);
		mainImageView.addOnPageChangeListener(new PageChangeHandler(6, this, mainImageView,false));
        nextButton.setOnClickListener(new DispatchClickListener(9, this, mainImageView));
        skipButton.setOnClickListener(new ViewClickListener(21, this));

	}
	
	@Override
	public final void onDestroy() {
		String appTag = MyApplication.appTag;
		super.onDestroy();
	}
	
}
