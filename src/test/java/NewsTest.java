import androidx.recyclerview.widget.RecyclerView;

import app.caring.ui.DateRangeFragment;
import app.caring.ui.MedicalCaringListFragment;
import app.model.LogItem;
import app.survey.SurveyWebFragment;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.main.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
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
    public void medicalCaringDateRangeFiltersTheRecords() throws Exception {
        open(R.string.menu_medicalCaring);
        MedicalCaringListFragment caring = (MedicalCaringListFragment) main.getSupportFragmentManager().findFragmentByTag("MedicalCaringFragment");
        // Pull to refresh fetches the records from the school.
        ((com.handmark.pulltorefresh.library.PullToRefreshListView) find("caring_medical_caring_list")).setRefreshing();
        settle();
        find("caring_medical_caring_list_second_tab_button").performClick();
        find("caring_medical_caring_list_filter_button").performClick();
        settle();
        DateRangeFragment range = (DateRangeFragment) main.getSupportFragmentManager().findFragmentById(R.id.frameContainer);
        // An end before the start is refused: the range screen stays.
        range.startDate = "2024-05-05";
        range.endDate = "2024-04-25";
        find("submit").performClick();
        settle();
        assertEquals(range, main.getSupportFragmentManager().findFragmentById(R.id.frameContainer));
        range.startDate = "2024-04-25";
        range.endDate = "2024-05-05";
        find("submit").performClick();
        settle();
        assertEquals(caring, main.getSupportFragmentManager().findFragmentById(R.id.frameContainer));
        assertEquals(1, caring.records.size());
        assertEquals("Headache", ((LogItem) caring.records.get(0)).statusName);
    }
}
