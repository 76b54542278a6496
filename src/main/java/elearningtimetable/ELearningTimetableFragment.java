/*
 * Drawer page for the eLearning timetable. getStartUrl gives the address that buildUrl makes from
 * the "eLearningTimetable" flag. onViewCreated runs the base set-up first, then checks drawer item
 * 16 in MainActivity and puts the timetable title on the inherited toolbar.
 */
package elearningtimetable;

import android.os.Bundle;
import android.view.View;

import app.download.PiaWebFragment;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.main.MainActivity;

/** The eLearning timetable page of the drawer: PiaWebFragment started from the "eLearningTimetable" flag. */
public class ELearningTimetableFragment extends PiaWebFragment {

    @Override
    public final String getStartUrl() {
        return buildUrl("eLearningTimetable");
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((MainActivity) getActivity()).checkMenuItem(16);
        toolbar.setTitle(R.string.menu_eLearningTimetableStudentView);
    }
}
