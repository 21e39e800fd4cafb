/*
 * The tracker's configuration, filled by the plugin's initialize as a UserInfo. realServer picks
 * the real tracking server over the stage one, okHttpLoggingEnabled turns on HTTP body logging,
 * cacheSize bounds the impression-id cache and disabled turns event collection off.
 */
package settings;

public class TrackerConfig {
    public Boolean realServer;
    public Boolean okHttpLoggingEnabled;
    public int cacheSize;
    public boolean disabled;
}
