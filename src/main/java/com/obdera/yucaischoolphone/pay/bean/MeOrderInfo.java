/*
 * Plain data holder for an order response: a status code and a list of chapters, each carrying its
 * materials as datum entries. The fields are private and are reached only through their getter and
 * setter pairs, so each value stays at its default until its setter is called.
 */
package com.obdera.yucaischoolphone.pay.bean;

import java.util.List;

public class MeOrderInfo {

    /**
     * Status code as sent; it stays 0 if never set.
     */
    private int code;
    /**
     * Stays null until setChapterList is called, so callers must check it before iterating.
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

    /**
     * One chapter: its identifiers, its names and the datum list belonging to it.
     */
    public static class ChapterListBean {

        private String videoFullName;
        /**
         * Capitalised field name; the setter assigns it without this because its parameter name
         * differs only in case.
         */
        private int InnerCwareID;
        private String chapterName;
        private int chapterID;
        /**
         * Null until set, like chapterList.
         */
        private List<DatumListBean> datumList;

        public int getInnerCwareID() {
            return InnerCwareID;
        }

        public void setInnerCwareID(int innerCwareID) {
            InnerCwareID = innerCwareID;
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

        /**
         * One material item within a chapter, with its type, ids, name and several URL or path
         * strings.
         */
        public static class DatumListBean {

            /**
             * DatumType, DatumID, DatumUrl and DatumName begin with a capital, and their setters
             * assign them without this, relying on the lowercase parameter names differing in
             * case.
             */
            private int DatumType;
            private String phoneDatumUrl;
            private int DatumID;
            private int videoID;
            private String DatumUrl;
            private String DatumName;
            /**
             * Its accessor names keep the underscores: getRsc_swf_pathNew and setRsc_swf_pathNew.
             */
            private String rsc_swf_pathNew;

            public int getDatumID() {
                return DatumID;
            }

            public void setDatumID(int datumID) {
                DatumID = datumID;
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

            public void setDatumName(String datumName) {
                DatumName = datumName;
            }

            public String getDatumUrl() {
                return DatumUrl;
            }

            public void setDatumUrl(String datumUrl) {
                DatumUrl = datumUrl;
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

            public void setDatumType(int datumType) {
                DatumType = datumType;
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
