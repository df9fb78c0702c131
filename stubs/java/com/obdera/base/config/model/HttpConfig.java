// Stand-in for the maker's base library (com.obdera.base): the host the network requests go to.
package com.obdera.base.config.model;

public class HttpConfig {
    private final String baseUrl;

    public HttpConfig(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }
}
