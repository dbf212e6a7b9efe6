/*
 * Builds and posts the stopwatch's notifications through the system NotificationManager. The
 * ongoing notification comes from buildForegroundNotification, which uses generateBuilder to add
 * restart, pause or resume, and reset buttons that fire broadcasts. updateNotification rebuilds
 * that notification for a new state and reposts it under the caller's id. intervalNotification
 * posts a separate, dismissible reminder under INTERVAL_NOTIFICATION_ID, which
 * removeIntervalNotification cancels. On Android O and later both builders first register a
 * channel via createNotificationChannel, and earlier versions use the same string as the channel
 * id. getRandomAttaboyAlert picks one of four encouragement strings.
 */
package com.garsatec.common.stopwatch.tools

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.support.v4.app.NotificationCompat
import android.support.v4.app.NotificationManagerCompat
import android.support.v4.content.ContextCompat

import com.garsatec.common.stopwatch.Constants
import com.garsatec.common.stopwatch.R

import java.util.ArrayList
import java.util.Random

object StopWatchUtils {

    /**
     * Reposting under the same notificationId replaces the notification already shown, so the
     * toggle button switches between pause and resume as the action changes.
     */
    fun updateNotification(context: Context, action: String, notificationId: Int) {
        val notification = buildForegroundNotification(context, action)
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.notify(notificationId, notification)
    }

