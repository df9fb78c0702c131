// Stand-in for the maker's download library (com.obdera.download): the download manager the screens share.
package com.obdera.download.down;

public class DownloadManagerFactory {
    static DownloadManager instance;

    /** The manager created last; all managers share one queue. */
    public static DownloadManager getInstance() {
        return instance;
    }
}
