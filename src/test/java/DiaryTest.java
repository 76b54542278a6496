import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Before;
import org.junit.Test;

/** Issue 9: the weekly diary and eHomework, on the school stand-in's diary requests (DiaryServer). */
public class DiaryTest extends AppTest {
    DiaryServer diary;

    @Before
    public void diaryServer() throws Exception {
        diary = DiaryServer.attach(server, "stubs/server/diary-data.json");
    }

    @Test
    public void weeklyDiaryListsTheSubmittedArticles() throws Exception {
        login();
        openDrawerItem("Weekly diary");
        assertNotNull(byText(current.getWindow().getDecorView(), "Charlotte's Web"));
        assertEquals("Read by teacher", ((android.widget.TextView) find("diary_article_note")).getText().toString());
    }
}
