// Stand-in for the maker's websocket client library (com.cdeledu.websocketclient): the server logged
// this user out of the room (for example, the same user logged in elsewhere).
package com.cdeledu.websocketclient.websocket.domain;

public class LogoutNotice {
    private final String reason;

    public LogoutNotice(String reason) {
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }
}
