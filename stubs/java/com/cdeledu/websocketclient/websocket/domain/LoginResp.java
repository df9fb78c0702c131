// Stand-in for the maker's websocket client library (com.cdeledu.websocketclient): the server's
// answer to a login, with its time.
package com.cdeledu.websocketclient.websocket.domain;

public class LoginResp {
    private final long time;

    public LoginResp(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }
}
