/*
 * Loads data for an ArticleListFragment on a background thread in one of two modes. Mode 0 sends a
 * request carrying the account's session ID, decrypts the reply and overwrites the student's
 * stored homework, article and attachment data, then returns a Boolean. Any other mode reads
 * stored homework rows for the fragment's page status and returns that list. onPostExecute runs on
 * the main thread and casts the result by the same mode, so both halves must stay in step.
 */
package app.homework;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;

import android.os.AsyncTask;
import android.view.View;

import androidx.fragment.app.Fragment;

import cz.msebera.android.httpclient.client.ClientProtocolException;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ArticleLoadTask extends AsyncTask<Void, Void, Object> {

    /**
     * Its helpers and IDs are read in the background and its views afterwards, so its onCreate and
     * onCreateView must have run before execute.
     */
    public final ArticleListFragment fragment;

    public final int mode;

    public ArticleLoadTask(ArticleListFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final Object doInBackground(Void... values) {
        switch (mode) {
            case 0:
                // fetch new data from the server and store it
                Boolean success = Boolean.TRUE;
                String sessionKey = MyApplication.getSessionId(fragment.accountId, fragment.app);
                JSONObject request = fragment.client.buildWeeklyDiaryRequest(fragment.api, fragment.settings, sessionKey);
                try {
                    // The reply goes through decryptResponse before any key is read, so Result is
                    // looked up in the decrypted object.
                    JSONObject response = com.bumptech.glide.c_2.postJson(fragment.config.serverUrl + "eclassappapi/index.php", request);
                    JSONObject result = fragment.api.decryptResponse(response);
                    // getJSONObject and getJSONArray throw JSONException on a missing key, which
                    // jumps to the catch and returns FALSE.
                    JSONArray homeworkArray = result.getJSONObject("Result").getJSONArray("HomeworkList");
                    ArrayList homeworks = fragment.parser.parseHomeworkList(fragment.studentId, homeworkArray);
                    if (!homeworks.isEmpty()) {
                        // Homework is written before the Article array is read, so a reply without
                        // Article still saves the new homework but skips the article and
                        // attachment writes.
                        fragment.storage.replaceHomeworks(fragment.studentId, homeworks);
                    } else {
                        fragment.storage.replaceHomeworks(fragment.studentId, new ArrayList<>());
                    }
                    JSONArray articleArray = result.getJSONObject("Result").getJSONArray("Article");
                    // parseArticles returns a two-slot array: index 0 goes to replaceArticles and
                    // index 1 to replaceAttachments.
                    Object[] parsed = fragment.parser.parseArticles(fragment.studentId, articleArray);
                    ArrayList articles = (ArrayList) parsed[0];
                    ArrayList articleItems = (ArrayList) parsed[1];
                    if (!articles.isEmpty()) {
                        fragment.storage.replaceArticles(fragment.studentId, articles);
                    } else {
                        fragment.storage.replaceArticles(fragment.studentId, new ArrayList<>());
                    }
                    if (!articleItems.isEmpty()) {
                        fragment.storage.replaceAttachments(fragment.studentId, articleItems);
                    } else {
                        fragment.storage.replaceAttachments(fragment.studentId, new ArrayList<>());
                    }
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    success = Boolean.FALSE;
                } catch (IOException e) {
                    e.printStackTrace();
                    success = Boolean.FALSE;
                } catch (JSONException e) {
                    e.printStackTrace();
                    success = Boolean.FALSE;
                }
                // In this mode the Boolean is the only thing onPostExecute receives.
                return success;
            default:
                // directly get data from local db and refresh listview
                switch (fragment.pageStatus) {
                    case 0:
                        return fragment.storage.getHomeworks(fragment.studentId, "1");
                    case 1:
                        return fragment.storage.getHomeworks(fragment.studentId, "2");
                }
                return new ArrayList<>();
        }
    }

    @Override
    public final void onPostExecute(Object value) {
        switch (mode) {
            case 0:
                Boolean result = (Boolean) value;
                super.onPostExecute(result);
                // The parent is looked up at completion; if it is null or of another type,
                // instanceof fails and nothing is notified.
                Fragment parent = fragment.getParentFragment();
                // if still under HomeworkFragment, refresh its pager
                if (parent instanceof HomeworkFragment) {
                    ((HomeworkFragment) parent).pagerAdapter.notifyDataSetChanged();
                }
                break;
            default:
                ArrayList items = (ArrayList) value;
                super.onPostExecute(items);
                // The fragment's list and the adapter's originalItems are both refilled from the
                // same result, so PageChangeListener can later restore a filtered view by
                // comparing sizes.
                fragment.items.clear();
                fragment.items.addAll(items);
                ArrayList origRecords = fragment.adapter.originalItems;
                origRecords.clear();
                origRecords.addAll(items);
                fragment.adapter.notifyDataSetChanged();
                fragment.refreshLayout.setRefreshing(false);
                // Checking the footer count keeps repeated loads from stacking footers; the empty
                // message lives inside that footer.
                if (fragment.listView.getFooterViewsCount() == 0) {
                    //add footer view
                    fragment.listView.addFooterView(fragment.footerView, null, false);
                }


                View emptyView = fragment.footerView.findViewById(R.id.diary_empty_view);
                //show the message if empty
                if (fragment.items.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
        }
    }
}
