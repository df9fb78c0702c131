// Stand-in for the maker's analytics library (com.obdera.analysis): fields every record carries.
package com.obdera.analysis.c;

public class BaseRecord {
    /** Row id in the local table; not uploaded. */
    public transient long id;
    protected String uid, eventType, sessionId, deviceId, time, userId, domain;

    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public void setEventType(String eventType) { this.eventType = eventType; }
    public String getSessionId() { return sessionId; }
    public void setSessionId(String sessionId) { this.sessionId = sessionId; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    public void setTime(String time) { this.time = time; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getDomain() { return domain; }
    public void setDomain(String domain) { this.domain = domain; }
}
