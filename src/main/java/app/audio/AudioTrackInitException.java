/*
 * Exception for a failed AudioTrack setup. Its message lists the error code, three config values
 * and the item info, and flags recoverable failures.
 */
package app.audio;

public final class AudioTrackInitException extends Exception {
    public final int errorCode;
    public final boolean recoverable;

    public AudioTrackInitException(int errorCode, int firstConfigValue, int secondConfigValue, int thirdConfigValue, Z0.o_2 itemInfo, boolean recoverable, RuntimeException runtimeException) {
        super(t.t_2.i("AudioTrack init failed ", errorCode, " Config(", firstConfigValue, ", ").append(secondConfigValue).append(", ").append(thirdConfigValue).append(") ")
                .append(itemInfo).append(recoverable ? " (recoverable)" : "").toString(), runtimeException);
        // Code and flag are also kept as fields for callers.
        this.errorCode = errorCode;
        this.recoverable = recoverable;
    }
}
