// Stand-in for the maker's analytics library (com.obdera.analysis): a question-asked row.
package com.obdera.analysis.c;

public class FaqRecord extends BaseRecord {
    private String content, contentType, fileUrl, title, siteCourseId, type;

    public void setContent(String content) { this.content = content; }
    public void setContentType(String contentType) { this.contentType = contentType; }
    public void setFileUrl(String fileUrl) { this.fileUrl = fileUrl; }
    public void setTitle(String title) { this.title = title; }
    public void setSiteCourseId(String siteCourseId) { this.siteCourseId = siteCourseId; }
    public void setType(String type) { this.type = type; }
}
