package L2;

// Task 1 of BackgroundTask, moved out of it unchanged: a filtered list screen's query and its
// display (FilteredListFragment, which stands in no file of the tree). No app code creates the
// task. This file is not compiled into the app (tools/left-out.txt).

import M2.FilteredListFragment;

import java.util.ArrayList;

class BackgroundTaskLibrary {
    int taskType;
    Object target;
    Object argument;

    public final Object doInBackground(Object[] params) {
        switch (taskType) {
            case 1: {
                ArrayList arrayList2 = (ArrayList) argument;
                FilteredListFragment listFragment = (FilteredListFragment) target;
                arrayList2.addAll(listFragment.dao.query(listFragment.firstFilter, listFragment.secondFilter, listFragment.thirdFilter));
                return null;
            }
        }
        return null;
    }

    public final void onPostExecute(Object obj) {
        switch (taskType) {
            // Copies the list filled in doInBackground into the fragment, then refreshes views and
            // hides the loading indicator.
            case 1: {
                FilteredListFragment listFragment = (FilteredListFragment) target;
                listFragment.items.clear();
                listFragment.items.addAll((ArrayList) argument);
                listFragment.refreshViews();
                listFragment.refreshSummary();
                listFragment.loadingIndicator.hide();
                listFragment.adapter.notifyDataSetChanged();
                return;
            }
        }
    }

    static class BackgroundTask {
        int taskType;
        Object target;
        Object argument;

        /**
         * Fixes task 1 and gives it a fresh list for the filtered query results.
         */
        public BackgroundTask(FilteredListFragment listFragment) {
            taskType = 1;
            target = listFragment;
            argument = new ArrayList();
        }
    }
}
