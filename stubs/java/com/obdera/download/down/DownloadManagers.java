// Stand-in for the maker's download library (com.obdera.download): finds the download that is being transferred
// now, the first in the shared queue.
package com.obdera.download.down;

import java.util.List;

public class DownloadManagers {

    /** null when nothing is queued. */
    public static DownloadTask getInstance() {
        DownloadManager manager = DownloadManagerFactory.getInstance();
        if (manager == null) {
            return null;
        }
        List<DownloadIndex> tasks = manager.getTasks();
        return tasks.isEmpty() ? null : new DownloadTask(tasks.get(0));
    }
}
