/*
 * Shows a title-less dialog for one e-key and sends taps back to the EKeyManager that drives it.
 * onCreate reads the caller's arguments, onViewCreated binds the views and then paints them
 * through updateKeyStatus, so that method needs the view fields set first. The controller comes
 * from the parent HomeFragment in onAttach or is assigned by the caller. The dialog shares state
 * with that controller: it hands over its GIF view as the loading target, sets the inDialog flag,
 * and on dismissal clears the manager's animator and dialogOpen flag.
 */
package app.home;

import app.model.EKeyInfo;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.main.MainActivity;
import com.google.android.material.navigation.NavigationView;

import pl.droidsonroids.gif.GifImageView;

public class EKeyDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Last status painted. Only the value 1 lets the key image start a key action and lets
     * updateMessage change the message text.
     */
    public int keyStatus;
    public String room;
    public String time;
    /**
     * Picks one of two messages when the status is 2. A missing argument leaves it false.
     */
    public boolean containsValidKey;
    /**
     * Assigned in onAttach or directly by EKeyManager.showEKeyDialog. While it is null, clicks are
     * ignored and onViewCreated starts no key action.
     */
    public EKeyManager homeController;
    public ImageView refreshButton;
    public RelativeLayout rootLayout;
    public GifImageView keyGif;
    public RelativeLayout statusLayout;
    public RelativeLayout messageLayout;
    public RelativeLayout settingsLayout;
    public TextView statusText;
    public TextView messageText;
    public TextView detailText;
    public TextView titleText;

    /**
     * Returns without effect while no activity is attached, because drawables are looked up
     * through it. Status 1 shows the in-range drawable with room and time. Status 0 shows both
     * layouts with the time as given. Status 2 hides the status text and the message layout. Any
     * other value only stores the status. For example, status 1 with Time "all" shows the
     * ekey_all_time string rather than the literal.
     */
    public final void updateKeyStatus(int status, String Room, String Time) {
        if (getActivity() == null) {
            return;
        }
        this.keyStatus = status;
        if (status == 1) {
            this.keyGif.setImageDrawable(this.getActivity().getDrawable(R.drawable.ekey_main_in_range));
            this.statusText.setVisibility(View.VISIBLE);
            this.statusLayout.setVisibility(View.GONE);
            this.messageLayout.setVisibility(View.VISIBLE);
            this.statusText.setText(Room);
            // Only the exact literal "all" is swapped for the localized string. Any other value is
            // displayed unchanged.
            if (Time.equals("all")) {
                this.detailText.setText(R.string.ekey_all_time);
            } else{
                this.detailText.setText(Time);
            }
        } else if (status == 0) {
            this.statusText.setVisibility(View.VISIBLE);
            this.statusLayout.setVisibility(View.VISIBLE);
            this.messageLayout.setVisibility(View.VISIBLE);
            this.keyGif.setImageDrawable(this.getActivity().getDrawable(R.drawable.ekey_main_unchecked));
            this.statusText.setText(Room);
            this.detailText.setText(Time);
        } else if (status == 2) {
            this.statusLayout.setVisibility(View.VISIBLE);
            this.keyGif.setImageDrawable(this.getActivity().getDrawable(R.drawable.ekey_main_out_of_range));
            this.statusText.setVisibility(View.GONE);
            this.messageLayout.setVisibility(View.GONE);
            // The containsValidKey argument chooses the text: the no-door-nearby message when a
            // valid key exists, otherwise the no-valid-key message.
            if (containsValidKey) {
                this.messageText.setText(this.getResources().getString(R.string.ekey_no_door_nearby));
            } else{
                this.messageText.setText(this.getResources().getString(R.string.ekey_no_valid_key));
            }
        }
    }

    /**
     * Acts only when the status is 1: it reveals the status layout and replaces the message with
     * the tap-to-open text. In any other state the call does nothing.
     */
    public final void updateMessage() {
        if (this.keyStatus == 1) {
            this.statusLayout.setVisibility(View.VISIBLE);
            this.messageText.setText(this.getActivity().getApplicationContext().getResources().getString(R.string.ekey_tap_to_open));
        }
    }

    @Override
    public final android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ekey_home_dialog, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, so the stored status, the strings and
        // the controller reference survive.
        this.setRetainInstance(true);
        BaseBundle args = this.getArguments();
        if (args != null) {
            // A missing KeyStatus reads as 0 and missing strings read as null, so the unchecked
            // layout is painted by default.
            this.keyStatus = args.getInt("KeyStatus");
            this.room = args.getString("Room");
            this.time = args.getString("Time");
            this.containsValidKey = args.getBoolean("IsContainValidKey", false);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Requests a window without a title bar, so only the inflated layout is visible.
        dialog.requestWindowFeature(STYLE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onViewCreated(android.view.View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.rootLayout = view.findViewById(R.id.ekeyAnimation);
        this.titleText = view.findViewById(R.id.title);
        this.refreshButton = view.findViewById(R.id.refreshIcon);
        this.keyGif = view.findViewById(R.id.ekeyImg);
        this.statusText = view.findViewById(R.id.status);
        this.statusLayout = view.findViewById(R.id.layout1);
        ImageView closeButton = view.findViewById(R.id.ekeyClose);
        this.messageText = view.findViewById(R.id.message);
        this.messageLayout = view.findViewById(R.id.layout2);
        this.detailText = view.findViewById(R.id.detail);
        this.settingsLayout = view.findViewById(R.id.buttonSettings);

        // This fragment handles all three clicks itself, and onClick tells them apart by view id.
        this.refreshButton.setOnClickListener(this);
        this.keyGif.setOnClickListener(this);
        this.settingsLayout.setOnClickListener(this);
        // Paints the state taken from the arguments. This has to run after the lookups above,
        // because updateKeyStatus writes to those views.
        this.updateKeyStatus(this.keyStatus, this.room, this.time);

        EKeyManager homeFragment = this.homeController;
        if (homeFragment != null) {
            GifImageView gifView = this.keyGif;
            String TAG = MyApplication.appTag;
            // Makes the dialog's GIF the manager's loading target. Setting inDialog makes the
            // following onKeyAction of type 1 connect over Bluetooth directly when CurrIndex is 0,
            // instead of sending a server check.
            homeFragment.loadingGif = gifView;
            homeFragment.inDialog = true;
            EKeyInfo ekeyItem = homeFragment.currentKey;
            if (ekeyItem != null) {
                // The action starts only if the manager already holds a selected key.
                homeFragment.onKeyAction(1, gifView, ekeyItem, true);
            }
        }
    }

    /**
     * Nulling the animator forces the next startRotation to build a fresh one. Clearing dialogOpen
     * makes onResume refresh keys again rather than spin the dialog's icon.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        String TAG = MyApplication.appTag;
        EKeyManager homeFragment = this.homeController;
        homeFragment.rotateAnimator = null;
        homeFragment.dialogOpen = false;
    }

    @Override
    public void onClick(android.view.View view) {
        EKeyManager homeFragment = this.homeController;
        if (homeFragment == null) {
            return;
        }
        int id = view.getId();
        // Stores the button as the manager's icon. refresh=true makes startRotation tint the
        // dialog background and show its title while the scan runs.
        if (id == R.id.refreshIcon) {
            this.homeController.icon = this.refreshButton;
            this.homeController.startRotation(this.refreshButton, true);
        } else if (id == R.id.ekeyImg) {
            // Clearing inDialog sends this tap down the server-check route in onKeyAction rather
            // than the direct Bluetooth route.
            if (this.keyStatus == 1) {
                homeFragment.loadingGif = this.keyGif;
                homeFragment.inDialog = false;
                EKeyInfo ekeyItem = homeFragment.currentKey;
                if (ekeyItem != null) {
                    this.homeController.onKeyAction(1, this.keyGif, ekeyItem, true);
                }
            }
        } else if (id == R.id.buttonSettings) {
            // Dismisses the dialog through the manager's reference. Then, if a host activity
            // exists, it selects the eKey menu item as though it had been picked in the navigation
            // drawer.
            homeFragment.ekeyDialog.dismiss();
            MainActivity activity = (MainActivity) homeFragment.hostFragment;
            if (activity != null) {
                activity.onNavigationItemSelected(((NavigationView) activity.findViewById(R.id.navigationView)).getMenu().findItem(R.id.eKey));
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        String TAG = MyApplication.appTag;
        // The controller is taken only when the parent is a HomeFragment. Otherwise any value
        // assigned earlier is kept.
        Fragment fragment = this.getParentFragment();
        if (fragment instanceof HomeFragment) {
            HomeFragment homeFragment = (HomeFragment) fragment;
            this.homeController = homeFragment.eKeyManager;
        }
    }
}
