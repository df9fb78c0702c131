// Stand-in for the maker's download library (com.obdera.download): the download being transferred now.
package com.obdera.download.down;

public class DownloadTask {
    private final DownloadIndex key;

    DownloadTask(DownloadIndex key) {
        this.key = key;
    }

    public DownloadIndex getKey() {
        return key;
    }
}
