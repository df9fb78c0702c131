// Stand-in for the maker's framework library interface com.obdera.frame.type.RequestEnum, written from its callers:
// marks the app's enums of request kinds (RequestType, QueryType).
package com.obdera.frame.type;

public interface RequestEnum {
}
