// Stand-in for Flutter's embedding, which no registry serves.
package io.flutter.plugin.common

import io.flutter.app.FlutterView

/**
 * Unlike Flutter's MethodCall, this one carries no arguments.
 */
class MethodCall(val method: String)

class MethodChannel(private val view: FlutterView, private val name: String) {
    fun interface MethodCallHandler {
        fun onMethodCall(call: MethodCall, result: Result)
    }

    interface Result {
        fun success(result: Any?)
        fun error(errorCode: String, errorMessage: String?, errorDetails: Any?)
        fun notImplemented()
    }

    fun setMethodCallHandler(handler: MethodCallHandler) = view.handlers.set(name, handler)
}
