package app.tasks;

import A5.TaskRunnable2;

import E0.InsetsUtils;

import N1.AnimationCallbackListener;

import Q.ViewCompatHelper;
import Q.ViewCompatState;
import Q.WindowInsetsCompat;

import S2.GroupMessageFragment;
import S2.GroupMessageManager;
import S2.GroupMessageSocketClient;

import T2.HomeFragment;

import a4.AppLifecycleTracker;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.job.JobParameters;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.ConditionVariable;
import android.os.IBinder;
import android.os.IInterface;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.RoundedCorner;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.widget.TextView;

import androidx.fragment.app.H0_2;
import androidx.recyclerview.widget.t_2;

import com.alipay.sdk.app.PayTask;
import com.alipay.tscenter.biz.rpc.report.general.DataReportService;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;
import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;

import f5.ConnectionResult;

import g5.AuthClient;

import h5.ClientConnection;
import h5.SignInHelper;

import i5.AccountAccessor;
import i5.GoogleSignInUtils;
import i5.RemoteAccountAccessor;
import i5.SignInResponse;

import j9.Subscription;
import j9.SubscriptionRegistry;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.Socket;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import app.core4.TaggedWorker;

import app.request.PendingRequest;

import uc.Continuation;

import z0.PaymentResultParser;

/**
 * Each case casts first and second to the types it expects, so a selector must always be paired
 * with matching arguments. A mismatch only shows up as a ClassCastException when run executes, not
 * when the object is built.
 */
public final class MultiTaskRunnable implements Runnable {
    public final int selector;
    public final Object first, second;


