/* Stand-in for the Facebook SDK's FetchedAppSettingsManager; no settings are fetched. */
package app.push.bridge;

public final class ConfigLoader {
    public static final ConfigLoader INSTANCE = new ConfigLoader();

    public static final class Settings {
        public RemoteConfig remoteConfig;
    }

    /** No app settings are fetched here, so there are none for any application id. */
    public static Settings getSettings(String applicationId) {
        return null;
    }
}
