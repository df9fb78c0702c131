// Stand-in for the maker's websocket client library (com.cdeledu.websocketclient): the events of a
// websocket session, delivered on the main thread.
package com.cdeledu.websocketclient.websocket.interfaces;

import com.cdeledu.websocketclient.websocket.domain.GroupMsg;
import com.cdeledu.websocketclient.websocket.domain.LoginResp;
import com.cdeledu.websocketclient.websocket.domain.LogoutNotice;

public interface WebSocketHandler {
    void onConnected();

    void onLogin(LoginResp resp);

    void onLogout(LogoutNotice notice);

    void onMsg(GroupMsg msg);

    void onClose(int code, String reason, boolean remote);

    void onError(Exception error, String reason);
}
