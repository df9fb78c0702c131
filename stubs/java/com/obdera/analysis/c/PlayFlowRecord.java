// Stand-in for the maker's analytics library (com.obdera.analysis): a stored analytics row.
package com.obdera.analysis.c;

public class PlayFlowRecord extends BaseRecord {
}
