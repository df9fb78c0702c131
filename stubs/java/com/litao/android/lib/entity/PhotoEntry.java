// Stand-in for the litao gallery picker library (com.litao.android.lib, not served): a picked photo.
package com.litao.android.lib.entity;

import java.io.Serializable;

public class PhotoEntry implements Serializable {
    private String path;

    public PhotoEntry(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
