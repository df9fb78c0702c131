/*
 * A node of the subject tree: the dialog links nodes by matching a child's parentId to a parent's
 * classifyId, uses -1 to mark the top level, and stores the result in children.
 */
package com.obdera.yucaischoolphone.exam.fenluti.model;

import java.io.Serializable;
import java.util.List;

public class EntrySubject implements Serializable {
    private String parentId;
    private String sequencing;
    private String classifyId;
    private String subjectName;

    /**
     * Stays null until the tree is built; the adapter and the dialog treat null like an empty list
     * when deciding on arrows and result text.
     */
    private List<EntrySubject> children;

    public List<EntrySubject> getChildren() {
        return children;
    }

    public void setChildren(List<EntrySubject> children) {
        this.children = children;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getSequencing() {
        return sequencing;
    }

    public void setSequencing(String sequencing) {
        this.sequencing = sequencing;
    }

    public String getClassifyId() {
        return classifyId;
    }

    public void setClassifyId(String classifyId) {
        this.classifyId = classifyId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        EntrySubject subject = (EntrySubject) o;
        // Equality rests on subjectName and sequencing only, so parentId, classifyId and children
        // play no part; it decides which row is highlighted and whether a click counts as a
        // repeat.
        return getSubjectName().equals(subject.getSubjectName())
                && getSequencing().equals((subject.getSequencing()));
    }

    @Override
    public String toString() {
        // Children are printed recursively through the list's own toString.
        return "EntrySubject{" + "parentID='" + parentId + '\''
                + ", seqencing='" + sequencing + '\'' + ", subjectClassifyID='"
                + classifyId + '\'' + ", subjectName='" + subjectName + '\''
                + ", entrySubjects=" + children + '}';
    }


}
