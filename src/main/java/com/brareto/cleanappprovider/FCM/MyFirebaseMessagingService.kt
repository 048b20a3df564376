/*
 * Handles incoming Firebase data messages for a logged-in user by either posting a system
 * notification or ending the session. onMessageReceived reads title, body and type from the data
 * map. It then checks the saved login status and user type through SharedPrefManager. It either
 * passes the message and a target activity intent to showNotification, or logs out and relaunches
 * SplashActivity. showNotification wraps that intent in a one-shot PendingIntent, builds the
 * notification and, from Android 8 on, registers a channel before posting it.
 */
package com.brareto.cleanappprovider.FCM

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Build
import android.util.Log

import androidx.core.app.NotificationCompat

import com.brareto.cleanappprovider.Perefereces.LanguagePrefManager
import com.brareto.cleanappprovider.Perefereces.SharedPrefManager
import com.brareto.cleanappprovider.R
import com.brareto.cleanappprovider.UI.Activities.Provider.NotificationActivity
import com.brareto.cleanappprovider.UI.Activities.SplashActivity
import com.brareto.cleanappprovider.Uitls.CommonUtil
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class MyFirebaseMessagingService : FirebaseMessagingService() {

    private val TAG = "FCM Messaging"
    internal var notificationMessage: String? = null
    internal var notificationTitle: String? = null
    internal var notificationType: String? = null
    internal var notificationData: String? = null
    internal lateinit var mSharedPrefManager: SharedPrefManager
    internal lateinit var mLanguagePrefManager: LanguagePrefManager
    internal lateinit var sharedPreferences: SharedPreferences

    /**
     * Called when Firebase issues a refreshed registration token; here the token is only written
     * to the log at error level.
     */
    override fun onNewToken(token: String?) {
        super.onNewToken(token)
        Log.e("NEW_TOKEN",token!!)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        sharedPreferences=getSharedPreferences("home",Context.MODE_PRIVATE)
        CommonUtil.onPrintLog(remoteMessage.data)

        mSharedPrefManager= SharedPrefManager(applicationContext)
        mLanguagePrefManager=LanguagePrefManager(applicationContext)
        // Stored in fields, but showNotification reads title and body again from the message
        // itself.
        notificationTitle = remoteMessage.data["title"]
        notificationMessage = remoteMessage.data["body"]
        notificationType = remoteMessage.data["type"]
        Log.e("type","$notificationType")
        if (!mSharedPrefManager!!.loginStatus!!) {
            // Logged-out users get no notifications
        } else {
            // Any user_type other than exactly "provider" falls to the else branch and uses the
            // Delegate NotificationActivity instead.
            if (mSharedPrefManager.userData.user_type.equals("provider")) {
                // A "notification" type and any unmatched type, including a missing one, both end
                // in showNotification.
                if (remoteMessage.data["type"] == "notification") {
                    showNotification(remoteMessage, Intent(this, NotificationActivity::class.java))
                }else if (remoteMessage.data["type"] == "block"){
                    // For "block", the login flag is cleared and Logout runs before SplashActivity
                    // opens. FLAG_ACTIVITY_NEW_TASK is required to start an activity from a
                    // service context.
                    mSharedPrefManager.setLoginStatus(false)
                    mSharedPrefManager.Logout()
                    startActivity(Intent(this, SplashActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                }else if (remoteMessage.data["type"] == "user_deleted"){
                    mSharedPrefManager.setLoginStatus(false)
                    mSharedPrefManager.Logout()
                    startActivity(Intent(this, SplashActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                }
                else {
                    showNotification(remoteMessage, Intent(this, NotificationActivity::class.java))
                }
            } else {
                if (remoteMessage.data["type"] == "notification") {
                    showNotification(
                        remoteMessage,
                        Intent(this, com.brareto.cleanappprovider.UI.Activities.Delegate.NotificationActivity::class.java)
                    )
                } else if (remoteMessage.data["type"] == "block") {
                    mSharedPrefManager.setLoginStatus(false)
                    mSharedPrefManager.Logout()
                    startActivity(Intent(this, SplashActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                } else if (remoteMessage.data["type"] == "user_deleted") {
                    mSharedPrefManager.setLoginStatus(false)
                    mSharedPrefManager.Logout()
                    startActivity(Intent(this, SplashActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                } else {
                    showNotification(
                        remoteMessage,
                        Intent(this, com.brareto.cleanappprovider.UI.Activities.Delegate.NotificationActivity::class.java)
                    )
                }
            }
        }


    }
    /**
     * Posts one notification that opens the given activity intent when tapped.
     */
    private fun showNotification(message: RemoteMessage, intent: Intent) {
        // Tapping clears any existing task and starts the target activity as the new root.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        // Request code 0 and FLAG_ONE_SHOT make the PendingIntent usable only once, after which it
        // is cancelled.
        val stackBuilder = PendingIntent.getActivity(this, 0 /* Request code */, intent, PendingIntent.FLAG_ONE_SHOT)


        // The builder gets its channel id below only on Android 8 and later; earlier versions post
        // without a channel.
        val mBuilder = NotificationCompat.Builder(this)
            .setContentTitle(message.data["title"])
            .setContentText(message.data["body"])
            .setTicker("Notification!")
            .setWhen(System.currentTimeMillis())
            .setContentIntent(stackBuilder)
            .setDefaults(android.app.Notification.DEFAULT_SOUND)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setSmallIcon(R.drawable.logosmall)
        val notificationmanager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        // Notification channels exist from API 26. Creating one with an id already registered
        // keeps the existing channel, so repeating this on every message is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val NOTIFICATION_CHANNEL_ID = "10001"
            val CHANNEL_NAME = "NOTIFICATION_CHANNEL_NAME"

            val importance = NotificationManager.IMPORTANCE_HIGH //Set the importance level

            val notificationChannel = NotificationChannel(
                NOTIFICATION_CHANNEL_ID,
                CHANNEL_NAME,
                importance
            )
            notificationChannel.enableLights(true)
            notificationChannel.lightColor = Color.DKGRAY
            notificationChannel.setShowBadge(true)
            notificationChannel.enableVibration(true)
            // Values are milliseconds that alternate between off and on, starting with a 100 ms
            // wait, then 200 ms of vibration, and so on.
            notificationChannel.vibrationPattern =
                longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)

            mBuilder.setChannelId(NOTIFICATION_CHANNEL_ID)

            notificationmanager.createNotificationChannel(notificationChannel)
        }

        // With the fixed id 0, each new notification replaces the previous one if it is still
        // shown.
        notificationmanager.notify(0, mBuilder.build())

    }

}
