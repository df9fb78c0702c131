// Stand-in for the maker's common library (com.obdera.lib.common.util.CollectionUtils): null-safe
// collection size checks.
package com.obdera.lib.common.util;

import java.util.Collection;

public class CollectionUtils {

	public static int size(Collection<?> collection) {
		return collection == null ? 0 : collection.size();
	}

	public static boolean isEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}
}
