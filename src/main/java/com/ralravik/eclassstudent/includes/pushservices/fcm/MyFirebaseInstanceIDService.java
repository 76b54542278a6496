package com.ralravik.eclassstudent.includes.pushservices.fcm;

import c.f.b.m.r;

/**
 * Declares no members of its own; all behaviour comes from the superclass.
 */
public class MyFirebaseInstanceIDService extends r {

    public MyFirebaseInstanceIDService() {
    }

}
