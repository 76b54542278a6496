/*
 * Serves several home screen views with one click listener and picks its behavior from the action
 * code given to the constructor. Code 0 slides the attendance panel. Code 1 checks location
 * permission, GPS, the Bluetooth permissions and the adapter state before refreshing the eKey.
 * Code 2 opens the weather warning dialog, code 3 opens the daily challenge screen, and any other
 * code opens the bus ETA dialog. Codes 2, 3 and the default each set a separate counter on the
 * fragment from 0 to 1, so later taps open nothing until that counter is 0 again.
 */
package app.home;

import actions.DailyChallengeFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import app.adapter.BusEtaFragment;
import app.core2.TaskDispatcher;
import app.groupmessage.CachedImageView;
import app.groupmessage.MixedTaskHandler;
import app.permission.PermissionCompat;
import app.weather.WarningDialogFragment;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.bumptech.glide.c_2;
import pl.droidsonroids.gif.GifImageView;

public final class HomeClickListener implements View.OnClickListener {
    /**
     * The action code fixed when the listener is attached to a view. Codes 0 to 3 have their own
     * case, and any other value falls to the bus dialog.
     */
    public final int action;
    public final HomeFragment fragment;

    public HomeClickListener(HomeFragment homeFragment, int i) {
        this.action = i;
        this.fragment = homeFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        HomeFragment homeFragment = this.fragment;
        switch (this.action) {
            case 0:
                // If the panel is open, a tap slides it out. If it is closed, the fragment's mode
                // picks the slide-in variant: 0 gives slidePanelIn(true), 1 gives
                // slidePanelIn(false), and 2, which HomeDataLoadTask sets when there is no arrival
                // or leave data, does nothing.
                if (homeFragment.isSidePanelOpen) {
                    homeFragment.slidePanelOut(true, false);
                    return;
                }
                int currentMode = homeFragment.mode;
                if (currentMode == 0) {
                    homeFragment.slidePanelIn(true);
                    return;
                } else if (currentMode != 1) {
                    return;
                } else {
                    homeFragment.slidePanelIn(false);
                    return;
                }
            case 1:
                EKeyManager eKeyManager = homeFragment.eKeyManager;
                GifImageView gifImageView = homeFragment.eKeyGif;
                // The GIF view is given to the manager before any check, and the refresh calls
                // below receive the same view.
                eKeyManager.icon = gifImageView;
                Context context = eKeyManager.app;
                boolean locationGranted = true;
                // Without fine location permission, error dialog 1 is shown and nothing else
                // happens.
                if (PermissionCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
                    eKeyManager.showErrorDialog(1);
                    locationGranted = false;
                }
                if (locationGranted) {
                    // If GPS is off, the flow skips to checkPermissions at the end instead of
                    // touching Bluetooth.
                    if (MixedTaskHandler.isGpsEnabled(context)) {
                        // Android 12+ needs the runtime Bluetooth permissions before scanning
                        if (Build.VERSION.SDK_INT >= 31 && (PermissionCompat.checkSelfPermission(context, "android.permission.BLUETOOTH_SCAN") != PackageManager.PERMISSION_GRANTED || PermissionCompat.checkSelfPermission(context, "android.permission.BLUETOOTH_ADVERTISE") != PackageManager.PERMISSION_GRANTED || PermissionCompat.checkSelfPermission(context, "android.permission.BLUETOOTH_CONNECT") != PackageManager.PERMISSION_GRANTED)) {
                            // Request code 5 is used. The click ends here, and scanning does not
                            // start on this tap.
                            ActivityCompat.requestPermissions(eKeyManager.hostFragment, EKeyManager.bluetoothPermissions, 5);
                            return;
                        }
                        String string = MyApplication.appTag;
                        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPrefsFile", 0);
                        // The mode is read from "MyPrefsFile" and defaults to 0. With Bluetooth
                        // off, mode 0 opens the settings dialog and mode 1 calls c_2.Q and sets
                        // pendingFirst. Any other case goes on to the key refresh.
                        eKeyManager.bluetoothEnableMode = sharedPreferences.getInt("eKey_BluetoothEnableMode", 0);
                        boolean bluetoothEnabled = BluetoothAdapter.getDefaultAdapter().isEnabled();
                        int enableMode = eKeyManager.bluetoothEnableMode;
                        if (enableMode == 0 && !bluetoothEnabled) {
                            eKeyManager.showBluetoothSettingDialog();
                            return;
                        }
                        if (enableMode == 1 && !bluetoothEnabled) {
                            c_2.Q();
                            eKeyManager.pendingFirst = true;
                            eKeyManager.dialogOpen = false;
                            return;
                        } else if (eKeyManager.CurrIndex == 0) {
                            eKeyManager.startRefresh(gifImageView);
                            return;
                        } else {
                            eKeyManager.refreshKeyFromServer(gifImageView);
                            return;
                        }
                    }
                    eKeyManager.checkPermissions();
                    return;
                }
                return;
            case 2:
                // itemCount guards against opening a second warning dialog from repeated taps.
                if (homeFragment.itemCount == 0) {
                    homeFragment.itemCount = 1;
                    WarningDialogFragment warningDialogFragment = new WarningDialogFragment();
                    warningDialogFragment.host = new CachedImageView(4, this);
                    warningDialogFragment.show(homeFragment.getActivity().getSupportFragmentManager(), "WeatherWarnFragment");
                    return;
                }
                return;
            case 3:
                if (homeFragment.resumeCount == 0) {
                    homeFragment.resumeCount = 1;
                    // The challenge screen gets the account and student ids as arguments. It
                    // replaces the contents of frameContainer under the tag
                    // "iDailyChallengeFragment", and the transaction goes on the back stack, so
                    // Back returns to the home screen.
                    Fragment dailyChallengeFragment = new DailyChallengeFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("AppAccountID", homeFragment.accountId);
                    bundle.putInt("AppStudentID", homeFragment.studentId);
                    dailyChallengeFragment.setArguments(bundle);
                    FragmentManager supportFragmentManager = homeFragment.getActivity().getSupportFragmentManager();
                    supportFragmentManager.getClass();
                    FragmentTransaction backStackRecord = supportFragmentManager.beginTransaction();
                    backStackRecord.replace(R.id.frameContainer, dailyChallengeFragment, "iDailyChallengeFragment");
                    backStackRecord.addToBackStack(null);
                    backStackRecord.commit();
                    return;
                }
                return;
            default:
                if (homeFragment.retryCount == 0) {
                    homeFragment.retryCount = 1;
                    // The progress bar is hidden before the dialog opens. The dialog is kept in
                    // dataHelper so the fragment can reach it later, and setCancelable(false)
                    // stops Back and outside taps from dismissing it.
                    homeFragment.progressBar.setVisibility(View.GONE);
                    BusEtaFragment busEtaFragment = new BusEtaFragment();
                    homeFragment.dataHelper = busEtaFragment;
                    busEtaFragment.setCancelable(false);
                    Bundle args = new Bundle();
                    args.putInt("AppStudentID", homeFragment.studentId);
                    args.putInt("AppAccountID", homeFragment.accountId);
                    homeFragment.dataHelper.setArguments(args);
                    BusEtaFragment busInfoDialog = homeFragment.dataHelper;
                    TaskDispatcher taskDispatcher = new TaskDispatcher(9, this);
                    busInfoDialog.host = taskDispatcher;
                    busInfoDialog.show(homeFragment.getActivity().getSupportFragmentManager(), "BusInfoDialogFragment");
                    return;
                }
                return;
        }
    }
}
