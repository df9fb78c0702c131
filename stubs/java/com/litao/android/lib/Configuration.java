// Stand-in for the litao gallery picker library (com.litao.android.lib, not served): how the gallery
// looks and how many photos may be picked.
package com.litao.android.lib;

public class Configuration {
    boolean hasCamera, hasShade, hasPreview;
    int spaceSize, photoMaxWidth, checkBoxColor, dialogHeight, dialogMode, maximum = 9;
    String tip, albumsTitle;

    public static class Builder {
        private final Configuration c = new Configuration();

        public Builder hasCamera(boolean b) { c.hasCamera = b; return this; }
        public Builder hasShade(boolean b) { c.hasShade = b; return this; }
        public Builder hasPreview(boolean b) { c.hasPreview = b; return this; }
        public Builder spaceSize(int v) { c.spaceSize = v; return this; }
        public Builder photoMaxWidth(int v) { c.photoMaxWidth = v; return this; }
        public Builder checkBoxColor(int v) { c.checkBoxColor = v; return this; }
        public Builder dialogHeight(int v) { c.dialogHeight = v; return this; }
        public Builder dialogMode(int v) { c.dialogMode = v; return this; }
        public Builder maximum(int v) { c.maximum = v; return this; }
        public Builder tip(String s) { c.tip = s; return this; }
        public Builder albumsTitle(String s) { c.albumsTitle = s; return this; }

        public Configuration build() {
            return c;
        }
    }
}
