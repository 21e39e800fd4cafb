/* Stand-in for Media3's SlowMotionData.Segment under this package's obfuscated name (not the chat SDK's AppleCriticalAlertOptions): a slow-motion span from start to end in milliseconds. */
package app.media;

public final class AppleCriticalAlertOptions {
    public final long start;
    public final long end;

    public AppleCriticalAlertOptions(long start, long end) {
        this.start = start;
        this.end = end;
    }
}
