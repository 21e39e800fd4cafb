/* Stand-in for Firebase Auth's shrunk response type (zzair): the result of an enrollment start request. */
package com.google.android.gms.internal.firebase_auth_api;

public interface zzair {
}
