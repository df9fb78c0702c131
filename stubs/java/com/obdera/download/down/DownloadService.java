// Stand-in for the maker's download library service (com.obdera.download.down.DownloadService). In the library it
// hosts the downloads; here DownloadManager runs them on its own threads, so the service is only started and stopped.
package com.obdera.download.down;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DownloadService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
