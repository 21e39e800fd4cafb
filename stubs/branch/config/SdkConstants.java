/* Stand-in for a library constants holder (SdkConstants.INSTANCE). */
package branch.config;

public final class SdkConstants {
    public static final SdkConstants INSTANCE = new SdkConstants();
}
