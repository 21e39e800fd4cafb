/* Stand-in for Media3's RtspMessageUtil (app.net.A_2): the request (a) and status (b) line patterns, the line break (h), and the parsers of methods, Public lists, Session and WWW-Authenticate headers and uris. */
package app.net;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class A_2 {
    public static final Pattern a = Pattern.compile("([A-Z_]+) (.*) RTSP/1\\.0");
    public static final Pattern b = Pattern.compile("RTSP/1\\.0 (\\d+) (.+)");
    public static final String h = "\r\n";
    private static final List<String> METHODS = Arrays.asList(
            "", "ANNOUNCE", "DESCRIBE", "GET_PARAMETER", "OPTIONS", "PAUSE", "PLAY", "PLAY_NOTIFY", "RECORD", "REDIRECT", "SETUP",
            "SET_PARAMETER", "TEARDOWN");
    private static final Pattern SESSION = Pattern.compile("([\\w$\\-_.+]+)(?:;\\s?timeout=(\\d+))?");

    /** The number of a method name; 0 if unknown. */
    public static int a(String method) {
        int index = METHODS.indexOf(method);
        return Math.max(index, 0);
    }

    /** The methods a Public header lists. */
    public static List<Integer> b(String publicHeader) {
        List<Integer> methods = new ArrayList<>();
        if (publicHeader == null) {
            return methods;
        }
        for (String name : publicHeader.split(",\\s?")) {
            methods.add(a(name.trim()));
        }
        return methods;
    }

    /** The session id and timeout (ms, 60 s by default) of a Session header. */
    public static m5.j_2 c(String sessionHeader) {
        Matcher matcher = SESSION.matcher(sessionHeader);
        if (!matcher.matches()) {
            throw new IllegalArgumentException(sessionHeader);
        }
        String timeout = matcher.group(2);
        return new m5.j_2(matcher.group(1), timeout == null ? 60000L : Long.parseLong(timeout) * 1000L);
    }

    /** The user info of a uri ("user:password"), or null. */
    public static Object d(Uri uri) {
        return uri.getUserInfo();
    }

    /** The mechanism of a WWW-Authenticate header: 1 Basic, 2 Digest. */
    public static s1.AuthInfo e(String header) {
        String scheme = header.trim().split(" ", 2)[0];
        return new s1.AuthInfo(scheme.equalsIgnoreCase("Digest") ? 2 : 1, header);
    }

    /** The uri without its user info. */
    public static Uri f(Uri uri) {
        if (uri.getUserInfo() == null) {
            return uri;
        }
        String authority = uri.getEncodedAuthority();
        return uri.buildUpon().encodedAuthority(authority.substring(authority.indexOf('@') + 1)).build();
    }

    /** The name of a method number. */
    public static String h(int method) {
        return method > 0 && method < METHODS.size() ? METHODS.get(method) : "";
    }
}
