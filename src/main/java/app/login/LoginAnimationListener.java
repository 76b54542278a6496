/*
 * Animation listener that turns the login splash into the login form. When the logo animation
 * starts, the bottom image fades out over 1.5 seconds. When it ends, the form's fields, icons and
 * text are made visible, several are faded to full opacity, the logo is given the stored animation
 * set, and the loading image is chosen.
 */
package app.login;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.login.LoginActivity;

public final class LoginAnimationListener implements Animation.AnimationListener {
    public final LoginActivity activity;
    public final AnimationSet animationSet;

    public LoginAnimationListener(LoginActivity loginActivity, AnimationSet animationSet) {
        this.activity = loginActivity;
        this.animationSet = animationSet;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        final LoginActivity activity = this.activity;
        String tag = MyApplication.appTag;
        activity.schoolNameView.setVisibility(View.VISIBLE);
        activity.emailIconView.setVisibility(View.VISIBLE);
        activity.accountIdInput.setVisibility(View.VISIBLE);
        activity.passwordInput.setVisibility(View.VISIBLE);
        activity.submitButton.setVisibility(View.VISIBLE);
        activity.titleView.setVisibility(View.VISIBLE);
        activity.termsTextView.setVisibility(View.VISIBLE);
        activity.footerTextView.setVisibility(View.VISIBLE);
        // Each fade runs over 200 ms from the view's current alpha up to 1.
        activity.footerTextView.animate().alpha(1.0f).setDuration(200L);
        activity.termsTextView.animate().alpha(1.0f).setDuration(200L);
        activity.passwordIconView.setVisibility(View.VISIBLE);
        activity.schoolIconView.setVisibility(View.VISIBLE);
        activity.forgetPasswordView.setVisibility(View.VISIBLE);
        activity.contentLayout.setVisibility(View.VISIBLE);
        activity.iconView.setVisibility(View.VISIBLE);
        activity.iconView.animate().alpha(1.0f).setDuration(200L);
        // 242 of 255 leaves the form's background about 95% opaque.
        activity.contentLayout.getBackground().setAlpha(242);
        activity.contentLayout.animate().alpha(1.0f).setDuration(200L);
        // Forget-password visibility is recomputed only when a school name is already filled in.
        if (!activity.schoolNameView.getText().toString().equals("")) {
            activity.updateForgetPasswordVisibility(activity.schoolNameView.getText().toString());
        }
        // Clearing first stops the finished animation before the stored set replaces it.
        activity.logoView.clearAnimation();
        activity.logoView.setAnimation(this.animationSet);
        // When doAnimation is true the intro image is used; otherwise the FAQ button image is
        // used.
        int imageRes = activity.doAnimation.booleanValue() ? R.drawable.faq_intro : R.drawable.faq_button;
        activity.loadingGif.setVisibility(View.VISIBLE);
        activity.loadingGif.setImageResource(imageRes);
        // With a saved account, focus moves off the school name onto the password field.
        if (activity.savedAccount != null) {
            activity.schoolNameView.clearFocus();
            activity.passwordInput.requestFocus();
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        this.activity.bottomImage.animate().alpha(0.0f).setDuration(1500L);
    }
}
