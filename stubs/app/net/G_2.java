/* Stand-in for Media3's SessionDescriptionParser (app.net.G_2.a): the "x=value" lines of an SDP body, in order. */
package app.net;

import java.util.ArrayList;
import java.util.List;

public final class G_2 {
    public static List<String[]> a(String sdp) {
        List<String[]> lines = new ArrayList<>();
        for (String line : sdp.split("\r?\n")) {
            if (line.length() > 2 && line.charAt(1) == '=') {
                lines.add(new String[] {line.substring(0, 1), line.substring(2)});
            }
        }
        return lines;
    }
}
