package com.obdera.webcastgb.b;

import android.app.Activity;
import android.view.View;

import com.bokecc.sdk.mobile.live.widget.DocView;
import com.obdera.webcastgb.R;

/**
 * The document page of a live room.
 */
public class DocPresenter {
    private final View layout;

    public DocPresenter(Activity activity, View layout) {
        this.layout = layout;
    }

    /** The document view of the page's layout. */
    public DocView createDocView() {
        return (DocView) layout.findViewById(R.id.live_docview);
    }
}
