// Stand-in for Flutter's embedding, which no registry serves.
package io.flutter.plugins

import io.flutter.app.FlutterActivity

/** Flutter's tool writes this from pubspec.yaml's plugins; none ship here. */
object GeneratedPluginRegistrant {
    fun registerWith(activity: FlutterActivity) {}
}
