/*
 * Request kinds for upload calls, each with a description and an extras map that UploadUrlFactory
 * reads its parameters from. Enum constants are singletons, so values added with addParam stay in
 * place and are shared by every use of that constant.
 */
package com.obdera.startup.upload.factory;

import com.obdera.framework.business.factory.BaseType;

import java.util.HashMap;
import java.util.Map;

/**
 * 上传的类型
 */
public enum RequestType implements BaseType {
    REQUEST_PHONE("提交手机信息"), REQUEST_CHECKSIGN("检查签名"), REQUEST_TOKEN("提交唯一令牌"), REQUEST_MEMBERLEVEL(
            "联盟号"), REQUEST_USEITME("用户使用时间"), REQUEST_RECOMMEND("应用推荐"), REQUEST_REGIST("注册信息"), REQUEST_FEEDBACK(
            "请求反馈");

    /**
     * Returns null until addParam has been called on this constant at least once.
     */
    public Map<String, String> getExtras() {
        return extras;
    }

    /**
     * Creates the map on first use; adding a key again replaces its earlier value.
     */
    public void addParam(String key, String value) {
        if (extras == null) {
            extras = new HashMap<String, String>();
        }
        extras.put(key, value);
    }

    private RequestType(String description) {
        this.description = description;
    }

    private String description = "";
    private Map<String, String> extras = null;

}
