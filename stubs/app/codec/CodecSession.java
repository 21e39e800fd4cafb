/* Stand-in for CameraX's EncoderImpl as TaskRunnable kinds 18/20 use it: its state, codec, input and the reset/start/pause/release steps. */
package app.codec;

import android.media.MediaCodec;

public class CodecSession {
    public int state;
    public String tag = "Encoder";
    public Object input;
    public boolean forceStop;
    public MediaCodec codec;
    public boolean flushed;
    public int resets;
    public int starts;
    public boolean releaseRequested;
    public boolean released;

    public CodecSession(MediaCodec codec, Object input) {
        this.codec = codec;
        this.input = input;
    }

    public void setState(int state) { this.state = state; }

    public void reset() { resets++; }

    public void start() { starts++; state = 2; }

    public void pause() { state = 3; }

    public void release() { releaseRequested = true; }

    public void completeRelease() { released = true; state = 8; }
}
