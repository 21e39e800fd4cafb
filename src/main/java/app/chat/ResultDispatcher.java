/*
 * One ResultListener class serves several callers: kind picks how an ApiException outcome reaches
 * the target object given at construction. Kinds 0 to 3 cast target to a ResponseReporter and turn
 * an error into failure(code, message, full exception text). Any other kind forwards the raw
 * outcome to a ResultCallback.
 */
package app.chat;

import app.chat.sync.ResultCallback;

import io.flutter.plugin.common.MethodChannel;

import com.gamania.cosmate.MainActivity;

import app.exception.ApiException;

import app.listener.ResultListener;

public final class ResultDispatcher implements ResultListener {
    /**
     * Selects the branch in onResult and so fixes the cast applied to target; a kind that doesn't
     * match the target's type throws ClassCastException on the first result.
     */
    public final int kind;
    public final Object target;

    public ResultDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onResult(ApiException exc) {
        int i = this.kind;
        Object target = this.target;
        switch (i) {
            case 0:
                MethodChannel.Result callback = (MethodChannel.Result) target;
                int state = MainActivity.STATE;
                if (exc != null) {
                    // The code and message become strings, and String.valueOf turns a null message
                    // into "null". The early return means this kind sends no success after a
                    // failure.
                    callback.error(String.valueOf(exc.code), String.valueOf(exc.getMessage()), exc.toString());
                    return;
                } else {
                    // A null exception counts as success and reports true.
                    callback.success(true);
                    return;
                }
            case 1:
                MethodChannel.Result callback2 = (MethodChannel.Result) target;
                int state2 = MainActivity.STATE;
                if (exc != null) {
                    callback2.error(String.valueOf(exc.code), String.valueOf(exc.getMessage()), exc.toString());
                    return;
                }
                callback2.success(true);
                return;
            case 2:
                MethodChannel.Result callback3 = (MethodChannel.Result) target;
                int state3 = MainActivity.STATE;
                if (exc != null) {
                    callback3.error(String.valueOf(exc.code), String.valueOf(exc.getMessage()), exc.toString());
                    return;
                }
                callback3.success(true);
                return;
            case 3:
                MethodChannel.Result callback4 = (MethodChannel.Result) target;
                int state4 = MainActivity.STATE;
                if (exc != null) {
                    callback4.error(String.valueOf(exc.code), String.valueOf(exc.getMessage()), exc.toString());
                    return;
                }
                callback4.success(true);
                return;
            default:
                ((ResultCallback) target).onResult(exc);
                return;
        }
    }
}
