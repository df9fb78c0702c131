// Stand-in for pdfium-android (com.shockwave.pdfium), a native PDF library: a document's details and outline
// as android-pdf-viewer hands them out.
package com.shockwave.pdfium;

import java.util.ArrayList;
import java.util.List;

public class PdfDocument {

    public static class Meta {
    }

    public static class Bookmark {
        private final List<Bookmark> children = new ArrayList<Bookmark>();
        String title;
        long pageIdx;

        public List<Bookmark> getChildren() {
            return children;
        }

        public boolean hasChildren() {
            return !children.isEmpty();
        }

        public String getTitle() {
            return title;
        }

        public long getPageIdx() {
            return pageIdx;
        }
    }
}
