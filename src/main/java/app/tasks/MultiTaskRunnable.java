/*
 * Runs one of several tasks picked by selector, reading two untyped objects whose types depend on
 * that selector. Case 2 writes bytes to a WebSocketConnection's socket, case 3 reacts to a socket
 * error in a GroupMessageFragment, case 4 fades out the home warning icon ahead of a drawable
 * change, and case 8 widens a TextView's margins by the screen's rounded corners. The default case
 * calls PayTask.pay on whatever thread invokes run, then posts a selector 23 instance to the UI
 * thread. That instance is built with the four-argument constructor, so it holds the pay result in
 * first and the paying runnable in second.
 */
package app.tasks;

import app.home.AnimationCallbackListener;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import app.groupmessage.GroupMessageFragment;
import app.groupmessage.GroupMessageManager;
import app.websocket.WebSocketConnection;

import app.home.HomeFragment;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.RoundedCorner;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;


import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;




public final class MultiTaskRunnable implements Runnable {
    public final int selector;
    /**
     * first carries the data and second the target: bytes and connection, exception and fragment,
     * drawable suffix and fragment, activity and TextView, or a payment order and fragment.
     */
    public final Object first, second;

    public MultiTaskRunnable(int i, Object obj, Object obj2) {
        this.selector = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override
    public final void run() {
        // Case 8 uses i2 as the top-corner half radius.
        int i2 = 0;
        switch (selector) {
            case 2:
                try {
                    // Holding the connection's lock keeps concurrent writes from interleaving on
                    // the stream. Write or flush failures go to the listener's onFailure, but the
                    // IllegalStateException for a missing socket is not caught and leaves run.
                    synchronized (((WebSocketConnection) second).lock) {
                        Socket socket = (Socket) ((WebSocketConnection) second).socket;
                        if (socket == null) {
                            throw new IllegalStateException("Socket not connected");
                        }
                        OutputStream outputStream = socket.getOutputStream();
                        outputStream.write((byte[]) first);
                        outputStream.flush();
                    }
                } catch (IOException e) {
                    ((WebSocketConnection) second).listener.onFailure(e);
                }
                return;
            case 3:
                GroupMessageFragment groupActivity = (GroupMessageFragment) second;
                // A destroyed fragment is skipped entirely, so no list, snackbar or socket call
                // happens after teardown.
                if (!groupActivity.destroyed) {
                    groupActivity.refreshList();
                    // The status flag lets the snackbar show only while status is still false, so
                    // repeated errors do not show it again.
                    if (!groupActivity.status) {
                        groupActivity.snackbar.show();
                        groupActivity.status = true;
                    }
                    // first must be the Exception; its toString text is what gets logged.
                    new GroupMessageManager(groupActivity.userInfo, groupActivity.app).logDeviceError(((Exception) first).toString());
                    groupActivity.socketClient.fetchMessages();
                }
                return;
            case 4:
                HomeFragment homeFragment = (HomeFragment) second;
                // The drawable name is first prefixed with "w_", so "rain" looks up drawable
                // w_rain in the activity's package. If no such resource exists the id is 0 and
                // getDrawable throws Resources.NotFoundException.
                int identifier = homeFragment.getResources().getIdentifier("w_" + ((String) first), "drawable", homeFragment.getActivity().getPackageName());
                Drawable drawable = homeFragment.getResources().getDrawable(identifier);
                ObjectAnimator objectAnimatorOfFloat = ObjectAnimator.ofFloat(homeFragment.warningIcon, "alpha", 1.0f, 0.0f);
                objectAnimatorOfFloat.setDuration(500L);
                // The listener receives this runnable and the new drawable, so the swap can follow
                // the 500 ms fade.
                objectAnimatorOfFloat.addListener(new AnimationCallbackListener(3, this, drawable));
                objectAnimatorOfFloat.start();
                return;
            case 8:
                final View view = (TextView) second;
                WindowInsetsCompat WindowInsetsCompatRootWindowInsetsCompat = ViewCompat.getRootWindowInsets(view);
                // Compat insets are converted only on API 30 and above, and otherwise the
                // activity's decor view insets serve as the fallback.
                WindowInsets rootWindowInsets = WindowInsetsCompatRootWindowInsetsCompat != null && Build.VERSION.SDK_INT >= 30 ? WindowInsetsCompatRootWindowInsetsCompat.toWindowInsets() : null;
                if (rootWindowInsets == null) {
                    // first must be a ToolbarActivity for this fallback.
                    Activity activity = (app.ToolbarActivity) first;
                    Window window = activity.getWindow();
                    if (window != null) {
                        rootWindowInsets = window.getDecorView().getRootWindowInsets();
                    }
                }
                if (rootWindowInsets != null) {
                    String tag = MyApplication.appTag;
                }
                if (rootWindowInsets == null) {
                    String tag2 = MyApplication.appTag;
                } else if (Build.VERSION.SDK_INT >= 31) {
                    RoundedCorner topLeftCorner = rootWindowInsets.getRoundedCorner(RoundedCorner.POSITION_TOP_LEFT);
                    RoundedCorner bottomLeftCorner = rootWindowInsets.getRoundedCorner(RoundedCorner.POSITION_BOTTOM_LEFT);
                    int iMax = 0;
                    int radius = 0;
                    if (topLeftCorner != null) {
                        // Each margin gains half a corner radius. For a top-left radius of 60 and
                        // a bottom-left radius of 80, left gains 30, right gains 40 and bottom
                        // gains max(30, 40) = 40; a missing corner contributes 0.
                        i2 = topLeftCorner.getRadius() / 2;
                        iMax = Math.max(0, i2);
                        String tag3 = MyApplication.appTag;
                    }
                    if (bottomLeftCorner != null) {
                        radius = bottomLeftCorner.getRadius() / 2;
                        iMax = Math.max(iMax, radius);
                        String tag4 = MyApplication.appTag;
                    }
                    if (topLeftCorner == null && bottomLeftCorner == null) {
                        String tag5 = MyApplication.appTag;
                    } else if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                        marginLayoutParams.leftMargin += i2;
                        marginLayoutParams.rightMargin += radius;
                        marginLayoutParams.bottomMargin += iMax;
                        view.setLayoutParams(marginLayoutParams);
                        String tag6 = MyApplication.appTag;
                    }
                }
                return;
            case 23:
                String tag7 = MyApplication.appTag;
                // first is the raw pay result string, and only a parsed resultStatus equal to
                // "9000" refreshes the pending payment, while every other status shows the error
                // dialog. second is the runnable that ran the pay call, and its second holds the
                // PaymentFragment.
                if (((String) new PaymentResultParser((String) first).resultStatus).equals("9000")) {
                    ((app.payment5.PaymentFragment) ((MultiTaskRunnable) second).second).refreshPendingPayment(true);
                } else {
                    app.payment5.PaymentFragment PaymentFragment = (app.payment5.PaymentFragment) ((MultiTaskRunnable) second).second;
                    PaymentFragment.showDialog(PaymentFragment.app.getString(R.string.indefinite_error_message));
                }
                return;
            default:
                app.payment5.PaymentFragment layoutMgrFragment = (app.payment5.PaymentFragment) second;
                // pay returns only once the payment flow ends, and its result string travels on to
                // case 23.
                String strPay = new PayTask(layoutMgrFragment.getActivity()).pay((String) first, true);
                // this goes into second and strPay into first, matching what case 23 reads.
                layoutMgrFragment.getActivity().runOnUiThread(new MultiTaskRunnable(23, this, strPay, false));
                return;
        }
    }

    // Overload that stores its two objects the other way round.
    public MultiTaskRunnable(int i, Object obj, Object obj2, boolean marker) {
        // The boolean is never read; it only selects this overload.
        this.selector = i;
        this.second = obj;
        this.first = obj2;
    }
}
