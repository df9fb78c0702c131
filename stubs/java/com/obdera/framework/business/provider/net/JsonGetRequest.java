// Stand-in for the maker's framework (com.obdera.framework): a GET request with a JSON reply.
package com.obdera.framework.business.provider.net;

public class JsonGetRequest extends BaseJsonRequest {
    public JsonGetRequest(String url) {
        super(Method.GET, url);
    }
}
