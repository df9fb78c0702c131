// Stand-in for the maker's websocket client library (com.cdeledu.websocketclient): the device that
// logs in, sent with the login request.
package com.cdeledu.websocketclient.websocket.domain;

import org.json.JSONException;
import org.json.JSONObject;

public class Terminal {
    private int client_type;
    private String appName;
    private String appVersion;
    private String deviceID;
    private String domain;
    private String OS;
    private String OS_version;
    private String platform;

    public void setClient_type(int client_type) { this.client_type = client_type; }
    public void setAppName(String appName) { this.appName = appName; }
    public void setAppVersion(String appVersion) { this.appVersion = appVersion; }
    public void setDeviceID(String deviceID) { this.deviceID = deviceID; }
    public void setDomain(String domain) { this.domain = domain; }
    public void setOS(String OS) { this.OS = OS; }
    public void setOS_version(String OS_version) { this.OS_version = OS_version; }
    public void setPlatform(String platform) { this.platform = platform; }

    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("client_type", client_type).put("appName", appName)
                .put("appVersion", appVersion).put("deviceID", deviceID).put("domain", domain)
                .put("OS", OS).put("OS_version", OS_version).put("platform", platform);
    }
}
