/* Stand-in for Flutter's embedding (io.flutter.embedding.engine.plugins.PluginRegistry): the plugins attached to one engine. */
package io.flutter.embedding.engine.plugins;

import java.util.LinkedHashMap;
import java.util.Map;

public final class PluginRegistry {
    private final Map<Class<?>, FlutterPlugin> plugins = new LinkedHashMap<>();
    private final FlutterPlugin.FlutterPluginBinding binding;

    public PluginRegistry(FlutterPlugin.FlutterPluginBinding binding) {
        this.binding = binding;
    }

    /** Attaches the plugin; a second plugin of the same class is ignored. */
    public void add(FlutterPlugin plugin) {
        if (plugins.putIfAbsent(plugin.getClass(), plugin) == null) {
            plugin.onAttachedToEngine(binding);
        }
    }

    /** Hands the activity's new intent to the attached plugins that listen for one, until one handles it. */
    public boolean onNewIntent(android.content.Intent intent) {
        for (FlutterPlugin plugin : plugins.values()) {
            if (plugin instanceof io.flutter.plugin.common.PluginRegistry.NewIntentListener
                    && ((io.flutter.plugin.common.PluginRegistry.NewIntentListener) plugin).onNewIntent(intent)) {
                return true;
            }
        }
        return false;
    }

    public void removeAll() {
        for (FlutterPlugin plugin : plugins.values()) {
            plugin.onDetachedFromEngine(binding);
        }
        plugins.clear();
    }
}
