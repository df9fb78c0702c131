// Stand-in for the maker's framework (com.obdera.framework): gives the url and parameters of each request type.
package com.obdera.framework.business.factory;

import java.util.Map;

public abstract class UrlFactory {
    public abstract String getUrl(BaseType requestType);

    public abstract Map<String, String> getParams(BaseType requestType);
}
