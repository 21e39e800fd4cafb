/* Stand-in for Media3's RtspSessionTiming (app.net.C_2): a = start time in ms; c = the default (live from 0); a(range) parses "npt=start-end". */
package app.net;

public final class C_2 {
    public static final C_2 c = new C_2(0L);
    public final long a;

    public C_2(long startMs) {
        this.a = startMs;
    }

    public static C_2 a(String range) {
        String value = range.trim();
        if (!value.startsWith("npt=")) {
            throw new IllegalArgumentException(range);
        }
        String start = value.substring(4).split("-", 2)[0].trim();
        return start.equals("now") || start.isEmpty() ? c : new C_2((long) (Double.parseDouble(start) * 1000));
    }
}
