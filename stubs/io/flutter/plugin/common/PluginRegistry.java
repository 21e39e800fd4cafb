/* Stand-in for Flutter's embedding (io.flutter.plugin.common.PluginRegistry): the listener a plugin implements to get the activity's new intents. */
package io.flutter.plugin.common;

public interface PluginRegistry {
    interface NewIntentListener {
        boolean onNewIntent(android.content.Intent intent);
    }
}
