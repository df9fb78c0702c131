// Stand-in for the maker's frame library (com.obdera.frame.net.BaseListRequest): a BaseObjectRequest whose
// result is a list.
package com.obdera.frame.net;

import com.obdera.frame.type.RequestEnum;

import java.util.List;

public abstract class BaseListRequest<T> extends BaseObjectRequest<List<T>> {

	public BaseListRequest(RequestEnum reqType) {
		super(reqType);
	}
}
