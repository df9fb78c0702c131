// Stand-in for android-pdf-viewer (com.github.barteksc.pdfviewer): told when a document has been opened.
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
