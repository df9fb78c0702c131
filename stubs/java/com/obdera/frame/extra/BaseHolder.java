// Stands in for the maker's view holder base: keeps the root view a holder was built on (D and E are the data and
// extra types of the subclass), and tags that view with the holder so that a row's view leads back to it.
package com.obdera.frame.extra;

import android.view.View;

public class BaseHolder<D, E> {

    protected View rootView;

    public BaseHolder(View rootView) {
        this.rootView = rootView;
        if (rootView != null) rootView.setTag(this);
    }

    public View getRootView() {
        return rootView;
    }

    public View getView() {
        return getRootView();
    }
}
