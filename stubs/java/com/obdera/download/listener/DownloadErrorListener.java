// Stand-in for the maker's download library (com.obdera.download): told when a download fails.
package com.obdera.download.listener;

public interface DownloadErrorListener {
    void onError(String message);
}
