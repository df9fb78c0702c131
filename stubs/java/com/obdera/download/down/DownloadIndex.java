// Stand-in for the maker's download library (com.obdera.download): the key of a download, one video of a courseware.
package com.obdera.download.down;

import java.io.Serializable;

public class DownloadIndex implements Serializable {
    private final String cwareId;
    private final String videoId;

    public DownloadIndex(String cwareId, String videoId) {
        this.cwareId = cwareId;
        this.videoId = videoId;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DownloadIndex)) {
            return false;
        }
        DownloadIndex other = (DownloadIndex) o;
        return same(cwareId, other.cwareId) && same(videoId, other.videoId);
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        return (cwareId == null ? 0 : cwareId.hashCode()) * 31 + (videoId == null ? 0 : videoId.hashCode());
    }
}
