/*
 * Holds the chapter-list response that ExpandPresenter parses with fastjson through these setters:
 * a status code, then chapters that each carry their own datum list. The presenter flattens the
 * datum lists of all chapters into one list. StudentsExpandActivity then reads a datum's type,
 * name, URL and path to decide how to open it.
 */
package com.obdera.yucaischoolphone.expandmodule.bean;

import java.util.List;

public class ExpandInfo {

    /**
     * The presenter compares this with 1; any other value is shown as a server error, and the item
     * list is neither cleared nor refilled.
     */
    private int code;
    /**
     * May be null or empty when the server sends no chapters; the presenter checks both cases and
     * then shows a no-more-data message instead of iterating.
     */
    private List<ChapterListBean> chapterList;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<ChapterListBean> getChapterList() {
        return chapterList;
    }

    public void setChapterList(List<ChapterListBean> chapterList) {
        this.chapterList = chapterList;
    }

    @Override
    public String toString() {
        return "ExpandInfo{" +
                "code=" + code +
                ", chapterList=" + chapterList +
                '}';
    }

    public static class ChapterListBean {

        private int InnerCwareID;
        private int chapterID;
        private String videoFullName;
        private String chapterName;
        private List<DatumListBean> datumList;

        public int getInnerCwareID() {
            return InnerCwareID;
        }

        public void setInnerCwareID(int InnerCwareID) {
            this.InnerCwareID = InnerCwareID;
        }

        public int getChapterID() {
            return chapterID;
        }

        public void setChapterID(int chapterID) {
            this.chapterID = chapterID;
        }

        public String getVideoFullName() {
            return videoFullName;
        }

        public void setVideoFullName(String videoFullName) {
            this.videoFullName = videoFullName;
        }

        public String getChapterName() {
            return chapterName;
        }

        public void setChapterName(String chapterName) {
            this.chapterName = chapterName;
        }

        public List<DatumListBean> getDatumList() {
            return datumList;
        }

        public void setDatumList(List<DatumListBean> datumList) {
            this.datumList = datumList;
        }

        @Override
        public String toString() {
            // Datum entries print with Object's default toString, since DatumListBean does not
            // override it.
            return "ChapterListBean{" +
                    "InnerCwareID=" + InnerCwareID +
                    ", chapterID=" + chapterID +
                    ", videoFullName='" + videoFullName + '\'' +
                    ", chapterName='" + chapterName + '\'' +
                    ", datumList=" + datumList +
                    '}';
        }

        /**
         * One downloadable or playable entry, shown as one row by StudentExpandAdapter and opened
         * from StudentsExpandActivity.onItemClick.
         */
        public static class DatumListBean {

            private int DatumID;
            private int videoID;
            /**
             * Used as the row text, and in OpenPdfActivity as the title and the saved file name.
             */
            private String DatumName;
            /**
             * Passed to OpenPdfActivity as fileUrl when the type is not 2; its query part is
             * dropped and replaced by a signed one.
             */
            private String DatumUrl;
            private String rsc_swf_pathNew;
            /**
             * The value 2 sends a click through the server-IP fetch and ResourceHelper playback;
             * every other value opens the PDF viewer.
             */
            private int DatumType;
            private String phoneDatumUrl;

            public int getDatumID() {
                return DatumID;
            }

            public void setDatumID(int DatumID) {
                this.DatumID = DatumID;
            }

            public int getVideoID() {
                return videoID;
            }

            public void setVideoID(int videoID) {
                this.videoID = videoID;
            }

            public String getDatumName() {
                return DatumName;
            }

            public void setDatumName(String DatumName) {
                this.DatumName = DatumName;
            }

            public String getDatumUrl() {
                return DatumUrl;
            }

            public void setDatumUrl(String DatumUrl) {
                this.DatumUrl = DatumUrl;
            }

            public String getRsc_swf_pathNew() {
                return rsc_swf_pathNew;
            }

            public void setRsc_swf_pathNew(String rsc_swf_pathNew) {
                this.rsc_swf_pathNew = rsc_swf_pathNew;
            }

            public int getDatumType() {
                return DatumType;
            }

            public void setDatumType(int DatumType) {
                this.DatumType = DatumType;
            }

            public String getPhoneDatumUrl() {
                return phoneDatumUrl;
            }

            public void setPhoneDatumUrl(String phoneDatumUrl) {
                this.phoneDatumUrl = phoneDatumUrl;
            }
        }
    }
}
