// Stand-in for the maker's download library (com.obdera.download): the download manager the screens share.
package com.obdera.download.down;

import com.obdera.framework.BaseVolleyApplication;

public class DownloadManagerFactory {
    static DownloadManager instance;

    /** The manager created last (all managers share one queue); the application's own when no screen created one yet. */
    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            new DownloadManager(BaseVolleyApplication.mContext, 2, null, null);
        }
        return instance;
    }
}
