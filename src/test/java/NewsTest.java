import androidx.recyclerview.widget.RecyclerView;

import actions.DailyChallengeFragment;
import app.survey.SurveyWebFragment;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.main.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7: school news, eNotice, eSurvey, medical caring and daily challenge screens. */
public class NewsTest extends AppTest {
    MainActivity main;

    /** Start, log in as s1001 and open a drawer entry. */
    void open(int title) throws Exception {
        main = login();
        openDrawerItem(main.getString(title));
    }

    @Test
    public void surveyListOpensTheSurveysPage() throws Exception {
        open(R.string.menu_ESurvey);
        RecyclerView list = (RecyclerView) find("survey_list");
        list.getChildAt(0).performClick();
        settle();
        SurveyWebFragment page = (SurveyWebFragment) main.getSupportFragmentManager().findFragmentByTag("ESurveyWebViewFragment");
        assertTrue(shadowOf(page.webView).getLastLoadedUrl().contains("/news/surveys/1001/0?x=1&parLang="));
    }

    @Test
    public void dailyChallengeOpensFromTheHomeScreen() throws Exception {
        main = login();
        find("home_daily_web_view").performClick();
        settle();
        DailyChallengeFragment challenge = (DailyChallengeFragment) main.getSupportFragmentManager().findFragmentByTag("iDailyChallengeFragment");
        assertTrue(shadowOf(challenge.webView).getLastLoadedUrl().startsWith("https://challenge.school.example/daily.php?mode=app&parLang="));
    }
}
