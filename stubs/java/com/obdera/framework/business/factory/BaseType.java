// Stand-in for the maker's framework (com.obdera.framework): a request type that carries extra parameters.
package com.obdera.framework.business.factory;

public interface BaseType {
    void addParam(String key, String value);
}
