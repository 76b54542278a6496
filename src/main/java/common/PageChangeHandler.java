package common;

import com.ralravik.eclassstudent.login.OnboardPageActivity;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnPageChangeListener;

/**
 * A banner page listener in several roles, picked by kind. Kind 6: the onboarding pager counts
 * the pages seen up to the one shown, which its next button goes on from.
 */
public final class PageChangeHandler implements OnPageChangeListener {
    public final int kind;
    public final Object target;
    public final Banner banner;
    public final boolean flag;

    public PageChangeHandler(int kind, Object target, Banner banner, boolean flag) {
        this.kind = kind;
        this.target = target;
        this.banner = banner;
        this.flag = flag;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        if (kind == 6) {
            ((OnboardPageActivity) target).totalPages = position + 1;
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }
}
