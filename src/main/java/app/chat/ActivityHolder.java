/*
 * Wraps MainActivity; ListenerRegistration kind 0 registers it under connect_listener.
 */
package app.chat;

import com.gamania.cosmate.MainActivity;

public final class ActivityHolder {
    public final MainActivity activity;

    public ActivityHolder(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}