    /**
     * Removes every notification this app has posted, both the ongoing one and the interval
     * reminder.
     */
    fun cancelAllNotifications(context: Context) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancelAll()
    }

    fun removeIntervalNotification(context: Context) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(Constants.INTERVAL_NOTIFICATION_ID)
    }

    /**
     * The action decides which toggle button generateBuilder adds, and tapping the body reopens
     * the stopwatch screen.
     */
    fun buildForegroundNotification(context: Context, action: String): Notification {
        val bigTextStyle = NotificationCompat.BigTextStyle().bigText(context.getString(R.string.service_started))
        val builder = generateBuilder(context, action, bigTextStyle)
        // The intent is resolved by its action. CLEAR_TOP with SINGLE_TOP reuses an existing
        // instance of the target activity and closes the activities above it, rather than stacking
        // a new one.
        val intent = Intent("com.garsatec.workoutstopwatch.ui.stopwatch.StopWatchActivity")
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        builder.setContentIntent(
                PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT))
        return builder.build()
    }

    fun intervalNotification(context: Context) {
        val bigTextStyle = NotificationCompat.BigTextStyle().bigText(context.getString(R.string.interval_passed))
                .setBigContentTitle(context.getString(R.string.interval))
        // On O and later the channel must exist before posting, so it is created here. Earlier
        // versions ignore the id.
        val channelId = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(context)
        } else {
            context.getString(R.string.workout_stopwatch_service)
        }
        val builder = NotificationCompat.Builder(context, channelId)
        if (Utils.isHigherVersion(Build.VERSION_CODES.JELLY_BEAN)) {
            builder.setStyle(bigTextStyle)
        }
        val intent = Intent("com.garsatec.workoutstopwatch.ui.stopwatch.StopWatchActivity")
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        // Auto-cancel removes the reminder when it is tapped. Unlike the ongoing notification, it
        // carries no buttons.
        builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                .setDefaults(NotificationCompat.DEFAULT_LIGHTS)
                .setColor(ContextCompat.getColor(context, R.color.primary))
                .setAutoCancel(true)
                .setCategory(NotificationCompat.CATEGORY_REMINDER)
        builder.setSmallIcon(R.drawable.ic_alarm_on_24dp)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setPriority(4)
        }
        val notification = builder.build()
        // Posted under INTERVAL_NOTIFICATION_ID, the id that removeIntervalNotification cancels.
        // Posting again replaces the previous interval notification.
        NotificationManagerCompat.from(context).notify(Constants.INTERVAL_NOTIFICATION_ID, notification)
    }

    /**
     * Shared setup for the ongoing notification. Setting it as ongoing keeps the user from swiping
     * it away. The style and the button row are added only when Utils.isHigherVersion passes for
     * JELLY_BEAN; otherwise the builder has just the icon and the color.
     */
    private fun generateBuilder(context: Context, action: String, bigTextStyle: NotificationCompat.BigTextStyle): NotificationCompat.Builder {
        val channelId = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(context)
        } else {
            context.getString(R.string.workout_stopwatch_service)
        }
        val builder = NotificationCompat.Builder(context, channelId)
        builder.setSmallIcon(R.drawable.workout_notification)
                .setColor(ContextCompat.getColor(context, R.color.primary))
                .setOngoing(true)
        if (Utils.isHigherVersion(Build.VERSION_CODES.JELLY_BEAN)) {
            builder.setStyle(bigTextStyle)
            val restaredIntent = Intent("com.garsatec.workoutstopwatch.ACTION_RESTART")
            // The request code is the current time in milliseconds truncated to Int. With
            // FLAG_UPDATE_CURRENT, an existing matching PendingIntent takes this intent's extras.
            val restaredPI = PendingIntent.getBroadcast(context, System.currentTimeMillis().toInt(), restaredIntent, PendingIntent.FLAG_UPDATE_CURRENT)
            builder.addAction(
                            NotificationCompat.Action(ResourcesHelper.getReplayIconResId(), context.getString(R.string.reStartButton), restaredPI))

            val pauseResumeAction: String
            val pauseResumeDrawable: Int
            val pauseREsumeIntent: Intent
            // Example: with action ACTION_PAUSE the watch is paused, so the button reads resume,
            // shows the play icon and broadcasts ACTION_RESUME. Any other action gives the pause
            // label, the pause icon and ACTION_PAUSE.
            if (action == Constants.ACTION_PAUSE) {
                pauseResumeAction = context.getString(R.string.resume)
                pauseResumeDrawable = ResourcesHelper.getPlayIconResId()
                pauseREsumeIntent = Intent("com.garsatec.workoutstopwatch.ACTION_RESUME")
            } else {
                pauseResumeAction = context.getString(R.string.pause)
                pauseResumeDrawable = ResourcesHelper.getPauseIconResId()
                pauseREsumeIntent = Intent("com.garsatec.workoutstopwatch.ACTION_PAUSE")
            }

            val pauseResumePI = PendingIntent.getBroadcast(context, System.currentTimeMillis().toInt(), pauseREsumeIntent, PendingIntent.FLAG_UPDATE_CURRENT)
            builder.addAction(pauseResumeDrawable, pauseResumeAction, pauseResumePI)

            val stopIntent = Intent("com.garsatec.workoutstopwatch.ACTION_RESET")
            val stopPI = PendingIntent.getBroadcast(context, System.currentTimeMillis().toInt(), stopIntent, PendingIntent.FLAG_UPDATE_CURRENT)
            builder.addAction(ResourcesHelper.getStopIconResId(), context.getString(R.string.resetButton), stopPI)
        }
        return builder
    }

    /**
     * Requires API 26, and both callers reach it only on O or later. Registering an id that
     * already exists does not add a second channel, so calling this before every post still leaves
     * one channel. The returned id is the same string the pre-O branches use, so the builders
     * always get one id.
     */
    fun createNotificationChannel(context: Context): String {
        val channelId = context.getString(R.string.workout_stopwatch_service)
        val channelName = context.getString(R.string.app_name)
        val channel = NotificationChannel(channelId, channelName,
                NotificationManager.IMPORTANCE_HIGH)
        channel.setLightColor(Color.RED)
        channel.enableLights(true)
        channel.description = context.getString(R.string.service_started)
        channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)
        return channelId
    }

    /**
     * The list is rebuilt on every call. nextInt(4) yields 0 to 3, so the index is always in range
     * and Math.abs leaves it unchanged.
     */
    fun getRandomAttaboyAlert(context: Context): String {
        val alerts = ArrayList<String>()
        alerts.add(context.getString(R.string.welldone))
        alerts.add(context.getString(R.string.ataboy))
        alerts.add(context.getString(R.string.goodjob))
        alerts.add(context.getString(R.string.keepitup))
        val i = Random().nextInt(alerts.size)
        return alerts[Math.abs(i)]
    }
}
