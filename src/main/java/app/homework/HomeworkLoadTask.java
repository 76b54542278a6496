/*
 * Background loader for HomeworkListFragment with two modes, parallel to ArticleLoadTask. Mode 0
 * sends a request carrying the account's session ID, decrypts the reply and overwrites the
 * student's stored homework, article and attachment data, then returns a Boolean. Any other mode
 * reads stored article rows for the fragment's page status and returns them. On the main thread,
 * onPostExecute casts the result by the same mode: mode 0 ends the refresh spinner and may notify
 * the parent pager, and the other mode refills the list and the footer.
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

public final class HomeworkLoadTask extends AsyncTask<Void, Void, Object> {

    /**
     * onCreate and onCreateView must have finished before execute, since the helpers, the adapter
     * and the refresh layout are all reached through this field.
     */
    public final HomeworkListFragment fragment;

    /**
     * 0 is the server fetch; any other value is a local read.
     */
    public final int mode;

    public HomeworkLoadTask(HomeworkListFragment fragment, int mode) {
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
                    JSONObject response = com.bumptech.glide.c_2.postJson(fragment.dir.serverUrl + "eclassappapi/index.php", request);
                    // Keys are read from the decrypted object, not from the raw reply.
                    JSONObject result = fragment.api.decryptResponse(response);
                    // A missing Result or HomeworkList key throws JSONException here, before
                    // anything is stored.
                    JSONArray homeworkArray = result.getJSONObject("Result").getJSONArray("HomeworkList");
                    ArrayList homeworks = fragment.parser.parseHomeworkList(fragment.studentId, homeworkArray);
                    if (!homeworks.isEmpty()) {
                        fragment.storage.replaceHomeworks(fragment.studentId, homeworks);
                    } else {
                        fragment.storage.replaceHomeworks(fragment.studentId, new ArrayList<>());
                    }
                    // Homework is already stored when this lookup runs, so a missing Article key
                    // leaves the new homework in place and skips both later writes.
                    JSONArray articleArray = result.getJSONObject("Result").getJSONArray("Article");
                    Object[] parsed = fragment.parser.parseArticles(fragment.studentId, articleArray);
                    // Slot 0 of the parse result feeds replaceArticles and slot 1 feeds
                    // replaceAttachments.
                    ArrayList articles = (ArrayList) parsed[0];
                    ArrayList articleItems = (ArrayList) parsed[1];
                    if (!articles.isEmpty()) {
                        fragment.storage.replaceArticles(fragment.studentId, articles);
                    } else {
                        fragment.storage.replaceArticles(fragment.studentId, new ArrayList<>());
                    }
                    // As with the other two, an empty parse still calls the replace method, with a
                    // new empty list.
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
                }
                return success;
            default:
                // directly get data from local db and refresh listview
                switch (fragment.pageStatus) {
                    case 0:
                        return fragment.storage.getArticles(fragment.studentId, "1");
                    case 1:
                        return fragment.storage.getArticles(fragment.studentId, "2");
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
                // Stopped before the result is checked, so the spinner ends on failure too.
                fragment.refreshLayout.setRefreshing(false);
                // Besides ending the spinner, mode 0 touches only the parent's pager adapter, and
                // only after a successful fetch.
                if (result) {
                    Fragment parent = fragment.getParentFragment();
                    // if still under WeeklyDiaryFragment, refresh its pager
                    if (parent instanceof WeeklyDiaryFragment) {
                        ((WeeklyDiaryFragment) parent).pagerAdapter.notifyDataSetChanged();
                    }
                }
                break;
            default:
                ArrayList items = (ArrayList) value;
                super.onPostExecute(items);
                // fragment.items and the adapter's originalItems both receive the new rows;
                // PageChangeListener copies originalItems back after a search.
                fragment.items.clear();
                fragment.items.addAll(items);
                ArrayList origRecords = fragment.adapter.originalItems;
                origRecords.clear();
                origRecords.addAll(items);
                fragment.adapter.notifyDataSetChanged();
                fragment.refreshLayout.setRefreshing(false);
                // Only the first local load adds the footer; later loads find it already present.
                if (fragment.listView.getFooterViewsCount() == 0) {
                    fragment.listView.addFooterView(fragment.footerView, null, false);
                }
                // The empty message sits in the footer, so it can show only after the footer is
                // attached above.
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
