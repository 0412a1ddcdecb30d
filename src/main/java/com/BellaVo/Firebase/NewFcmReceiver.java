/*
 * Turns incoming Firebase data messages into one system notification that opens Home when tapped.
 * onMessageReceived checks for a data payload, wakes the screen with a timed wake lock, then
 * passes the payload and the optional notification part to sendNotification. sendNotification
 * copies body, title and type from the payload into an FCMData and builds a big-text notification
 * with a tap action. It creates the "default" channel on Android O and later, and posts the
 * notification under id 0, so each new message replaces the one before.
 */
package com.BellaVo.Firebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.BellaVo.Activity.Home;
import com.BellaVo.Model.FCMData;
import com.BellaVo.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class NewFcmReceiver extends FirebaseMessagingService{
    Intent intent;
    public static final String FCM_PARAM = "fcm_param";
    private static final String CHANNEL_NAME = "FCM";
    private static final String CHANNEL_DESC = "Firebase Cloud Messaging";
    /**
     * Counts notifications built by this service instance and is incremented before use, so the
     * first message shows number 1; it starts again at 0 whenever the service object is recreated.
     */
    private int numMessages = 0;
    private static final String TAG="tag";
    /**
     * Rebuilt from the payload on every call to sendNotification, so it holds nothing across
     * messages.
     */
    private FCMData fcmData;

    @Override
    public void onCreate() {
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        // Only messages with a non-empty data payload produce a notification; a message that
        // carries only a notification part is just logged below.
        if (message.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + message.getData());
            RemoteMessage.Notification callNotification = message.getNotification();
            Map<String,String> params=message.getData();

            Log.d("FROM",message.getFrom());

            PowerManager pm = (PowerManager)getSystemService(POWER_SERVICE);
            // FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is
            // taken; the 15000 ms timeout passed to acquire lets the system release it on its own.
            PowerManager.WakeLock mWakeLock = pm.newWakeLock
                    (PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "TAG");

            // Acquire the lock
            mWakeLock.acquire(15000);
            sendNotification(callNotification,params);

        }
        if (message.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + message.getNotification().getBody());
        }

    }

    private void sendNotification(final RemoteMessage.Notification notification,final Map<String,String> data) {

        fcmData = new FCMData();

        fcmData.setBody(data.get("body"));
        fcmData.setTitle(data.get("title"));
        fcmData.setType(data.get("type"));
        // The try stops an exception raised while logging, such as one from a missing key, from
        // ending the method before the notification is built.
        try {
            Log.e("NOTIFICATION BODY",data.get("body"));
            Log.e("NOTIFICATION TITLE",data.get("title"));
            Log.e("NOTIFICATION TYPE",data.get("type"));
        }catch (Exception e){
            e.printStackTrace();
        }

        NotificationCompat.BigTextStyle style =new NotificationCompat.BigTextStyle();
        style.bigText(fcmData.getBody());
        style.setBigContentTitle(fcmData.getTitle());
        style.setSummaryText(getResources().getString(R.string.app_name));

        Log.d("datastore",fcmData.toString());

        Bundle bundle = new Bundle();
        String fcmParam = data.get(FCM_PARAM);
        bundle.putString(FCM_PARAM, fcmParam);

        Intent intent = new Intent(this, Home.class).putExtra("notification_green", true);
        // NEW_TASK with CLEAR_TASK starts Home in a fresh task when the notification is tapped,
        // clearing activities already in that task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtras(bundle);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // extras, so a tap always opens Home with the latest message's fcm_param.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);


        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        String channelId = "default";

        // The builder's sound, lights and vibrate defaults take effect before Oreo; from Oreo on,
        // the channel's settings below govern them.
        NotificationCompat.Builder noBuilder = new NotificationCompat.Builder(this, channelId)
                .setContentTitle(fcmData.getTitle())
                .setContentText(fcmData.getBody()).setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent).setStyle(style)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.insurance)).setColor(getResources().getColor(android.R.color.transparent)).setLights(Color.RED, 1000, 300)
                .setDefaults(Notification.DEFAULT_VIBRATE).setNumber(++numMessages).setSmallIcon(R.drawable.insurance);

        // Since Android Oreo notification channel is needed.
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // On Oreo and later the channel's sound is tagged with alarm usage. Calling
        // createNotificationChannel on every message does not duplicate a channel whose id already
        // exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(CHANNEL_DESC);
            channel.setShowBadge(true);
            channel.canShowBadge();
            channel.enableLights(true);
            channel.setLightColor(Color.RED);

            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            if (alarmSound != null) {
                noBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
                AudioAttributes audioAttributes = new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_ALARM).build();
                channel.setSound(alarmSound, audioAttributes);
            }
            channel.enableVibration(true);
            channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500});
            notificationManager.createNotificationChannel(channel);
        }
        // Because the id is fixed, a new message replaces the previous notification instead of
        // stacking beside it.
        notificationManager.notify(0, noBuilder.build());//0 is the notification id
    }
}
