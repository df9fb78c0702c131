/*
 * Plain holder for three strings: a socket key, a server time and a code. Nothing is parsed or
 * checked, and unset fields read null.
 */
package com.obdera.yucaischoolphone.golessons.entity.socket;

import java.io.Serializable;

public class SocketGetKey implements Serializable {

    private String socketKey;
    private String serverTime;
    private String code;

    public String getSocketKey() {
        return socketKey;
    }

    public void setSocketKey(String socketKey) {
        this.socketKey = socketKey;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getServerTime() {
        return serverTime;
    }

    public String getCode() {
        return code;
    }
}
