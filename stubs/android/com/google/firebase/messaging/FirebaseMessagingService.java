// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (not on the Maven registry,
// and it needs Google Play services): a plain service that receives nothing by itself.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
