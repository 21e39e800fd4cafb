/*
 * The tracker's configuration, filled by the plugin's initialize as a UserInfo. loggedIn picks the
 * real tracking server over the stage one, active turns on HTTP body logging, cacheSize bounds the
 * impression-id cache and disabled turns event collection off.
 */
package settings;

public class TrackerConfig {
    public Boolean loggedIn;
    public Boolean active;
    public int cacheSize;
    public boolean disabled;
}
