/* Stand-in for the Facebook SDK's FacebookSdk: the application context and id it was set up with, and whether crash reports are sent. */
package app.sdk;

import android.content.Context;

public final class SdkContext {
    public static final SdkContext INSTANCE = new SdkContext();
    private static volatile Context context;
    private static volatile String applicationId;
    private static volatile boolean reportingEnabled;

    public static void initialize(Context appContext, String appId, boolean reporting) {
        context = appContext.getApplicationContext();
        applicationId = appId;
        reportingEnabled = reporting;
    }

    public static String applicationId() { return applicationId; }

    public static Context applicationContext() {
        if (context == null) throw new IllegalStateException("The SDK has not been initialized");
        return context;
    }

    public static Context get() { return applicationContext(); }

    public static boolean isReportingEnabled() { return reportingEnabled; }
}
