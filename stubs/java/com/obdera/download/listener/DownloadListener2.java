// Stand-in for the maker's download library (com.obdera.download): told when a download has finished.
package com.obdera.download.listener;

public interface DownloadListener2 {
    void onFinish(String... results);
}
