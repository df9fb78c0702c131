// Stand-in for the maker's download library (com.obdera.download): a video to download, as the download manager reads it.
package com.obdera.download.down;

public interface DownloadInfo {
    String getCwareId();

    String getVideoId();

    String getDownloadUrl();

    /** The folder the file is saved in. */
    String getLocalPath();

    String getFileName();
}
