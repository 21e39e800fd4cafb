/* Stand-in for Media3's list of cues (BundleList) as PluginHelpers marshalls it; SETTINGS is the constant its constructor reads. */
package branch.config;

import java.util.ArrayList;

public class BundleList extends ArrayList<Object> {
    public static final SdkSettings SETTINGS = new SdkSettings();
}
