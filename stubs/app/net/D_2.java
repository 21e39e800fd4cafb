/* Stand-in for Media3's RtspTrackTiming.parseTrackTiming (app.net.D_2.a): the "url=...;seq=...;rtptime=..." entries of an RTP-Info header, as maps. */
package app.net;

import android.net.Uri;

import com.google.common.collect.ImmutableList;

import java.util.LinkedHashMap;
import java.util.Map;

public final class D_2 {
    /**
     * sessionUri goes unused and fields stay raw strings; Media3 resolves each url against it and
     * rejects entries lacking one.
     */
    public static ImmutableList<Map<String, String>> a(Uri sessionUri, String rtpInfo) throws Z0.F_2 {
        ImmutableList.Builder<Map<String, String>> timings = ImmutableList.builder();
        for (String entry : rtpInfo.split(",")) {
            Map<String, String> fields = new LinkedHashMap<>();
            for (String part : entry.split(";")) {
                String[] pair = part.trim().split("=", 2);
                if (pair.length != 2) {
                    throw Z0.F_2.b(null, rtpInfo);
                }
                fields.put(pair[0], pair[1]);
            }
            timings.add(fields);
        }
        return timings.build();
    }
}