    public MultiTaskRunnable(int i, Object obj, Object obj2) {
        this.selector = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override
    public final void run() {
        // i2 is reused: case 7 uses it as the loop counter and case 8 uses it as the top-corner
        // half radius.
        int i2 = 0;
        switch (selector) {
            case 0:
                H.FontCallbackHolder textView2 = (H.FontCallbackHolder) ((A0.ImageSelectCallback) first).holder;
                if (textView2 != null) {
                    Typeface typeface = (Typeface) second;
                    textView2.onFontRetrieved(typeface);
                }
                return;
            case 1:
                ((CalendarController) first).accept(second);
                return;
            case 2:
                try {
                    // Writes and flushes while holding the session lock, so bytes from concurrent
                    // sends stay contiguous. An IOException goes to the client's onFailure. The
                    // IllegalStateException for a null socket is not caught here.
                    synchronized (((G6.SocketSession) second).lock) {
                        Socket socket = (Socket) ((G6.SocketSession) second).socket;
                        if (socket == null) {
                            throw new IllegalStateException("Socket not connected");
                        }
                        OutputStream outputStream = socket.getOutputStream();
                        outputStream.write((byte[]) first);
                        outputStream.flush();
                    }
                } catch (IOException e) {
                    ((GroupMessageSocketClient) ((G6.SocketSession) second).client).onFailure(e);
                }
                return;
            case 3:
                GroupMessageFragment groupActivity = (GroupMessageFragment) second;
                // Once the fragment is destroyed nothing runs, so a late socket failure cannot
                // touch torn-down views.
                if (!groupActivity.destroyed) {
                    groupActivity.refreshList();
                    // The loading flag limits the snackbar call to once until something resets it.
                    if (!groupActivity.loading) {
                        groupActivity.snackbar.h();
                        groupActivity.loading = true;
                    }
                    new GroupMessageManager(groupActivity.account, groupActivity.app).logDeviceError(((Exception) first).toString());
                    groupActivity.socketManager.fetchMessages();
                }
                return;
            case 4:
                HomeFragment homeFragment = (HomeFragment) second;
                // first must name an existing drawable with the "w_" prefix. For example, "rain"
                // looks up drawable w_rain.
                int identifier = homeFragment.getResources().getIdentifier("w_" + ((String) first), "drawable", homeFragment.getActivity().getPackageName());
                Drawable drawable = homeFragment.getResources().getDrawable(identifier);
                // Fades the warning icon out over 500 ms. The listener receives this runnable and
                // the new drawable.
                ObjectAnimator objectAnimatorOfFloat = ObjectAnimator.ofFloat(homeFragment.warningIcon, "alpha", 1.0f, 0.0f);
                objectAnimatorOfFloat.setDuration(500L);
                objectAnimatorOfFloat.addListener(new AnimationCallbackListener(3, this, drawable));
                objectAnimatorOfFloat.start();
                return;
            case 5:
                ((JobInfoSchedulerService) first).jobFinished((JobParameters) second, false);
                return;
            case 6:
                W3.ThreadPolicyHolder ThreadPolicyHolder = (W3.ThreadPolicyHolder) second;
                // With detectNetwork set, any network access on this thread during the wrapped
                // runnable kills the process. The policy stays on the thread after run returns.
                if (ThreadPolicyHolder.detectNetwork) {
                    StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectNetwork().penaltyDeath().build());
                }
                try {
                    ((Runnable) first).run();
                } catch (Throwable unused) {
                    ThreadPolicyHolder.owner.getClass();
                }
                return;
            case 7:
                // Continues only when first is empty or checkEntry accepts it. It then checks
                // stored entries at most 4 times, stopping as soon as the store is empty or an
                // entry is rejected. Each read holds the CoroutineIntrinsics class lock.
                if (TextUtils.isEmpty((String) first) || Y1.SimpleDecoder.checkEntry((Context) second, (String) first)) {
                    while (i2 < 4) {
                        Context context = (Context) second;
                        String string = null;
                        synchronized (Y1.CoroutineIntrinsics.class) {
                            if (context != null) {
                                Y1.JsonStringMap eventStore = Y1.CoroutineIntrinsics.loadEntries(context);
                                if (!eventStore.entries.isEmpty()) {
                                    try {
                                        string = (String) ((Map.Entry) eventStore.entries.entrySet().iterator().next()).getValue();
                                    } catch (Throwable th) {
                                        Kb.ErrorReporter.report(th);
                                    }
                                }
                            }
                        }
                        if (TextUtils.isEmpty(string)) {
                            return;
                        }
                        if (!Y1.SimpleDecoder.checkEntry((Context) second, string)) {
                            return;
                        }
                        i2++;
                    }
                }
                return;
            case 8:
                final View view = (TextView) second;
                WeakHashMap weakHashMap = ViewCompatState.tagMap;
                WindowInsetsCompat WindowInsetsCompatRootWindowInsetsCompat = ViewCompatHelper.getRootWindowInsetsCompat(view);
                // Compat root insets are only used on API 30 and up. Otherwise, or when they are
                // null, the activity window's decor view supplies them.
                WindowInsets rootWindowInsets = WindowInsetsCompatRootWindowInsetsCompat != null && Build.VERSION.SDK_INT >= 30 ? WindowInsetsCompatRootWindowInsetsCompat.toWindowInsets() : null;
                if (rootWindowInsets == null) {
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
                    RoundedCorner topLeftCorner = InsetsUtils.getTopRoundedCorner(rootWindowInsets);
                    RoundedCorner bottomLeftCorner = InsetsUtils.getBottomRoundedCorner(rootWindowInsets);
                    int iMax = 0;
                    int radius = 0;
                    if (topLeftCorner != null) {
                        // Half of each corner radius is added to the margins. The top corner goes
                        // to the left margin, the bottom corner to the right margin, and the
                        // larger of the two to the bottom margin. For example, radii 40 and 60
                        // give left +20, right +30 and bottom +30. The values are added, not
                        // assigned, so running this twice doubles the offsets.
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
            case 9:
                H0_2 diffResultHolder = (H0_2) second;
                androidx.recyclerview.widget.h_2 asyncDiffer = (androidx.recyclerview.widget.h_2) diffResultHolder.f;
                // The result is applied only while asyncDiffer.g still equals diffResultHolder.b;
                // otherwise it is dropped. The previous list is kept so it can be passed to
                // asyncDiffer.a.
                if (asyncDiffer.g == diffResultHolder.b) {
                    List list = asyncDiffer.f;
                    List listUnmodifiableList = Collections.unmodifiableList((List) diffResultHolder.d);
                    asyncDiffer.f = listUnmodifiableList;
                    asyncDiffer.e = (List) diffResultHolder.d;
                    ((t_2) first).a(asyncDiffer.a);
                    asyncDiffer.a(list, (Runnable) diffResultHolder.e);
                }
                return;
            case 10:
                AppLifecycleTracker tracker = AppLifecycleTracker.getInstance();
                // This must run on the main thread. The listener given as first is removed from
                // the view tree, so this work happens once per registration.
                n4.ThreadChecks.checkMainThread();
                tracker.firstDrawDone.set(true);
                ((app.ebook2.PageDrawListener) second).pageState.drawn = true;
                ((app.ebook2.PageDrawListener) second).pageView.getViewTreeObserver().removeOnDrawListener((app.ebook2.PageDrawListener) first);
                ((app.ebook2.PageDrawListener) second).pageState.pending.clear();
                return;
            case 11:
                ((g9.EventDispatcher) second).handler.enqueue((g9.PendingEvent) first);
                return;
            case 12:
                G7.ConnectionCoordinator coordinator = (G7.ConnectionCoordinator) second;
                // Nothing happens if no connection is registered for this key.
                ClientConnection connection = (ClientConnection) ((h5.ClientRegistry) coordinator.registry).clients.get((h5.ClientKey) coordinator.key);
                if (connection != null) {
                    ConnectionResult connectionResult = (ConnectionResult) first;
                    // An errorCode of 0 is treated as success. Any other result is passed to the
                    // connection unchanged.
                    if (connectionResult.errorCode == 0) {
                        coordinator.ready = true;
                        AuthClient gmsClient = (AuthClient) coordinator.authClient;
                        if (!gmsClient.isConnected()) {
                            try {
                                // The SecurityException is turned into ConnectionResult(10) on the
                                // connection rather than being thrown.
                                gmsClient.connectWithAccount(null, gmsClient.getRequiredScopes());
                            } catch (SecurityException unused2) {
                                gmsClient.logError("Failed to get service from broker.");
                                connection.notifyResult(new ConnectionResult(10), null);
                            }
                        } else if (coordinator.ready) {
                            AccountAccessor storedAccessor = (AccountAccessor) coordinator.accountAccessor;
                            if (storedAccessor != null) {
                                gmsClient.connectWithAccount(storedAccessor, (Set) coordinator.scopes);
                            }
                        }
                    } else {
                        connection.notifyResult(connectionResult, null);
                    }
                }
                return;
            case 13:
                C5.SignInResult signInResult = (C5.SignInResult) first;
                ConnectionResult connectionResult2 = signInResult.connectionResult;
                boolean z = connectionResult2.errorCode == 0;
                SignInHelper signInHelper = (SignInHelper) second;
                if (z) {
                    SignInResponse signInResponse = signInResult.response;
                    GoogleSignInUtils.checkSuccess(signInResponse);
                    ConnectionResult connectionResult3 = signInResponse.result;
                    if (connectionResult3.errorCode != 0) {
                        String str = String.valueOf(connectionResult3);
                        Exception exception = new Exception();
                        Log.wtf("SignInCoordinator", "Sign-in succeeded with resolve account failure: ".concat(str), exception);
                        signInHelper.resultHandler.notifyFailure(connectionResult3);
                        signInHelper.client.disconnect();
                        return;
                    }
                    G7.ConnectionCoordinator resultCoordinator = signInHelper.resultHandler;
                    IBinder iBinder = signInResponse.serviceBinder;
                    AccountAccessor iAccountAccessorAsInterface = null;
                    if (iBinder != null) {
                        int serviceVersion = i5.ServiceVersions.current;
                        // A binder in the same process returns its local object. Otherwise it is
                        // wrapped in a proxy for the same descriptor.
                        IInterface iInterfaceQueryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");
                        if (iInterfaceQueryLocalInterface instanceof AccountAccessor) {
                            iAccountAccessorAsInterface = (AccountAccessor) iInterfaceQueryLocalInterface;
                        } else {
                            iAccountAccessorAsInterface = new RemoteAccountAccessor(iBinder, "com.google.android.gms.common.internal.IAccountAccessor", 3);
                        }
                    }
                    resultCoordinator.getClass();
                    // Both an accessor and scopes are required, or the coordinator gets
                    // ConnectionResult(4). They are stored so that case 12 can connect later if
                    // the coordinator is not ready yet.
                    if (iAccountAccessorAsInterface != null && signInHelper.scopes != null) {
                        resultCoordinator.accountAccessor = iAccountAccessorAsInterface;
                        resultCoordinator.scopes = signInHelper.scopes;
                        if (resultCoordinator.ready) {
                            ((AuthClient) resultCoordinator.authClient).connectWithAccount(iAccountAccessorAsInterface, signInHelper.scopes);
                        }
                    } else {
                        Log.wtf("GoogleApiManager", "Received null response from onSignInSuccess", new Exception());
                        resultCoordinator.notifyFailure(new ConnectionResult(4));
                    }
                } else {
                    signInHelper.resultHandler.notifyFailure(connectionResult2);
                }
                // The sign-in client is disconnected on every path, and the early return above
                // does this too.
                signInHelper.client.disconnect();
                return;
            case 14:
                ConditionVariable conditionVariable = (ConditionVariable) second;
                // The condition variable is opened in finally, so a thread blocked on it is
                // released even if the task throws.
                try {
                    ((TaskRunnable2) first).run();
                    return;
                } finally {
                    conditionVariable.open();
                }
            case 15:
                io.reactivex.c_2 completableToObservable = (io.reactivex.c_2) first;
                try {
                    ((Runnable) second).run();
                    return;
                } finally {
                    completableToObservable.onComplete();
                }
            case 16:
                ((Subscription) first).cancelled = true;
                ((SubscriptionRegistry) second).subscriptions.remove((Subscription) first);
                return;
            case 17:
                RadialPickerLayout layout = (RadialPickerLayout) second;
                layout.x = true;
                // Only element 0 of the Boolean array is read.
                int degrees = layout.f = layout.b(layout.z, ((Boolean[]) first)[0].booleanValue(), false, true);
                int currentItemShowing = layout.getCurrentItemShowing();
                k8.ValueSelectedListener handler = layout.g;
                k8.TimePickerController controller = (k8.TimePickerController) handler;
                controller.onValueSelected(currentItemShowing, degrees, false);
                return;
            case 18:
                glue.MenuPopupHelper textView1 = (glue.MenuPopupHelper) second;
                n.MenuBuilder menuBuilder = ((glue.MenuPopupHelper) textView1).menu;
                n.MenuPresenter presenter;
                // The menu view is refreshed before showing. The popup is shown only while the
                // anchor is attached to a window, and a popup without a content view is neither
                // shown nor recorded.
                if (menuBuilder != null && (presenter = menuBuilder.presenter) != null) {
                    presenter.updateMenuView(menuBuilder);
                }
                View view2 = (View) textView1.anchorView;
                if (view2 != null && view2.getWindowToken() != null) {
                    glue.MenuPopup menuPopup = (glue.MenuPopup) first;
                    if (!menuPopup.isShowing()) {
                        if (menuPopup.contentView != null) {
                            menuPopup.show(0, 0, false, false);
                            textView1.popup = menuPopup;
                        }
                    } else {
                        textView1.popup = menuPopup;
                    }
                }
                // pendingPopup is cleared on every path, shown or not.
                textView1.pendingPopup = null;
                return;
            case 19:
                try {
                    // The outcome goes into a static field. On any Throwable it is replaced with a
                    // failed result whose resultCode holds the stack trace, so the field is set on
                    // both paths.
                    TaggedWorker.lastReportResult = ((DataReportService) ((TaggedWorker) second).secondary).reportData((DataReportRequest) first);
                    return;
                } catch (Throwable th2) {
                    DataReportResult dataReportResult = new DataReportResult();
                    TaggedWorker.lastReportResult = dataReportResult;
                    dataReportResult.success = false;
                    StringWriter stringWriter = new StringWriter();
                    th2.printStackTrace(new PrintWriter(stringWriter));
                    dataReportResult.resultCode = "static data rpc upload error, " + stringWriter.toString();
                    StringWriter stringWriter2 = new StringWriter();
                    th2.printStackTrace(new PrintWriter(stringWriter2));
                    String string = stringWriter2.toString();
                    return;
                }
            case 20:
                try {
                    ((s2.EncoderQueue) second).queue.put((s2.JsonEncoder) first);
                } catch (InterruptedException unused3) {
                    Thread.currentThread().interrupt();
                }
                return;
            case 21:
                PendingRequest storeObject = (PendingRequest) first;
                ((Bb.FileStorage) second).dispatch(storeObject, false);
                return;
            case 22:
                // Resumes the continuation with a failure that carries the exception given as
                // second.
                Continuation continuationWrapCompletion = Y1.CoroutineIntrinsics.getContinuation((Continuation) first);
                Exception paymentError = (Exception) second;
                continuationWrapCompletion.resumeWith(B4.ResultChecks.failure(paymentError));
                return;
            case 23:
                String tag7 = MyApplication.appTag;
                // Only a resultStatus of exactly "9000" refreshes the pending payment. Any other
                // status, including an empty one, shows the generic error dialog.
                if (((String) new PaymentResultParser((String) first).resultStatus).equals("9000")) {
                    ((app.payment5.PaymentFragment) ((MultiTaskRunnable) second).second).refreshPendingPayment(true);
                } else {
                    app.payment5.PaymentFragment PaymentFragment = (app.payment5.PaymentFragment) ((MultiTaskRunnable) second).second;
                    PaymentFragment.showDialog(PaymentFragment.app.getString(R.string.indefinite_error_message));
                }
                return;
            default:
                // The pay result is posted back through the swapped constructor. The new runnable
                // gets first = strPay and second = this runnable, so case 23 reaches the fragment
                // through second.second.
                app.payment5.PaymentFragment layoutMgrFragment = (app.payment5.PaymentFragment) second;
                String strPay = new PayTask(layoutMgrFragment.getActivity()).pay((String) first, true);
                layoutMgrFragment.getActivity().runOnUiThread(new MultiTaskRunnable(23, this, strPay, false));
                return;
        }
    }

    // Overload that stores its two objects the other way round.
    public MultiTaskRunnable(int i, Object obj, Object obj2, boolean marker) {
        // The marker flag is never read. It only picks this overload, which stores obj in second
        // and obj2 in first.
        this.selector = i;
        this.second = obj;
        this.first = obj2;
    }
}
