/*
 * One callback type whose methods each cast target to a different class. onImageSelected expects a
 * WeeklyDiaryEditFragment, onSelectionConfirmed a ButtonClickListener, onQueryTextChange a
 * HomeworkFragment, and onErrorResponse an EKeyFragment. None of them checks kind first, so each
 * instance must be registered only for the interface that matches its target; any other pairing
 * throws ClassCastException.
 */
package app.image;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Filterable;

import androidx.appcompat.widget.SearchView;

import app.adapter.BusEtaFragment;
import app.adapter.ButtonClickListener;
import app.adapter.SelectionCallback;
import app.homework.ArticleListFragment;
import app.homework.HomeworkFragment;
import app.homework.WeeklyDiaryEditFragment;
import app.model.ArticleAttachment;
import app.model.ImageCallback;

/**
 * Kind 24: a photo picked for the weekly diary editor joins its attachments before the add button,
 * as the cover when it is the first. Kind 25: the homework pager's search filters the page shown.
 * Kind 1: the bus search dialog of the ETA card's second stop closed; a saved stop is shown and its
 * ETAs asked for.
 */
public final class ImageSelectCallback implements ImageCallback, SelectionCallback, SearchView.OnQueryTextListener, com.android.volley.Response.ErrorListener {
    public final int kind;
    public final Object target;

    public ImageSelectCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onImageSelected(Bitmap bitmap, String data, String path) {
        WeeklyDiaryEditFragment fragment = (WeeklyDiaryEditFragment) target;
        // With a null bitmap nothing is added, even when a path is given.
        if (bitmap == null) {
            return;
        }
        // The add button sits last, so the photo goes in at size - 1. With only the button present
        // (size 1), the photo lands at index 0 with showInList 1 and becomes the cover. With size
        // 3, it goes to index 2 with showInList 0. attachmentId -1 marks it as not uploaded yet.
        int size = fragment.items.size();
        fragment.items.add(size - 1, new ArticleAttachment(fragment.studentId, -1, -1, fragment.homeworkId, 1, "", "", "",
                path, path, "", "", size == 1 ? 1 : 0, 1));
        fragment.adapter.notifyDataSetChanged();
    }

    @Override
    public void onSelectionConfirmed() {
        BusEtaFragment fragment = ((ButtonClickListener) target).fragment;
        SharedPreferences prefs = fragment.app.getSharedPreferences("MyPrefsFile", 0);
        String busCompany = prefs.getString("busCompanyTwo", "");
        // An empty busCompanyTwo means no stop is saved, so the card's views stay as they are.
        if (busCompany.length() > 0) {
            fragment.noServiceTwo.setVisibility(View.GONE);
            fragment.etaProgressTwo1.setVisibility(View.VISIBLE);
            fragment.etaProgressTwo2.setVisibility(View.VISIBLE);
            fragment.etaProgressTwo3.setVisibility(View.VISIBLE);
            fragment.etaTwoFirst.setVisibility(View.GONE);
            fragment.etaTwoSecond.setVisibility(View.GONE);
            fragment.etaTwoThird.setVisibility(View.GONE);
            // Spinners are shown and the ETA views are hidden while they are refilled with the
            // last saved values, before refreshEta asks for new ones.
            fragment.loadingTwo = Boolean.TRUE;
            fragment.etaTwoFirst.setText(prefs.getString("lastStopEtaTwo", ""));
            fragment.etaTwoSecond.setText(prefs.getString("lastStopEtaTwo_2", ""));
            fragment.etaTwoThird.setText(prefs.getString("lastStopEtaTwo_3", ""));
            fragment.routeTwo.setText(fragment.getCompanyName(busCompany) + " " + prefs.getString("busRouteTwo", ""));
            fragment.stopNameTwo.setText(prefs.getString("busStopNameTwo", ""));
            fragment.directionTwo.setText(prefs.getString("selectDirectionBusTwo", ""));
            fragment.directionTwo.setVisibility(View.VISIBLE);
            fragment.refreshEta();
        }
        // state goes back to 0 whether or not a stop was saved.
        fragment.state = 0;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        HomeworkFragment tabs = (HomeworkFragment) target;
        ((Filterable) ((ArticleListFragment) tabs.pagerAdapter.instantiateItem(tabs.viewPager, tabs.viewPager.getCurrentItem())).adapter)
                .getFilter().filter(query);
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting does nothing extra, because filtering already runs on each text change.
        return false;
    }

    /** Kind 16: the eKey check failed, so the key can be tried again. */
    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        ((app.ekey.EKeyFragment) target).pendingKeyAction = false;
    }
}
