// Stand-in for the maker's websocket client library (com.cdeledu.websocketclient): the clock of the
// websocket session, kept in step with the server time that the login reply carries.
package com.cdeledu.websocketclient.util;

public class Clock {
    private static volatile long offset;

    public static long currentTimeMillis() {
        return System.currentTimeMillis() + offset;
    }

    public static void sync(long serverTime) {
        if (serverTime > 0) {
            offset = serverTime - System.currentTimeMillis();
        }
    }
}
