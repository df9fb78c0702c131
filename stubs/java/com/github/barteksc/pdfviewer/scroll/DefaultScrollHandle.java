// Stand-in for android-pdf-viewer (com.github.barteksc.pdfviewer): the page scroll handle; this stand-in
// draws none.
package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;

public class DefaultScrollHandle {
    public DefaultScrollHandle(Context context) {
    }
}
