// The school server stand-in's classroom websocket, on Java-WebSocket: a phone logs into the room of a prepared
// lesson with the key that LESSON_WEBSOCKET_GET_KEY_NEW issued for its user and time (teacher role 20, student 10);
// what a teacher sends reaches the students in the room, what a student sends reaches the teachers.
package schoolserver;

import com.alibaba.fastjson.JSONObject;

import java.net.InetSocketAddress;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

final class ClassroomSocket extends WebSocketServer {

    /** A room member: the room (prepareID) and the role ("20" teacher, "10" student). */
    private static final class Member {
        final String room, role;

        Member(String room, String role) {
            this.room = room;
            this.role = role;
        }
    }

    ClassroomSocket() {
        super(new InetSocketAddress("127.0.0.1", 0));
        setReuseAddr(true);
    }

    /** The key a user gets for a room at a time. */
    static String key(Object room, Object username, Object time) {
        return SchoolServer.md5(room + "|" + username + "|" + time + "|" + ClassroomRoutes.SOCKET_SECRET);
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        JSONObject m = JSONObject.parseObject(message);
        if ("login".equals(m.getString("cmd"))) {
            String role = m.getString("role");
            if (!key(m.get("roomid"), m.get("username"), m.get("time")).equals(m.getString("key"))
                    || !"20".equals(role) && !"10".equals(role)) {
                conn.send(new JSONObject().fluentPut("cmd", "login").fluentPut("error", "key error").toJSONString());
                return;
            }
            conn.setAttachment(new Member(m.getString("roomid"), role));
            conn.send(new JSONObject().fluentPut("cmd", "login").fluentPut("time", System.currentTimeMillis()).toJSONString());
            return;
        }
        Member from = conn.getAttachment();
        if (from == null) return;
        for (WebSocket to : getConnections()) {
            Member m2 = to.getAttachment();
            if (to != conn && m2 != null && m2.room.equals(from.room) && !m2.role.equals(from.role)) to.send(message);
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        System.err.println("school server: classroom socket: " + ex);
    }

    @Override
    public void onStart() {
    }
}
