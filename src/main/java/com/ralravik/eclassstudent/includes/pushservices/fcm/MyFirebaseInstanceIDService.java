/*
 * Extends Firebase's messaging service without overriding any callback, so inherited behavior
 * applies unchanged.
 */
package com.ralravik.eclassstudent.includes.pushservices.fcm;

import com.google.firebase.messaging.FirebaseMessagingService;

public class MyFirebaseInstanceIDService extends FirebaseMessagingService {

    /**
     * Android creates services reflectively through a public no-argument constructor.
     */
    public MyFirebaseInstanceIDService() {
    }

}
