/*
 * Gathers thin wrappers over platform calls that need newer Android APIs: registering receivers
 * with an export flag, creating the push notification channel and setting its id on a builder, and
 * making a symbolic link. Flag 4 is Context.RECEIVER_NOT_EXPORTED, which keeps other apps from
 * sending to the receiver. Flag 2 is RECEIVER_EXPORTED, used only by registerReceiverOnContext and
 * registerReceiverOnApp.
 */
package app.background;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import androidx.fragment.app.FragmentActivity;


import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.settings.AboutEClassBarActivity;
import com.ralravik.eclassstudent.settings.SettingActionBarActivity;
import com.ralravik.eclassstudent.settings.SettingActivity;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileAttribute;

public abstract class CompatUtil {

    public static void registerFragmentStateReceiver(FragmentActivity activity, ActionReceiver receiver, IntentFilter filter) {
        activity.registerReceiver(receiver, filter, 4);
    }

    public static void registerReceiverOnContext(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        context.registerReceiver(receiver, filter, 2);
    }

    /**
     * Files.createSymbolicLink declares IOException; sneakyThrow rethrows it unchanged without a
     * throws clause, so callers get the original IOException even though this signature does not
     * declare it.
     */
    public static void createSymlink(Path link, Path target, FileAttribute[] attrs) {
        try {
            Files.createSymbolicLink(link, target, attrs);
        } catch (IOException ex) {
            throw sneakyThrow(ex);
        }
    }

    /**
     * This id must stay equal to the one createHwPushChannel uses, or notifications built with it
     * target a channel that was never created.
     */
    public static void setHwPushChannelId(Notification.Builder builder) {
        builder.setChannelId("HwPushChannelID");
    }

    public static NotificationChannel createHwPushChannel(String title) {
        // Uses default importance; the channel only takes effect once the caller passes it to
        // NotificationManager.createNotificationChannel.
        return new NotificationChannel("HwPushChannelID", title, NotificationManager.IMPORTANCE_DEFAULT);
    }

    public static void registerAboutBarReceiver(AboutEClassBarActivity act, ActionReceiver receiver, IntentFilter filter) {
        act.registerReceiver(receiver, filter, 4);
    }

    public static void registerSettingBarReceiver(SettingActionBarActivity act, ActionReceiver receiver, IntentFilter filter) {
        act.registerReceiver(receiver, filter, 4);
    }

    public static void registerSettingReceiver(SettingActivity act, ActionReceiver receiver, IntentFilter filter) {
        act.registerReceiver(receiver, filter, 4);
    }

    public static void registerReceiverOnFragment(FragmentActivity activity, ActionReceiver receiver, IntentFilter filter) {
        activity.registerReceiver(receiver, filter, 4);
    }

    public static void registerFragmentBroadcastReceiver(FragmentActivity activity, BroadcastReceiver receiver, IntentFilter filter) {
        activity.registerReceiver(receiver, filter, 4);
    }

    public static void registerReceiverOnApp(MyApplication app, BroadcastReceiver receiver, IntentFilter filter) {
        app.registerReceiver(receiver, filter, 2);
    }

    public static void registerAppActionReceiver(MyApplication app, ActionReceiver actionReceiver, IntentFilter filter) {
        app.registerReceiver(actionReceiver, filter, 4);
    }

    public static void registerAppHandlerReceiver(MyApplication app, BroadcastReceiver receiver, IntentFilter filter) {
        app.registerReceiver(receiver, filter, 4);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so it never fails at runtime; the method always
        // throws, and its return type only lets callers write throw in front of it.
        throw (T) thrown;
    }
}
