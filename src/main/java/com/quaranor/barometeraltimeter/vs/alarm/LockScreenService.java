/*
 * Foreground service that, while it runs, logs the current pressure reading once an hour with a
 * date and time stamp into the SQLite table through DBHelper. onCreate starts a Timer whose task
 * hands its work to the main thread through a Handler. onStartCommand opens the DBHelper and
 * preferences that the task uses, and when it gets an intent it posts the ongoing notification and
 * enters the foreground. onDestroy stops the timer and closes the helper.
 */
package com.quaranor.barometeraltimeter.vs.alarm;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.preference.PreferenceManager;

import com.quaranor.barometeraltimeter.vs.AppHelper;
import com.quaranor.barometeraltimeter.vs.StartActivity;
import com.quaranor.barometeraltimeter.vs.R;
import com.quaranor.barometeraltimeter.vs.database.DBHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class LockScreenService extends Service {
    DBHelper db;
    /**
     * Set to the service itself in onCreate, then used by onStartCommand for the preferences, the
     * PendingIntent and the NotificationManager.
     */
    public static Context context;

    /**
     * Created while the service is constructed on the main thread, so runnables posted to it run
     * on that thread rather than on the Timer's thread.
     */
    Handler mHandler = new Handler();


    Timer mTimer = null;
    /**
     * 3,600,000 ms between timer runs.
     */
    long notify_interval = 1000*60*60; //1 Hour
    SharedPreferences prefs;

    public IBinder onBind(Intent intent) {
        Log.e("LockScreenService","onBind");
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("LockScreenService","onCreate");
       context = this;

        mTimer = new Timer();
        // The first run comes about 5 ms after creation, then one every notify_interval; Timer
        // runs its tasks on its own background thread.
        mTimer.schedule(new TimerTaskReminder(), 5, notify_interval);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("LockScreenService","onDestroy");

     mTimer.cancel();
     if (db != null) db.close();
    }

    /**
     * Each tick builds a yyyy-MM-dd date and an HH:mm:ss time and inserts them with the current
     * AppHelper.hPa value, then sets the isService preference to true and shows a short toast; for
     * example, a run at five past two in the afternoon stores the time 14:05:00.
     */
    private class TimerTaskReminder extends TimerTask {
        @Override
        public void run() {
            // Posting moves the database write, the preference edit and the toast from the Timer
            // thread onto mHandler's thread.
            mHandler.post(new Runnable() {
                @SuppressLint("SimpleDateFormat")
                @Override
                public void run() {
                    String date;
                    String time;
                    Calendar c = Calendar.getInstance();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    date = sdf.format(new Date());
                    SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
                    time = dateFormat.format(c.getTime());
                    db.addDataItem(date,time,AppHelper.hPa);
                    prefs.edit()
                            .putBoolean("isService", true)
                            .apply();
                    Toast.makeText(getApplicationContext(),"Timer...",Toast.LENGTH_SHORT).show();
                }

            });
        }
    }

    @SuppressLint("LongLogTag")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Both fields are created again on every start command; the earlier helper is closed first.
        if (db != null) db.close();
        db               = new DBHelper(getApplicationContext());
        prefs            = PreferenceManager.getDefaultSharedPreferences(context);
        Log.e("LockScreenService","onStartCommand");
        // Only a non-null intent leads to the notification and startForeground; the database and
        // preferences above are set up either way.
        if (intent != null) {
            Log.e("TAG", " service onStartCommand is called ");
            // Used as the PendingIntent request code, and it is 0 when the extra is absent.
            int REQUEST_CODE = intent.getIntExtra("REQUEST_CODE", 0);
            Intent notificationIntent = new Intent(this, StartActivity.class);
            PendingIntent pendingIntent = null;
            // From Android 12 a PendingIntent must state its mutability, so FLAG_IMMUTABLE is used
            // there; older versions update any matching existing intent instead.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                pendingIntent = PendingIntent.getActivity(context, REQUEST_CODE, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent.getActivity(context, REQUEST_CODE, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            }
            NotificationManager mNotificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            final String CHANNEL_ID = "default";
            Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setContentTitle("Touch Screen Lock service running")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setWhen(System.currentTimeMillis())
                    .build();
            // From Android 8 a notification only shows if its channel exists, so the silent,
            // vibration-free default channel is registered before startForeground posts the
            // notification.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "Touch Screen Lock service running", importance);
                notificationChannel.setSound(null, null);
                notificationChannel.enableLights(false);
                notificationChannel.setLightColor(Color.BLUE);
                notificationChannel.enableVibration(false);
                mNotificationManager.createNotificationChannel(notificationChannel);
            }
            startForeground(1, notification);
        }

        // START_STICKY asks the system to recreate the service after it is killed, and the intent
        // it passes then may be null.
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Log.e("LockScreenService","onTaskRemoved");
    }
}
