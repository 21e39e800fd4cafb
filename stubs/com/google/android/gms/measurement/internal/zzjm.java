/* Stand-in for Play services measurement's event-name mapping (zzjm.zza): an event's public name for an internal one; the stand-in knows none (null). */
package com.google.android.gms.measurement.internal;

public final class zzjm {
    public static String zza(String name) {
        return null;
    }
}
