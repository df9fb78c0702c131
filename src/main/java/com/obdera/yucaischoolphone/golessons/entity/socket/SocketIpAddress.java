/*
 * Server addresses for the classroom connection, each an addr and a port, together with a response
 * code.
 */
package com.obdera.yucaischoolphone.golessons.entity.socket;

import java.io.Serializable;
import java.util.List;

/**
 * 课堂长连接服务器地址列表
 */
public class SocketIpAddress implements Serializable {
    private String code;
    private List<ListEntity> list;

    public String getCode() {
        return code;
    }

    public List<ListEntity> getList() {
        return list;
    }

    public static class ListEntity implements Serializable {
        private String addr;
        /**
         * The port is kept as text, exactly as received.
         */
        private String port;

        public String getAddr() {
            return addr;
        }

        public String getPort() {
            return port;
        }
    }
}
