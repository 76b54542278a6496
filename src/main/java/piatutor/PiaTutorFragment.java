/*
 * A drawer page that shows a web view opened at the start URL built from the "PIATutor" flag; once
 * the parent has set up the view, it checks its drawer entry and sets the toolbar title.
 */
package piatutor;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import app.download.PiaWebFragment;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.main.MainActivity;

/** The PIA tutor page of the drawer: PiaWebFragment started from the "PIATutor" flag. */
@SuppressLint("SetJavaScriptEnabled")
public class PiaTutorFragment extends PiaWebFragment {

    @Override
    public final String getStartUrl() {
        return buildUrl("PIATutor");
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((MainActivity) getActivity()).checkMenuItem(47);
        toolbar.setTitle(R.string.menu_PIATutor);
    }
}
