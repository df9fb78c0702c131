// Stand-in for the maker's websocket client library (com.cdeledu.websocketclient): the login into a
// room (group); the server checks the key issued for the time.
package com.cdeledu.websocketclient.websocket.domain;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginReq {
    private String appid;
    private String roomid;
    private String username;
    private String nickname;
    private String role;
    private Terminal terminal;
    private long time;
    private String key;

    public void setAppid(String appid) { this.appid = appid; }
    public void setRoomid(String roomid) { this.roomid = roomid; }
    public void setUsername(String username) { this.username = username; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public void setRole(String role) { this.role = role; }
    public void setTerminal(Terminal terminal) { this.terminal = terminal; }
    public void setTime(long time) { this.time = time; }
    public void setKey(String key) { this.key = key; }

    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("cmd", "login").put("appid", appid).put("roomid", roomid)
                .put("username", username).put("nickname", nickname).put("role", role)
                .put("time", time).put("key", key)
                .put("terminal", terminal == null ? null : terminal.toJson());
    }
}
