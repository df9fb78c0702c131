// Stand-in for the maker's app-upgrade library (com.obdera.dlupdate): result of the version check.
package com.obdera.dlupdate;

public interface UpdateListener {
    void onNeedUpdate();

    void onNoUpdate();
}
