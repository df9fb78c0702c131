/*
 * Builds the three app-local broadcast intents that drive WebSocketServer's receiver. Each carries
 * a Bundle under "websocketReceive" whose "receiveType" selects the receiver's branch, uses action
 * com.app.websocketReceive, and is limited to this app's package.
 */
package com.obdera.yucaischoolphone.websocket;

import android.content.Intent;
import android.os.Bundle;

import com.obdera.yucaischoolphone.phone.ui.ModelApplication;

public class WebSocketIntents {

    /**
     * For sendMSGCMD, the receiver sends messageContent over the socket and keeps it as the
     * pending login message if it contains the login_act marker.
     */
    public static Intent buildSendMessageIntent(String json) {
        Intent intent = new Intent();

        Bundle bundle = new Bundle();
        bundle.putString("receiveType",
                "sendMSGCMD");
        bundle.putString("messageContent", json);

        intent.putExtra("websocketReceive", bundle);
        intent.setAction("com.app.websocketReceive");
        // Limiting the intent to this package matches the receiver, which is registered as not
        // exported on Android 13 and later.
        intent.setPackage(ModelApplication.instance.getPackageName());

        return intent;
    }

    /**
     * For kicksign, the receiver stops reconnecting, closes the client and may open
     * SocketCloseAct.
     */
    public static Intent buildKickIntent() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("receiveType", "kicksign");
        intent.putExtra("websocketReceive", bundle);
        intent.setAction("com.app.websocketReceive");
        intent.setPackage(ModelApplication.instance.getPackageName());
        return intent;
    }

    /**
     * This leads to the same exit screen as kicksign, but the receiver leaves the client and
     * reconnect flag untouched.
     */
    public static Intent buildTimeoutIntent() {
        Intent intent = new Intent();

        Bundle bundle = new Bundle();
        bundle.putString("receiveType",
                "socket_connect_outTimes");

        intent.putExtra("websocketReceive", bundle);
        intent.setAction("com.app.websocketReceive");
        intent.setPackage(ModelApplication.instance.getPackageName());
        return intent;
    }

}
