package app.homework;

import android.os.AsyncTask;

/**
 * Reloads the weekly diary lists after the editor closes unsubmitted: the pager's
 * getItemPosition runs each page's HomeworkLoadTask from the local store (mode 1).
 */
public final class WeeklyDiaryLoadTask extends AsyncTask<Void, Void, Void> {
    public final WeeklyDiaryFragment fragment;
    public final int mode;

    public WeeklyDiaryLoadTask(WeeklyDiaryFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {
        fragment.pagerAdapter.notifyDataSetChanged();
    }
}
