/*
 * Exception for a failed AudioTrack write. It keeps the error code, the recoverable flag and the
 * format being written.
 */
package app.audio;

public final class AudioTrackWriteException extends Exception {
    public final Z0.o_2 format;
    public final boolean recoverable;
    public final int errorCode;

    public AudioTrackWriteException(int i, Z0.o_2 itemInfo, boolean z) {
        super(f.e_2.f(i, "AudioTrack write failed: "));
        this.recoverable = z;
        this.errorCode = i;
        this.format = itemInfo;
    }
}
