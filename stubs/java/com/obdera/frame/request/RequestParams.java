// Stand-in for the maker's framework library class com.obdera.frame.request.RequestParams, written from its callers:
// the argument a request kind carries (a text value, an object, a key or a URL), made with its Builder.
package com.obdera.frame.request;

public class RequestParams {
    private String stringValue;
    private Object objectValue;
    private String key;
    private String url;

    public String getStringValue() { return stringValue; }
    public Object getObjectValue() { return objectValue; }
    public String getKey() { return key; }

    public static class Builder {
        private final RequestParams p = new RequestParams();

        public Builder add(String value) { p.stringValue = value; return this; }
        public Builder setData(Object data) { p.objectValue = data; return this; }
        public Builder setKey(String key) { p.key = key; return this; }
        public Builder setUrl(String url) { p.url = url; return this; }
        public RequestParams build() { return p; }
    }
}
