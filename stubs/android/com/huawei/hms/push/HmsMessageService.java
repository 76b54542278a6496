// Stand-in for Huawei Mobile Services push (com.huawei.hms.push.HmsMessageService), whose
// service needs HMS Core on the device: a plain service; whoever holds a payload or a token hands
// it to onMessageReceived / onNewToken.
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HmsMessageService extends Service {
    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
