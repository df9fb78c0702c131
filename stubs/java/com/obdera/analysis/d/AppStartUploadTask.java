// Stand-in for the maker's analytics library (com.obdera.analysis): uploads the stored app start rows.
package com.obdera.analysis.d;

import com.obdera.analysis.c.AppStartRecord;

import java.util.List;

public class AppStartUploadTask extends UploadTask {
    public AppStartUploadTask(List<AppStartRecord> data, UploadCallback callback) {
        super(data, callback);
    }
}
