// Stand-in for Flutter's embedding, which no registry serves.
package io.flutter.app

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import io.flutter.plugin.common.*

open class FlutterActivity : Activity() {
    lateinit var flutterView: FlutterView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        flutterView = FlutterView(this)
        setContentView(flutterView)
    }
}

/** Carries the app's method channels: one handler per channel name. */
class FlutterView(context: Context) : View(context) {
    internal val handlers = HashMap<String, MethodChannel.MethodCallHandler>()

    fun send(name: String, call: MethodCall, result: MethodChannel.Result) =
        handlers[name]?.onMethodCall(call, result) ?: result.notImplemented()
}
