// Stand-in for the maker's websocket client library (com.cdeledu.websocketclient): a failed websocket call.
package com.cdeledu.websocketclient.websocket.exception;

public class WebSocketException extends Exception {
    public WebSocketException(String message) {
        super(message);
    }
}
