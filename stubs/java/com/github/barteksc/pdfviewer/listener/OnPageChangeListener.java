// Stand-in for android-pdf-viewer (com.github.barteksc.pdfviewer): told which page is shown.
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
