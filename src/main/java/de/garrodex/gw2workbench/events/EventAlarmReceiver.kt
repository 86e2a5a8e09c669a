/*
 * Turns an alarm broadcast that carries an event id into a notification for that event. onReceive
 * looks the event up in the catalog from LivePatchManager, hands it to showNotification, and then
 * drops the alarm from EventAlarmManager whether or not an event was found. showNotification first
 * ensures the channel exists through createChannel, which other code can also call. It then builds
 * the event notification: on devices before Android O, sound and vibration come from preferences,
 * and a tap opens EventInfoActivity with a back stack. On Android N and later it also posts a
 * group summary so that several event notifications bundle together.
 */
package de.garrodex.gw2workbench.events

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import androidx.core.app.TaskStackBuilder
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import de.garrodex.gw2workbench.R
import de.garrodex.gw2workbench.listeners.Event
import de.garrodex.gw2workbench.livepatch.LivePatchManager

class EventAlarmReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // A missing extra gives -1, which is still passed to findEvent and removeAlarm.
        val eventId = intent.getIntExtra("eventId", -1)
        val catalog = LivePatchManager.getOrCreate(context).getEventData()
        var event: Event? = null
        // When no event data is loaded, the catalog is null, event stays null and no notification
        // is posted.
        catalog?.let { event = it.findEvent(eventId) }
        event?.let {
            showNotification(context, it)
        }
        // The alarm is removed after it fires, even when nothing was shown, so each alarm fires
        // once.
        EventAlarmManager.get(context).removeAlarm(eventId)
    }

    private fun showNotification(context: Context, event: Event?) {
        // On Android O and later, a notification on a channel that does not exist is not shown, so
        // the channel is created before posting.
        createChannel(context)
        event?.let {
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val prefs = PreferenceManager.getDefaultSharedPreferences(context)
            // This channel id must match the one registered in createChannel.
            val builder = NotificationCompat.Builder(context, "com.example.gw2workbench.channels.events")
                .apply {
                    setSmallIcon(R.drawable.ic_gw2toolkit_logo_white_24dp)
                    setContentTitle(context.getString(R.string.event_notification_title))
                    setContentText(
                        context.getString(
                            R.string.event_notification_text_small,
                            event.name
                        )
                    )
                    // This group key is shared with the summary notification posted below.
                    setGroup("com.example.gw2workbench.notifications.events")
                    setPriority(NotificationCompat.PRIORITY_HIGH)
                    // The light blinks 1000 ms on and 8000 ms off; on Android O and later, the
                    // channel's light settings apply instead.
                    setLights(ContextCompat.getColor(context, R.color.colorSecondary), 1000, 8000)
                    setAutoCancel(true)

                    // Add sound and vibration
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        // Vibration is on when the preference has never been set.
                        if (prefs.getBoolean("notification_vibrate", true))
                            setDefaults(Notification.DEFAULT_VIBRATE)
                        val notificationSound =
                            prefs.getString(
                                "notification_sound",
                                Settings.System.DEFAULT_NOTIFICATION_URI.toString()
                            )

                        // An empty stored sound value skips setSound, so no custom sound is
                        // attached.
                        if (!TextUtils.isEmpty(notificationSound)) {
                            setSound(Uri.parse(notificationSound))
                        }
                    }

                    // Add fitting image
                    val drawableResource = if ("placeholder_quaggan" == event.imageResName) {
                        // A placeholder image name falls back to a drawable named after the event
                        // type; for example, type "boss" looks up drawable "boss".
                        event.type
                    } else {
                        event.imageResName
                    }
                    context.resources.getIdentifier(
                        drawableResource,
                        "drawable",
                        context.packageName
                    )
                        .let { resourceId ->
                            if (resourceId != 0) {
                                // getIdentifier returns 0 when no drawable has that name, and then
                                // no large icon is set.
                                val bitmap = BitmapFactory.decodeResource(
                                    context.resources,
                                    resourceId
                                )
                                setLargeIcon(bitmap)
                            }
                        }

                    // Add intent with event info
                    val intent = Intent(context, EventInfoActivity::class.java).apply {
                        // EventInfoActivity reads this "id" extra in onCreate.
                        putExtra("id", event.id)
                    }

                    val pendingIntent =
                        TaskStackBuilder.create(context).run {
                            // Builds the parent activities declared for EventInfoActivity, so Back
                            // from the opened screen leads to its parent.
                            addParentStack(EventInfoActivity::class.java)
                            addNextIntent(intent)
                            // The event id is the request code, so each event gets its own
                            // PendingIntent, and FLAG_UPDATE_CURRENT refreshes the extras of an
                            // existing one.
                            getPendingIntent(
                                event.id,
                                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                            )
                        }

                    setContentIntent(pendingIntent)
                }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Add summary notification if necessary
                val summaryNotification =
                    NotificationCompat.Builder(context, "com.example.gw2workbench.channels.events")
                        .apply {
                            setSmallIcon(R.drawable.ic_gw2toolkit_logo_white_24dp)
                            setGroupSummary(true)
                            setGroup("com.example.gw2workbench.notifications.events")
                            setAutoCancel(true)
                        }.build()
                // The summary uses one fixed id, so posting it again updates the same summary
                // instead of adding another.
                notificationManager.notify(6455, summaryNotification)
            }

            // Each event gets its own id, for example event 3 gets 6459, and a later alarm for the
            // same event replaces its earlier notification.
            notificationManager.notify(
                6456 + event.id,
                builder.build()
            )
        }
    }

    companion object {
        /**
         * Needs Android O or later; channel importance and light settings override the
         * per-notification settings made in showNotification.
         */
        fun createChannel(context: Context) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Create the NotificationChannel.
                val name = context.getString(R.string.notification_channel_events)
                val descriptionText =
                    context.getString(R.string.notification_channel_events_description)
                val importance = NotificationManager.IMPORTANCE_HIGH
                val mChannel = NotificationChannel(
                    "com.example.gw2workbench.channels.events", name,
                    importance
                )
                mChannel.description = descriptionText
                mChannel.enableLights(true)
                // The channel light is red, while notifications before Android O use
                // colorSecondary.
                mChannel.lightColor = Color.RED
                mChannel.enableVibration(true)
                val notificationManager =
                    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                notificationManager.createNotificationChannel(mChannel)
            }
        }
    }

}
