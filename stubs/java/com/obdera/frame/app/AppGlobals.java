// Stand-in for the maker's frame library (com.obdera.frame.app.AppGlobals): process-wide values the frame
// keeps, here the app's state as AppUtil2.getAppState reports it.
package com.obdera.frame.app;

public class AppGlobals {
	public static int appState;
}
