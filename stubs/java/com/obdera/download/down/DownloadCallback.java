// Stand-in for the maker's download library (com.obdera.download): what the app does around each download.
package com.obdera.download.down;

import java.io.File;

public interface DownloadCallback {
    /** A transfer begins; downloadedSize is what the local file already holds. */
    void onTaskStarted(DownloadInfo info, int downloadedSize);

    /** A transfer stopped unfinished (paused or failed); size is the file's full length. */
    void onTaskStopped(DownloadInfo info, int size);

    void onTaskFinished(DownloadInfo info);

    /** Post-processes the complete file; true when it cannot be used. */
    boolean verifyDownloadedFile(File file, DownloadInfo info);

    /** Asked before and during each transfer; false cancels every download. */
    boolean isDownloadAllowed();
}
