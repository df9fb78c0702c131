// Stand-in for the maker's base library (com.obdera.base): the app's storage directory.
package com.obdera.base.config.storage;

public class StorageConfig {
    private static String storageDir;

    public static void setStorageDir(String dir) {
        storageDir = dir;
    }

    public static String getStorageDir() {
        return storageDir;
    }
}
