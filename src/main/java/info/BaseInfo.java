/*
 * Carries the device, app and user context attached to tracking data. Values known at construction
 * are final, while userId, isLogin, trackId, deviceId and adid stay mutable so they can be filled
 * in later. toString renders everything as one brace-delimited line and reads the device model and
 * OS version from Build on each call rather than from fields.
 */
package info;

import android.os.Build;

import java.util.HashMap;

public final class BaseInfo {
    public final String property;
    public final String language;
    public final HashMap experimentationInfo;
    public String userId;
    public Boolean isLogin;
    public String trackId;
    public final HashMap aliasId;
    public String deviceId;
    public final String network;
    public final String ipAddress;
    public final String carrier;
    public String adid;
    public final String appVersion;
    public final String appVersionName;
    public final HashMap geoInfo;
    public final HashMap applicationInfo;

    /**
     * userId, deviceId and adid are not set here and stay null until assigned, while isLogin
     * starts as FALSE rather than null.
     */
    public BaseInfo(
            String property, String language, HashMap<String, String> experimentationInfo, String trackId, HashMap<String, String> aliasId,
            String network, String ipAddress, String carrier, String appVersion, String appVersionName,
            HashMap<String, String> geoInfo, HashMap<String, String> applicationInfo) {
        String deviceModel = Build.MODEL;
        String osVersion = Build.VERSION.RELEASE;
        this.property = property;
        this.language = language;
        this.experimentationInfo = experimentationInfo;
        this.isLogin = Boolean.FALSE;
        this.trackId = trackId;
        this.aliasId = aliasId;
        this.network = network;
        this.ipAddress = ipAddress;
        this.carrier = carrier;
        this.appVersion = appVersion;
        this.appVersionName = appVersionName;
        this.geoInfo = geoInfo;
        this.applicationInfo = applicationInfo;
    }

    @Override
    public final String toString() {
        // aliasId is a map but is quoted like the string fields, so it prints as aliasId='{...}'.
        StringBuilder sb = new StringBuilder("BaseInfo{property='");
        sb.append(this.property);
        sb.append("', lang='");
        sb.append(this.language);
        // agent, appBuild and buid have no backing field and are always printed as the literal
        // text null.
        sb.append("', agent='null', experimentationInfo=");
        sb.append(this.experimentationInfo);
        sb.append(", userId='");
        sb.append(this.userId);
        sb.append("', isLogin=");
        sb.append(this.isLogin);
        sb.append(", trackId='");
        sb.append(this.trackId);
        sb.append("', aliasId='");
        sb.append(this.aliasId);
        sb.append("', deviceId='");
        sb.append(this.deviceId);
        sb.append("', deviceModel='");
        // The device model comes from Build at call time, so it reflects the running device and
        // not a constructor argument.
        sb.append(Build.MODEL);
        sb.append("', network='");
        sb.append(this.network);
        sb.append("', ip='");
        sb.append(this.ipAddress);
        sb.append("', osName='android', osVersion='");
        sb.append(Build.VERSION.RELEASE);
        sb.append("', carrier='");
        sb.append(this.carrier);
        sb.append("', adid='");
        sb.append(this.adid);
        sb.append("', appBuild='null', appVersion='");
        sb.append(this.appVersion);
        sb.append("', appVersionName='");
        sb.append(this.appVersionName);
        // trackVersion is a fixed literal in the output, not a field.
        sb.append("', trackVersion='1.1.9', geoInfo=");
        sb.append(this.geoInfo);
        sb.append(", buid='null', applicationInfo=");
        sb.append(this.applicationInfo);
        sb.append("}");
        return sb.toString();
    }
}
