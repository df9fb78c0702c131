// Stand-in for the maker's frame library (com.obdera.frame.analysis.AnalysisConstants): addresses of the
// statistics service.
package com.obdera.frame.analysis;

public class AnalysisConstants {
	/** The page that warns a user about unusual use of the account. */
	public static final String BASE_URL = "http://analysis.example/mobile/userWarning.shtm";
}
