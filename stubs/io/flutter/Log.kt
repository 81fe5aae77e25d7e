// Stand-in for Flutter's embedding, which no registry serves.
package io.flutter

object Log {
    fun v(tag: String, message: String) = android.util.Log.v(tag, message)

    fun d(tag: String, message: String) = android.util.Log.d(tag, message)
}
