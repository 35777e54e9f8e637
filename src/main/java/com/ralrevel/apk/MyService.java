/*
 * Keeps a foreground service polling the server's admin endpoint and turns newly seen items into
 * system notifications. onStartCommand starts a poll through startJob, and each outcome of a poll
 * (a handled reply, an empty data array, a result other than 1, or an exception) ends in
 * finishJob. finishJob schedules the next startJob five seconds later on the shared handler, so
 * the chain keeps itself going. New items are found by comparing each returned id with the last id
 * stored under a per-kind key, then appended to a stored JSON array and shown through
 * showNotifications. onDestroy clears the handler and sends a broadcast to Restarter.
 */
package com.ralrevel.apk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.ralrevel.apk.modul.Initialize;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyService extends Service {
    /**
     * The request that is currently in flight. Each startJob replaces it, and it is cancelled in
     * onDestroy and when a reply fails to parse.
     */
    Ajax ajax;
    NotificationCompat.MessagingStyle messagingStyle;
    NotificationManager notificationManager;
    NotificationManagerCompat notificationManagerCompat;
    private String myServiceTitle = "Data Paito";
    String TAG = "MyService";
    /**
     * Used as both the notification id and its badge number. Nothing here changes it, so each new
     * notification takes the place of the one posted before it.
     */
    int notificationId = 0;
    /**
     * Created on the thread that constructs the service. finishJob and restartService both post to
     * it, and onDestroy clears every pending callback at once.
     */
    Handler handler = new Handler();

    @Override
    public void onCreate() {
        super.onCreate();
        // From Android O the ongoing notification gets its own silent channel; on older versions
        // a bare Notification is passed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            startMyOwnForeground();
        }else{
            // The foreground id differs from the 2 used in startMyOwnForeground, but both calls
            // make the service a foreground service.
            startForeground(1,new Notification());
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * Each start command begins a new poll at once. START_STICKY asks the system to recreate the
     * service after killing it, and onStartCommand then runs again, possibly with a null intent.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        startJob();
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // Sends an implicit broadcast with this action when the app's task is removed from
        // recents.
        sendBroadcast(new Intent("com.android.ServiceStopped"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG,"OnDestroy");
        // The polling chain stops here; the restarted service begins a new one.
        handler.removeCallbacksAndMessages(null);
        if (ajax != null) {
            ajax.cancel(true);
        }
        // Explicit broadcast to Restarter, sent only after the pending polls and the request have
        // been cleared, so the ending instance leaves nothing scheduled.
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("restartservice");
        broadcastIntent.setClass(this, Restarter.class);
        this.sendBroadcast(broadcastIntent);
    }

    /**
     * Builds an IMPORTANCE_NONE channel and an ongoing, minimum-priority notification, keeping the
     * notification required for a foreground service on Android O and later as quiet as possible.
     * Creating a channel that already exists is allowed, so this can run on every onCreate.
     */
    private void startMyOwnForeground(){
        String NOTIFICATION_CHANNEL_ID = "com.hometogel";
        String channelName = "Background Service";
        NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_NONE);
        chan.setLightColor(Color.BLUE);
        chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(chan);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        Notification notification = notificationBuilder.setOngoing(true)
                .setContentTitle("App is running in background")
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setCategory(Notification.CATEGORY_SERVICE)
                .build();
        startForeground(2, notification);
    }

    /**
     * Schedules one startJob after 2000 ms on the shared handler, so onDestroy cancels it along
     * with the regular polls.
     */
    public void restartService(){
        handler.postDelayed(new Runnable(){
            @Override
            public void run() {
                startJob();
            }
        }, 2000);
    }

    /**
     * POSTs the body [{"notif":"1"}] to Initialize.ip_server + "admin/". The listener expects an
     * array whose first object holds result, msg, data and pasaran.
     */
    void startJob(){
        try{
            final String url    = Initialize.ip_server+"admin/";
            JSONArray param    = new JSONArray();
            JSONObject dataParam = new JSONObject();
            dataParam.put("notif","1");
            param.put(dataParam);
            Ajax.TaskListener taskListener = new Ajax.TaskListener() {
                @Override
                public void onFinished(JSONArray result) {
                    try{
                        int resultInt = result.getJSONObject(0).getInt("result");
                        String pesan 	= result.getJSONObject(0).getString("msg");
                        // Only result == 1 with a non-empty data array leads to the notification
                        // checks; every other answer just waits for the next poll.
                        if(resultInt==1){
                            if(result.getJSONObject(0).getJSONArray("data").length()>0){
                                JSONObject data = result.getJSONObject(0).getJSONArray("data").getJSONObject(0);
                                checkNotifData(data);
                                // An empty pasaran array throws here, after the data check ran.
                                JSONObject pasaran = result.getJSONObject(0).getJSONArray("pasaran").getJSONObject(0);
                                checkNotifPasaran(pasaran);
                                finishJob();
                            }else{
                                finishJob();
                            }
                        }else{
                            finishJob();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        // A malformed reply (a missing key, a wrong type or an empty array) lands
                        // here. The request is cancelled and polling goes on after the usual
                        // delay.
                        ajax.cancel(true);
                        finishJob();
                    }
                }
            };

            ajax = new Ajax(url,"POST",param,taskListener);
            ajax.execute();
        }catch (Exception e){
            // A failure while building or starting the request still schedules the next poll, so a
            // single error does not end the chain.
            e.printStackTrace();
            finishJob();
        }
    }

    /**
     * Sets a fixed 5000 ms gap between the end of one poll and the start of the next. Because the
     * next request is scheduled only after a reply or failure, requests from one chain do not
     * overlap.
     */
    void finishJob(){
        handler.postDelayed(new Runnable(){
            @Override
            public void run() {
                startJob();
            }
        }, 5000);
    }

    /**
     * Shows the item only if its id is greater than the one stored under lastNotifID, which starts
     * at -1, so any id of 0 or more counts as new on the first run. Example: stored 7 and a
     * received id of 8 append the item to dataNotification, post a notification that opens
     * MainActivity, and store 8. A later reply carrying id 8 or 5 is then ignored.
     */
    void checkNotifData(JSONObject myData){
        try{
            int lastnotifID = -1;
            if(Initialize.isStorageExist(getBaseContext(),"lastNotifID")){
                lastnotifID = Integer.parseInt(Initialize.getStorage(getBaseContext(),"lastNotifID"));
            }else{
                Initialize.setStorage(getBaseContext(),"lastNotifID",String.valueOf(-1));
            }

            int id = myData.getInt("id");
            String title = myData.getString("title");
            String content = myData.getString("content");
            String DateNotif = myData.getString("date_saved");
            if(id>lastnotifID){
                JSONArray dataNotif = new JSONArray();
                if(Initialize.isStorageExist(getBaseContext(),"dataNotification")){
                    dataNotif   = new JSONArray(Initialize.getStorage(getBaseContext(),"dataNotification"));
                }
                // Status 0 marks the item unread. NotificationActivity highlights rows with status
                // 0 and sets every stored item to status 1 when it is destroyed.
                myData.put("status",0);
                myData.put("isShown",false);
                dataNotif.put(myData);
                Initialize.setStorage(getBaseContext(),"dataNotification",dataNotif.toString());
                Intent intent = new Intent(getBaseContext(), MainActivity.class);
                showNotifications(title,content,intent);
                // The stored id moves forward only after the notification is posted. If an earlier
                // step throws, the catch below logs it and the same item is tried again on the
                // next poll.
                Initialize.setStorage(getBaseContext(),"lastNotifID",String.valueOf(id));
            }
        }catch (Exception e){
            Log.d(TAG,e.getMessage());
        }

    }

    /**
     * Follows the same steps as checkNotifData but uses its own keys, lastNotifIDPasaran and
     * dataNotificationPasaran, so the two id sequences are tracked separately.
     */
    void checkNotifPasaran(JSONObject myData){
        try{
            int lastnotifID = -1;
            if(Initialize.isStorageExist(getBaseContext(),"lastNotifIDPasaran")){
                lastnotifID = Integer.parseInt(Initialize.getStorage(getBaseContext(),"lastNotifIDPasaran"));
            }else{
                Initialize.setStorage(getBaseContext(),"lastNotifIDPasaran",String.valueOf(-1));
            }

            int id = myData.getInt("id");
            String title = myData.getString("title");
            String content = myData.getString("content");
            String DateNotif = myData.getString("date_saved");
            if(id>lastnotifID){
                JSONArray dataNotif = new JSONArray();
                if(Initialize.isStorageExist(getBaseContext(),"dataNotificationPasaran")){
                    dataNotif   = new JSONArray(Initialize.getStorage(getBaseContext(),"dataNotificationPasaran"));
                }
                myData.put("status",0);
                myData.put("isShown",false);
                dataNotif.put(myData);
                Initialize.setStorage(getBaseContext(),"dataNotificationPasaran",dataNotif.toString());
                Intent intent = new Intent(getBaseContext(), MainActivity.class);
                showNotifications(title,content,intent);
                Initialize.setStorage(getBaseContext(),"lastNotifIDPasaran",String.valueOf(id));
            }
        }catch (Exception e){
            Log.d(TAG,e.getMessage());
        }

    }

    /**
     * Posts a high-priority, auto-cancelling notification whose tap opens the given intent through
     * a PendingIntent with request code 0. On Android O and later, a high-importance channel keyed
     * by the package name is created on every call and the builder is bound to it. Older versions
     * use the builder without a channel.
     */
    void showNotifications(String title, String content,Intent intent){
        String CHANNEL_ID = getPackageName();
        String CHANNEL_NAME = myServiceTitle;
        // The managers are fetched on first use and kept in fields for later calls.
        if (notificationManagerCompat == null) {
            notificationManagerCompat = NotificationManagerCompat.from(this);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(this,CHANNEL_ID);
            // Create channel to show notifications.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,CHANNEL_NAME,NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription(content);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.setShowBadge(true);
            channel.enableVibration(true);
            // Durations in milliseconds, alternating between off and on, starting with an off
            // period.
            channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

            if (notificationManager == null) {
                notificationManager = getSystemService(NotificationManager.class);
            }
            notificationManager.createNotificationChannel(channel);
        }

        builder
                .setContentTitle(title)
                .setSmallIcon(R.drawable.logo)
                .setContentText(content)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .setAutoCancel(true)
                .setNumber(notificationId)
                .setPriority(NotificationCompat.PRIORITY_HIGH);


        builder.setContentIntent(PendingIntent.getActivity(getBaseContext(),0,intent,0));

        Notification notification = builder.build();

        notificationManagerCompat.notify(notificationId, notification);
    }
}
