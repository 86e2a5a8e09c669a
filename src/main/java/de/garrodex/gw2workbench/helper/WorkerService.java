/*
 * Base for foreground services that run queued work one intent at a time on a single background
 * thread. Each onStartCommand posts the intent and its start id to a handler on that thread. The
 * handler shows the subclass's notification, runs onHandleWork, then calls stopSelf with that
 * start id. Subclasses supply the notification, its id and channel, and the work itself.
 */
package de.garrodex.gw2workbench.helper;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import androidx.core.app.NotificationManagerCompat;

public abstract class WorkerService extends Service {


    public WorkerService(String name) {
        super();
        this.name = name;
    }

    protected abstract int getNotificationId();

    protected abstract Notification buildNotification(Intent intent);

    protected abstract void onHandleWork(Intent intent);

    @TargetApi(26)
    protected abstract void createNotificationChannel();

    private volatile Looper looper;
    private volatile ServiceHandler serviceHandler;
    private String name;
    private boolean redeliver;
    private volatile boolean foreground = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Notification channels exist only from API 26 on, and the channel must be there before
        // startForeground posts the notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
        }
        HandlerThread thread = new HandlerThread("IntentService[" + name + "]");
        thread.start();

        this.looper = thread.getLooper();
        this.serviceHandler = new ServiceHandler(looper);
    }

    @Override
    public void onDestroy() {
        // Quitting the looper ends the worker thread, and intents still queued are dropped.
        looper.quit();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Message msg = serviceHandler.obtainMessage();
        msg.arg1 = startId;
        msg.obj = intent;
        serviceHandler.sendMessage(msg);
        // With redeliver false, START_NOT_STICKY means a killed service is not restarted for
        // pending intents.
        return redeliver ? START_REDELIVER_INTENT : START_NOT_STICKY;
    }

    private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Notification notification = buildNotification((Intent) msg.obj);
            if (!foreground) {
                WorkerService.this.startForeground(WorkerService.this.getNotificationId(), notification);
            } else {
                NotificationManagerCompat.from(WorkerService.this.getApplicationContext()).notify(WorkerService.this.getNotificationId(), notification);
            }


            WorkerService.this.onHandleWork((Intent) msg.obj);
            // stopSelf with the start id stops the service only if no newer start has arrived, so
            // queued intents still run.
            WorkerService.this.stopSelf(msg.arg1);
        }
    }
}
