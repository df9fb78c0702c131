// Stand-in for the maker's framework (com.obdera.framework): a form POST with a JSON reply; subclasses give getParams().
package com.obdera.framework.business.provider.net;

public class JsonPostRequest extends BaseJsonRequest {
    public JsonPostRequest(String url) {
        super(Method.POST, url);
    }
}
