// Stand-in for the maker's frame library (com.obdera.frame.net.AppRequest): a request the frame can send,
// either over the network (GetRequest, PostRequest) or from local data (LocalRequest).
package com.obdera.frame.net;

public interface AppRequest<T> {
	void submit();
}
