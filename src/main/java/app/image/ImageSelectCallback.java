package app.image;

import android.graphics.Bitmap;
import android.widget.Filterable;

import androidx.appcompat.widget.SearchView;

import app.homework.ArticleListFragment;
import app.homework.HomeworkFragment;
import app.homework.WeeklyDiaryEditFragment;
import app.model.ArticleAttachment;
import app.model.ImageCallback;

/**
 * Kind 24: a photo picked for the weekly diary editor joins its attachments before the add button,
 * as the cover when it is the first. Kind 25: the homework pager's search filters the page shown.
 */
public final class ImageSelectCallback implements ImageCallback, SearchView.OnQueryTextListener, com.android.volley.Response.ErrorListener {
    public final int kind;
    public final Object target;

    public ImageSelectCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onImageSelected(Bitmap bitmap, String data, String path) {
        WeeklyDiaryEditFragment fragment = (WeeklyDiaryEditFragment) target;
        if (bitmap == null) {
            return;
        }
        int size = fragment.items.size();
        fragment.items.add(size - 1, new ArticleAttachment(fragment.studentId, -1, -1, fragment.homeworkId, 1, "", "", "",
                path, path, "", "", size == 1 ? 1 : 0, 1));
        fragment.adapter.notifyDataSetChanged();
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
        return false;
    }

    /** Kind 16: the eKey check failed, so the key can be tried again. */
    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        ((app.ekey.EKeyFragment) target).pendingKeyAction = false;
    }
}
