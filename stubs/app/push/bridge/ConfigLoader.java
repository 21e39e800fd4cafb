/* Stand-in for the Facebook SDK's FetchedAppSettingsManager: settings stored per application id. */
package app.push.bridge;

import java.util.concurrent.ConcurrentHashMap;

public final class ConfigLoader {
    public static final ConfigLoader INSTANCE = new ConfigLoader();
    private static final ConcurrentHashMap<String, Settings> SETTINGS = new ConcurrentHashMap<>();

    public static final class Settings {
        public final RemoteConfig remoteConfig;

        public Settings(RemoteConfig remoteConfig) { this.remoteConfig = remoteConfig; }
    }

    public static Settings getSettings(String applicationId) {
        return applicationId == null ? null : SETTINGS.get(applicationId);
    }

    public static void putSettings(String applicationId, Settings settings) {
        SETTINGS.put(applicationId, settings);
    }
}
