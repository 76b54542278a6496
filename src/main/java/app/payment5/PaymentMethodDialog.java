/*
 * Shows the payment methods as a list inside a DialogFragment built on an AlertDialog. onCreate
 * reads the amount and note maps from the arguments. onCreateDialog wraps one PaymentMethodAdapter
 * section in a PaymentMethodListAdapter and wires the cancel button and the selection callback to
 * this fragment. onCreateView makes the window transparent. The lifecycle runs onCreate first, so
 * the maps are in place before onCreateDialog uses them.
 */
package app.payment5;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.DialogLoader;
import app.ebook.ClickHandler;
import app.ekey.PaymentMethodListAdapter;
import playback2.TaggedCallback;
import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;

import java.util.HashMap;
import java.util.UUID;

public class PaymentMethodDialog extends DialogFragment {

    public MyApplication application;
    /**
     * Starts as an empty map, so the list has zero rows when the argument is absent.
     */
    public HashMap itemFeeMap;
    /**
     * Stays null when the argument is absent.
     */
    public HashMap showFeeMap;
    public DialogLoader dialogLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (MyApplication) getActivity().getApplicationContext();
        itemFeeMap = new HashMap<>();
        // Arguments must be set before the fragment is created; each map is taken only when it is
        // present under its key.
        Bundle bundle = getArguments();

        if(bundle.getSerializable("paymentItemFeeHashMap") != null)
            itemFeeMap = (HashMap) bundle.getSerializable("paymentItemFeeHashMap");

        if(bundle.getSerializable("paymentItemShowFeeHashMap") != null)
            showFeeMap = (HashMap) bundle.getSerializable("paymentItemShowFeeHashMap");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated without a parent because the dialog builder attaches the view; that is why the
        // lint warning is suppressed.
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.dialog_option_e_payment_method, null);
        AppCompatButton btn_cancel = view.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new ClickHandler(18, PaymentMethodDialog.this));

        PaymentMethodListAdapter adapter = new PaymentMethodListAdapter();
        String header = application.getString(R.string.paymentLive__paymentMethod);
        PaymentMethodAdapter paymentMethodAdapter = new PaymentMethodAdapter(header, itemFeeMap, showFeeMap);
        paymentMethodAdapter.onMethodSelected = new TaggedCallback(9, PaymentMethodDialog.this);
        // A random UUID is the section key, so each dialog registers its section under a fresh
        // tag.
        adapter.addSection(UUID.randomUUID().toString(), paymentMethodAdapter);

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        FragmentActivity activity = getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(view);
        return builder.create();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The dialog already exists here because a DialogFragment creates it before onCreateView;
        // clearing the window background leaves only the inflated layout's own background visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
