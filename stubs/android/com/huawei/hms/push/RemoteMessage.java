// Stand-in for HMS push's RemoteMessage: the data payload (a JSON string) and its notification part.
package com.huawei.hms.push;

public class RemoteMessage {
    public final String data;
    public final Notification notification;

    public RemoteMessage(String data, Notification notification) {
        this.data = data;
        this.notification = notification;
    }

    public String getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        public final String body;

        public Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
