// Stand-in for the maker's analytics library (com.obdera.analysis): a row for a user kept from logging in.
package com.obdera.analysis.c;

public class PreventLoginRecord extends BaseRecord {
    private String userName, platform, appVersion, osVersion, deviceModel, network, ip, courseId;

    public void setUserName(String userName) { this.userName = userName; }
    public void setPlatform(String platform) { this.platform = platform; }
    public void setAppVersion(String appVersion) { this.appVersion = appVersion; }
    public void setOsVersion(String osVersion) { this.osVersion = osVersion; }
    public void setDeviceModel(String deviceModel) { this.deviceModel = deviceModel; }
    public void setNetwork(String network) { this.network = network; }
    public void setIp(String ip) { this.ip = ip; }
    public void setCourseId(String courseId) { this.courseId = courseId; }
}
