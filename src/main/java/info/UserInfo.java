/*
 * Plain mutable holder for a user's session state: access token, sequence number, session id,
 * three status flags and an untyped extras map.
 */
package info;

import java.util.HashMap;

public final class UserInfo extends settings.TrackerConfig {
    public String accessToken;
    public Integer sequence;
    public String sessionId;
    public Boolean connected;
    public HashMap<String, String> extras;
}
