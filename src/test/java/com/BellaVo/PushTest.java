/*
 * Builds the push receiver service under Robolectric, hands it one data message, then reads back
 * what the notification manager holds. The posted notification's title and text must come from the
 * message data. The intent saved inside its content PendingIntent must open Home with the flag
 * extra set and the FCM_PARAM value passed through unchanged.
 */
package com.BellaVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.BellaVo.Activity.Home;
import com.BellaVo.Firebase.NewFcmReceiver;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

// a push message with data posts its notification, whose tap opens Home
public class PushTest extends AppTest {

    @Test
    public void pushMessagePostsANotificationThatOpensHome() {
        // create() runs the service's onCreate, so onMessageReceived works on a fully set-up
        // instance rather than a bare object.
        NewFcmReceiver service = Robolectric.buildService(NewFcmReceiver.class).create().get();
        service.onMessageReceived(new RemoteMessage("sender", Map.of("title", "Cashback", "body", "Get 2% back on DTH today",
                "type", "offer", NewFcmReceiver.FCM_PARAM, "offers"), null));

        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Looks the notification up by id 0 with no tag, so the service is expected to post under
        // that id.
        Notification posted = shadowOf(nm).getNotification(0);
        assertEquals("Cashback", shadowOf(posted).getContentTitle().toString());
        assertEquals("Get 2% back on DTH today", shadowOf(posted).getContentText().toString());
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(Home.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra("notification_green", false));
        assertEquals("offers", tap.getStringExtra(NewFcmReceiver.FCM_PARAM));
    }
}
