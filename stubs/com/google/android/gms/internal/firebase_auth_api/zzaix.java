/* Stand-in for Firebase Auth's shrunk StartTotpMfaEnrollmentResponse (zzaix): shared secret, hash algorithm, code length, interval, deadline, session info. */
package com.google.android.gms.internal.firebase_auth_api;

public final class zzaix implements zzair {
    private final String sharedSecretKey;
    private final String hashingAlgorithm;
    private final int verificationCodeLength;
    private final int periodSec;
    private final long finalizeEnrollmentTime;
    private final String sessionInfo;

    public zzaix(String sharedSecretKey, String hashingAlgorithm, int verificationCodeLength, int periodSec, long finalizeEnrollmentTime, String sessionInfo) {
        this.sharedSecretKey = sharedSecretKey;
        this.hashingAlgorithm = hashingAlgorithm;
        this.verificationCodeLength = verificationCodeLength;
        this.periodSec = periodSec;
        this.finalizeEnrollmentTime = finalizeEnrollmentTime;
        this.sessionInfo = sessionInfo;
    }

    public String zzf() { return sharedSecretKey; }

    public String zze() { return hashingAlgorithm; }

    public int zzc() { return verificationCodeLength; }

    public int zzb() { return periodSec; }

    public long zzd() { return finalizeEnrollmentTime; }

    public String zza() { return sessionInfo; }
}
