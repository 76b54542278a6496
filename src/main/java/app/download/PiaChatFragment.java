/*
 * Chat screen built on the shared web fragment: its start page comes from the student's "PIAChat"
 * flag URL. After the base view setup, it checks menu item 45 in the host activity and sets the AI
 * chat title.
 */
package app.download;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.main.MainActivity;

@SuppressLint("SetJavaScriptEnabled")
public class PiaChatFragment extends PiaWebFragment {

    @Override
    public final String getStartUrl() {
        return buildUrl("PIAChat");
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.checkMenuItem(45);
        toolbar.setTitle(R.string.title_ai_chat);
    }
}
