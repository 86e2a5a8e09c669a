/*
 * Runs data migrations in a foreground worker service that shows a low-priority ongoing
 * notification. When given a non-null intent, it first updates the live patch files. It then asks
 * MigrationRunner to collect migrations and runs the pending ones only if collection returns true.
 * When migrations ran, the notification stays up at least three seconds in total. A local
 * MIGRATION_FINISHED broadcast is sent after every call, including a null intent.
 */
package de.garrodex.gw2workbench.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.helper.WorkerService;
import de.garrodex.gw2workbench.livepatch.LivePatchManager;
import de.garrodex.gw2workbench.migration.MigrationRunner;

public class MigrationService extends WorkerService {
    public MigrationService() {
        super("MigrationService");
    }

    /**
     * NotificationChannel exists only from API 26. The channel id here must match the one used in
     * buildNotification.
     */
    @TargetApi(Build.VERSION_CODES.O)
    @Override
    protected void createNotificationChannel() {
        NotificationManager notificationManager = (NotificationManager) getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

        String channelName = getApplication().getString(R.string.notification_channel_migration);
        String channelDescription = getApplication().getString(R.string.notification_channel_migration_description);
        NotificationChannel channel = new NotificationChannel("de.garrodex.gw2workbench.channels.migration", channelName, NotificationManager.IMPORTANCE_DEFAULT);
        channel.setDescription(channelDescription);
        channel.enableLights(false);
        // The channel is built with default importance, but this lowers it before it is
        // registered, so it is created as low.
        channel.setImportance(NotificationManager.IMPORTANCE_LOW);
        channel.enableVibration(false);
        channel.setShowBadge(false);
        // With no sound and no vibration, the channel never makes noise.
        channel.setSound(null, null);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        if (notificationManager != null) notificationManager.createNotificationChannel(channel);
    }

    @Override
    protected Notification buildNotification(Intent intent) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes the large icon at half width and height; for example, a 512x512 drawable becomes
        // 256x256, a quarter of the pixels.
        options.inSampleSize = 2;
        NotificationCompat.Builder nb = new NotificationCompat.Builder(getApplicationContext(), "de.garrodex.gw2workbench.channels.migration");
        nb.setSmallIcon(R.drawable.ic_gw2toolkit_logo_white_24dp);
        nb.setContentTitle((getApplication().getString(R.string.migration_notification_title)));
        nb.setContentText((getApplication().getString(R.string.migration_notification_text)));
        nb.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.quaggan_construction, options));
        nb.setPriority(Notification.PRIORITY_LOW);
        nb.setOnlyAlertOnce(true);
        // Ongoing, so the user cannot swipe it away while migrations run.
        nb.setOngoing(true);
        return nb.build();
    }

    @Override
    protected int getNotificationId() {
        // Differs from RecipeResolveService's id, so the two services' notifications don't replace
        // each other.
        return 234526;
    }

    @Override
    protected void onHandleWork(Intent intent) {
        if (intent != null) {
            LivePatchManager.getOrCreate(getApplicationContext()).updateLivePatchFiles(getApplicationContext(), false);
            MigrationRunner migrationRunner = new MigrationRunner(getApplicationContext());
            // Timing and padding apply only when collectMigrations reports something to run.
            if (migrationRunner.collectMigrations()) {
                long time = System.currentTimeMillis();
                migrationRunner.runPending();
                // For example, if runPending takes 1200 ms, the thread sleeps 1800 ms more.
                long difference = System.currentTimeMillis() - time;
                // keep the progress notification visible for at least 3 seconds in total
                if (difference < 3000) {
                    try {
                        Thread.sleep(3000 - difference);
                    } catch (InterruptedException e) {
                        // An interrupted sleep is only logged; the finished broadcast is still
                        // sent.
                        e.printStackTrace();
                    }
                }
            }
        }
        // Reached on every path, so listeners always get the finished signal.
        Intent finishedIntent = new Intent("de.garrodex.gw2workbench.MIGRATION_FINISHED");
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(finishedIntent);
    }
}
