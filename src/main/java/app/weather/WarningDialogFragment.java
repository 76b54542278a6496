/*
 * Shows a dialog without a title that lists the saved weather warnings in a three-column grid,
 * with the last weather update time above the grid. Both the list and the timestamp are read only
 * from the "MyPrefsFile" preferences, so the dialog shows whatever was last stored and fetches
 * nothing itself. When the dialog is dismissed and host is set, the fragment reached through
 * host's HomeClickListener has its itemCount reset to 0.
 */
package app.weather;

import app.adapter.MultiTypeAdapter;

import app.groupmessage.CachedImageView;

import app.home.HomeClickListener;

import actions.ViewClickListener;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

public class WarningDialogFragment extends DialogFragment {

    public View rootView;
    public CachedImageView host;

    public MultiTypeAdapter warningAdapter;
    public RecyclerView recyclerView;

    public ArrayList warnings;
    public MyApplication app;

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // onCreateView uses app to open the preferences, and the fragment lifecycle runs onCreate
        // first.
        app = (MyApplication) getActivity().getApplicationContext();
    }
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestWindowFeature has to be called before the dialog gets its content, which is why
        // it is done here and not in onCreateView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.app_dialog_warning, container, false);

        RelativeLayout closeButton = (RelativeLayout) rootView.findViewById(R.id.close_credit_dialog);

        SharedPreferences prefs = app.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        // When no timestamp is stored, the text shows only the label and the colon.
        String lastUpdate = prefs.getString("WeatherLastUpdate", "");
        // A missing or empty set leaves the list empty, so the grid shows nothing. The order of
        // the warnings follows the set's iteration order, which SharedPreferences does not
        // guarantee.
        Set<String> saved = prefs.getStringSet("WeatherWarnSum", null);

        warnings = new ArrayList<>();
        if(saved != null && saved.size() > 0) {
            Iterator<String> iterator = saved.iterator();

            while (iterator.hasNext()) {
                String warning = iterator.next();
                warnings.add(warning);
            }
        }

        Context context = getContext();
        // The adapter shows the warning strings directly as its items, with the current context as
        // host.
        MultiTypeAdapter adapter = new MultiTypeAdapter(1);
        adapter.items = warnings;
        adapter.host = context;
        warningAdapter = adapter;


        TextView lastUpdateTextView = (TextView) rootView.findViewById(R.id.dialog_update_message);
        lastUpdateTextView.setText(getContext().getText(R.string.weather_last_updated) + ":" + lastUpdate);

        Button closeDialogButton = rootView.findViewById(R.id.close_dialog);
        closeDialogButton.setOnClickListener(new ViewClickListener(4, WarningDialogFragment.this));


        recyclerView = rootView.findViewById(R.id.warning_images);
        // The adapter is attached before the layout manager, and notifyDataSetChanged then draws
        // the items that were filled in above.
        recyclerView.setAdapter(warningAdapter);

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(layoutManager);
        warningAdapter.notifyDataSetChanged();
        return rootView;
    }
    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // host is only read here, so when nothing assigned it, dismissing does nothing more.
        // host.host must be a HomeClickListener, or the cast fails.
        if (this.host != null) {
            HomeClickListener dialogListener = (HomeClickListener) this.host.host;
            dialogListener.fragment.itemCount = 0;

        }

    }
}
