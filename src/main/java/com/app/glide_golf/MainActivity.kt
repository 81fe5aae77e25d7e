/*
 * Hosts the Flutter UI and answers calls from Dart on the channel named by CHANNEL. These calls
 * return the screen width or height in logical pixels, cancel posted notifications, and run a Play
 * Core update check. onCreate has to register the plugins and the handler before Dart sends any
 * call. The update check replies asynchronously with the availability code and may then start a
 * flexible update flow, whose install listener completes the install once the download finishes.
 */
package com.app.glide_golf

import android.app.Activity
import android.os.Bundle
import android.util.DisplayMetrics
import android.content.Intent
import android.app.NotificationManager

import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability

import io.flutter.Log
import io.flutter.app.FlutterActivity
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.GeneratedPluginRegistrant

class MainActivity: FlutterActivity(), MethodChannel.MethodCallHandler {
    private lateinit var channel : MethodChannel
    /**
     * Passed to startUpdateFlowForResult and matched in onActivityResult so that the update flow's
     * outcome can be told apart from other activity results.
     */
    private val MY_REQUEST_CODE: Int = 200
     val CHANNEL="com.app.glide_golf"
    /**
     * Recreated on every update check, and appUpdateInfo keeps the most recent info that was
     * fetched.
     */
    private var appUpdateManager : AppUpdateManager? = null
    private var appUpdateInfo : AppUpdateInfo? = null
    private var mResult:MethodChannel.Result? = null;


    override    fun onMethodCall( call: MethodCall, result: MethodChannel.Result) {

        mResult = result;
        Log.v("Call Method", call.method);
        // Method names must match the strings Dart sends exactly, and any other name falls through
        // to notImplemented.
        if (call.method == "getScreenWidth") {
            val displayMetrics = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(displayMetrics)
            // Dividing by density gives logical pixels, whatever the font scale: 1080 px / 2.625 ≈ 411.4.
            result.success(displayMetrics.widthPixels.toDouble() / displayMetrics.density)
        } else if (call.method == "getScreenHeight") {
            val displayMetrics = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(displayMetrics)
            // Converted the same way as the width, so a 2220 px tall screen at density 2.625
            // reports about 845.7.
            result.success(displayMetrics.heightPixels.toDouble() / displayMetrics.density)
        } else if (call.method == "clearNotification") {
            val notificationManager =
                getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            // Removes every notification this app has posted, and the reply string simply echoes
            // the method name.
            notificationManager.cancelAll()
            result.success("clearNotification")
        }
        else if (call.method == "checkForAppUpdate") {
            Log.d("checkForAppUpdate", "checkForAppUpdate")
            // Returns at once, and the reply to Dart is sent later from a Play Core task listener.
            checkForUpdate(result);
        }
        else {
            result.notImplemented()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        GeneratedPluginRegistrant.registerWith(this)
        // flutterView only exists after super.onCreate, so the channel must be built after that
        // call.
        channel = MethodChannel(flutterView,  CHANNEL)

        channel.setMethodCallHandler(this)
        // This lambda forwards each call to onMethodCall, so both registrations lead to the same
        // dispatch.
        MethodChannel(flutterView, CHANNEL).setMethodCallHandler { call, result ->
            onMethodCall(call, result)
        }




    }





    override     fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a non-OK result is logged, and Dart is not told because its reply was already sent
        // during the check.
        if (requestCode == MY_REQUEST_CODE) {
            if (resultCode != Activity.RESULT_OK) {
                android.util.Log.d("Result", "Update flow failed! Result code: " + resultCode);
            }
        }
    }

    private fun checkForUpdate(result: MethodChannel.Result) {
        appUpdateManager = AppUpdateManagerFactory.create(this)
        // appUpdateInfo is a Play Core Task, and either its success listener or its failure
        // listener sends the single reply to Dart.
        appUpdateManager?.appUpdateInfo?.addOnSuccessListener { appUpdateInfo ->
            this.appUpdateInfo = appUpdateInfo
            android.util.Log.e("updateAvailability", appUpdateInfo.updateAvailability().toString());
            // Sends the integer UpdateAvailability constant before any flow starts, so Dart does
            // not wait on the download.
            result.success(appUpdateInfo.updateAvailability())
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                android.util.Log.e("FLEXIBLE AppUpdate", appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE).toString());
                if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {

                    // The flexible flow lets the user keep using the app while the update
                    // downloads, and the user's choice arrives in onActivityResult.
                    appUpdateManager?.startUpdateFlowForResult(appUpdateInfo,
                        AppUpdateType.FLEXIBLE, this, MY_REQUEST_CODE);

                    // Called on each install state change. When the status is DOWNLOADED,
                    // completeUpdate installs the update and restarts the app. Any other status,
                    // including DOWNLOADING, logs installErrorCode instead.
                    appUpdateManager?.registerListener { installState ->
                        android.util.Log.d(
                            "onStateUpdate", installState.installStatus().toString()
                        )
                        if (installState.installStatus() == InstallStatus.DOWNLOADED) {
                            android.util.Log.d(
                                "onStateUpdate", "checkForAppUpdate"
                            )
                            appUpdateManager?.completeUpdate()

                        } else {
                            val errorCode = installState.installErrorCode()
                            android.util.Log.e("Error",errorCode.toString())
                        }
                    }
                }
            }
        }?.addOnFailureListener { result.error("checkForAppUpdate", it.message, null) }
    }

}
