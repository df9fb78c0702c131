// Stand-in for the maker's analytics library (com.obdera.analysis): result of an upload.
package com.obdera.analysis.d;

import java.util.List;

public interface UploadCallback {
    /** The server's reply body, with the records that were sent. */
    void onResult(String resultString, List<?> list);

    void onFailure();
}
