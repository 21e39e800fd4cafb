/* Stand-ins for library constants PluginHelpers' no-argument constructor reads: SdkSettings, the list type BundleList (Media3's list of cues, with its SETTINGS constant) and SdkConstants.INSTANCE. */
package branch.config;

public class SdkSettings {
}
