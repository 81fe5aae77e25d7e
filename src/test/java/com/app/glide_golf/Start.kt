package com.app.glide_golf

import android.os.Looper
import io.flutter.plugin.common.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** Sends [method] on the app's channel as the Dart side does; returns what came back. */
fun send(activity: MainActivity, method: String): String {
    var answer = "no reply yet"
    activity.flutterView.send(activity.CHANNEL, MethodCall(method), object : MethodChannel.Result {
        override fun success(result: Any?) { answer = "$result" }
        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { answer = "error $errorMessage" }
        override fun notImplemented() { answer = "notImplemented" }
    })
    shadowOf(Looper.getMainLooper()).idle()
    return answer
}

/** Starts the app as Android does, then makes the calls in -Dcalls. */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        System.getProperty("qualifiers")?.let { RuntimeEnvironment.setQualifiers(it) }
        ShadowLog.stream = System.out
        val activity = Robolectric.buildActivity(MainActivity::class.java).create().start().resume().get()
        for (method in System.getProperty("calls", "").split(',').filter { it.isNotBlank() }) {
            println("$method: ${send(activity, method)}")
        }
    }
}
