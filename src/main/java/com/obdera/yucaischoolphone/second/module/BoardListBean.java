/*
 * Holds a reply made of an int msg, a String code and a list of BoardListData entries. Each entry
 * pairs the ints boardID and cwareID with the Strings boardName, courseID and cwID. Values only
 * move in through setters and out through getters; nothing is computed or checked.
 */
package com.obdera.yucaischoolphone.second.module;

import java.util.List;

public class BoardListBean {


    /**
     * Typed int here, while FaqQuestionBean declares msg as a String, so the two beans cannot
     * share parsing or comparison code without a conversion.
     */
    private int msg;
    private String code;
    private List<BoardListData> boardList;

    public int getMsg() {
        return msg;
    }

    public void setMsg(int msg) {
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it show up in this bean;
     * it stays null until setBoardList is called.
     */
    public List<BoardListData> getBoardList() {
        return boardList;
    }

    public void setBoardList(List<BoardListData> boardList) {
        this.boardList = boardList;
    }

    public static class BoardListData{

        private int boardID;
        private String boardName;
        private int cwareID;
        private String courseID;
        private String cwID;

        public int getCwareID() {
            return cwareID;
        }

        public void setCwareID(int cwareID) {
            this.cwareID = cwareID;
        }

        public String getBoardName() {
            return boardName;
        }

        public void setBoardName(String boardName) {
            this.boardName = boardName;
        }

        public String getCourseID() {
            return courseID;
        }

        public void setCourseID(String courseID) {
            this.courseID = courseID;
        }

        public int getBoardID() {
            return boardID;
        }

        public void setBoardID(int boardID) {
            this.boardID = boardID;
        }

        public String getCwID() {
            return cwID;
        }

        public void setCwID(String cwID) {
            this.cwID = cwID;
        }
    }

}
