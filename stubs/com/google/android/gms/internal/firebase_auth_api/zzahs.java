/* Stand-in for Firebase Auth's reCAPTCHA config response (zzahs): zzc tells whether a provider enforces reCAPTCHA. */
package com.google.android.gms.internal.firebase_auth_api;

import java.util.Set;

public class zzahs {
    private final Set<String> enforcedProviders;

    public zzahs(Set<String> enforcedProviders) { this.enforcedProviders = enforcedProviders; }

    public boolean zzc(String provider) { return enforcedProviders.contains(provider); }
}
