/*
 * Logging-only ResultListener. Mode 0 logs the outcome of a push token unregister under the
 * Sendbird tag; any other mode logs that clearing cached data has finished.
 */
package app.chat;

import android.util.Log;

import com.gamania.cosmate.MainActivity;

import app.logging.GimLogger;

import app.exception.ApiException;

import app.listener.ResultListener;

public final class UnregisterResultHandler implements ResultListener {
    public final int mode;

    public UnregisterResultHandler(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onResult(ApiException apiException) {
        switch (this.mode) {
            case 0:
                int state = MainActivity.STATE;
                if (apiException != null) {
                    Log.e("Sendbird", "❌ Token unregister failed: " + apiException.getMessage());
                    break;
                }
                Log.d("Sendbird", "✅ Token unregistered");
                break;
            default:
                // String.valueOf writes "null" when no exception arrived, so a success logs as "e:
                // null".
                GimLogger.debug("clearing cached data finished. e: ".concat(String.valueOf(apiException)));
                break;
        }
    }
}
