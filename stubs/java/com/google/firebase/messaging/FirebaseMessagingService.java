package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

// Stand-in for Firebase Cloud Messaging's service base class (firebase-messaging is not served here): the push
// service hands each message it receives to onMessageReceived.
public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
