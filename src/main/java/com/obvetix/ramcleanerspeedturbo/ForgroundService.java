/*
 * Keeps the app running in the foreground. When started with the start-foreground action, it
 * builds an ongoing notification titled with the app name, whose tap opens MainActivity, and
 * promotes itself with that notification. It cannot be bound, and it asks the system to restart it
 * if it is killed.
 */
package com.obvetix.ramcleanerspeedturbo;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class ForgroundService extends Service {
    public static boolean IS_SERVICE_RUNNING = false;
    static final String STARTFOREGROUND_ACTION = "com.marothiatechs.foregroundservice.action.startforeground";
    private static final int NOTIFICATION_ID = 1;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // After a sticky restart the system may pass a null intent; this check skips the
        // notification in that case instead of failing.
        if (intent != null && STARTFOREGROUND_ACTION.equals(intent.getAction())) {
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                    new Intent(this, MainActivity.class), 0);
            Notification notification = new Notification.Builder(this)
                    .setContentTitle(getString(R.string.app_name))
                    .setSmallIcon(android.R.drawable.ic_menu_info_details)
                    .setContentIntent(pendingIntent)
                    .setOngoing(true)
                    .build();
            startForeground(NOTIFICATION_ID, notification);
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
