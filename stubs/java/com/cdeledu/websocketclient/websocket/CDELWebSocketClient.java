// Stand-in for the maker's websocket client library (com.cdeledu.websocketclient): a room (group)
// websocket session over org.java-websocket. Text frames are JSON: the client sends
// {"cmd":"login",...LoginReq} and its own messages; the server answers {"cmd":"login","time":t}
// (or {"cmd":"login","error":reason}), {"cmd":"logout","reason":r} or group messages
// {"cmd":c,"content":text}. Events reach the handler on the main thread; a close the caller asks
// for is not reported back.
package com.cdeledu.websocketclient.websocket;

import android.os.Handler;
import android.os.Looper;

import com.cdeledu.websocketclient.util.Clock;
import com.cdeledu.websocketclient.websocket.domain.GroupMsg;
import com.cdeledu.websocketclient.websocket.domain.LoginReq;
import com.cdeledu.websocketclient.websocket.domain.LoginResp;
import com.cdeledu.websocketclient.websocket.domain.LogoutNotice;
import com.cdeledu.websocketclient.websocket.exception.WebSocketException;
import com.cdeledu.websocketclient.websocket.interfaces.WebSocketHandler;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URI;
import java.nio.channels.NotYetConnectedException;

public class CDELWebSocketClient {
    private final URI uri;
    private final WebSocketHandler handler;
    private final Handler main = new Handler(Looper.getMainLooper());
    private WebSocketClient socket;

    public CDELWebSocketClient(URI uri, WebSocketHandler handler) {
        this.uri = uri;
        this.handler = handler;
    }

    public synchronized void start() {
        if (socket != null && !socket.isClosed()) {
            return;
        }
        socket = new Socket(uri);
        socket.connect();
    }

    public void login(LoginReq req) throws WebSocketException {
        try {
            send(req.toJson().toString());
        } catch (JSONException | NotYetConnectedException e) {
            throw new WebSocketException("login failed: " + e);
        }
    }

    public synchronized void send(String message) {
        if (socket == null) {
            throw new NotYetConnectedException();
        }
        socket.send(message);
    }

    public synchronized void close() {
        if (socket != null) {
            WebSocketClient s = socket;
            socket = null;
            s.close();
        }
    }

    private void deliver(final WebSocketClient from, final Runnable event) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (from == socket) {
                    event.run();
                }
            }
        });
    }

    private void dispatch(String text) {
        JSONObject json;
        try {
            json = new JSONObject(text);
        } catch (JSONException e) {
            json = new JSONObject();
        }
        String cmd = json.optString("cmd", null);
        if ("login".equals(cmd)) {
            if (json.has("error")) {
                String reason = json.optString("error");
                handler.onError(new WebSocketException(reason), reason);
            } else {
                long time = json.optLong("time");
                Clock.sync(time);
                handler.onLogin(new LoginResp(time));
            }
        } else if ("logout".equals(cmd)) {
            handler.onLogout(new LogoutNotice(json.optString("reason", null)));
        } else {
            GroupMsg msg = new GroupMsg();
            msg.setCmd(cmd);
            msg.setContent(json.has("content") ? json.optString("content") : text);
            handler.onMsg(msg);
        }
    }

    private class Socket extends WebSocketClient {
        Socket(URI uri) {
            super(uri);
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
            deliver(this, new Runnable() {
                @Override
                public void run() {
                    handler.onConnected();
                }
            });
        }

        @Override
        public void onMessage(final String message) {
            deliver(this, new Runnable() {
                @Override
                public void run() {
                    dispatch(message);
                }
            });
        }

        @Override
        public void onClose(final int code, final String reason, final boolean remote) {
            deliver(this, new Runnable() {
                @Override
                public void run() {
                    handler.onClose(code, reason, remote);
                }
            });
        }

        @Override
        public void onError(final Exception ex) {
            deliver(this, new Runnable() {
                @Override
                public void run() {
                    handler.onError(ex, String.valueOf(ex.getMessage()));
                }
            });
        }
    }
}
