/*
 * Reports an initialization failure to a ResponseReporter after logging that the SDK keeps working
 * as if local caching were off.
 */
package app.chat;

import android.util.Log;

import io.flutter.plugin.common.MethodChannel;

import app.exception.ApiException;

public final class InitFailureHandler {
    public final MethodChannel.Result callback;

    public InitFailureHandler(MethodChannel.Result responseReporter) {
        this.callback = responseReporter;
    }

    public void onInitializeFailed(ApiException e) {
        Log.i("Application", "Called when initialize failed. SDK will still operate properly as if useLocalCaching is set to false.");
        // e must be non-null, because its code is read directly.
        this.callback.error(String.valueOf(e.code), String.valueOf(e.getMessage()), e.toString());
    }

    /** Initialization succeeded: Dart's initialize call gets true. */
    public void onInitializeSucceeded() {
        this.callback.success(true);
    }
}
