/*
 * Holds one posted question as a serializable bean: its text, images, paths, poster, course and
 * category IDs, read and reply flags, and at most one nested Answer. Most flags and IDs are
 * Strings that carry codes such as "0" or "1". id, _id, level, hasAnswer and updateStatus are ints
 * that default to 0. The image list and the Answer are kept by reference as given. toString joins
 * every field into one line for output.
 */
package com.obdera.yucaischoolphone.faq.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 答疑提问
 *
 */
public class FaqQuestion implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Separate from id. Both are ints defaulting to 0 and are set on their own through set_id and
	 * setId.
	 */
	private int _id;
	private int id;
	/**
	 * Exposed as the bean property images through getImages and setImages, while toString prints
	 * it under the field name imags.
	 */
	private List<String> imags;
	private String title;
	private String time;
	private int level;
	/**
	 * Null until setAnswer is called. Nothing in this class keeps it in step with hasAnswer: each
	 * is set on its own.
	 */
	private Answer answer;
	private String content;
	private String imagePath;
	private String armPath;

	private String courseID;
	private String majorID;
	private String parentID;
	private String categoryID;
	private int hasAnswer; // 是否有老师回复，0：无回复，1：有回复
	private int updateStatus;
	private String teacher;
	private String time_yuyin;
	private String uid;
	private String userName;
	private String isSubmit;
	private String essential;
	/**
	 * Starts false and is a flag only. The getter is isDelete, and nothing here removes any data.
	 */
	private boolean delete = false;// 标识为删除
	/**
	 * Its accessors keep the lowercase letter after get and set (getqNo, setqNo), as do cNo,
	 * qNoName and cNoName.
	 */
	private String qNo;
	private String cNo;
	private String qNoName;
	private String cNoName;
	/**
	 * Held as text, so compare it with equals on "0" or "1".
	 */
	private String isTopic; // 0可以允许一题多发，1不允许一题多发
	private String topicId;

	private String faqType;// 0:课程讨论，1:班级讨论，2:自由讨论
	private String floorNumber;// 楼层内容
	private String source; // 0:pc，1:手机
	private String boardName;// 讨论区名称

	/**
	 * The accessors keep this spelling, getSubjetID and setSubjetID, which differs from
	 * getSubjectID on Answer.
	 */
	private String subjetID; // 所属学科ID
	/**
	 * A String here, while Answer links to its question by an int questionId.
	 */
	private String questionID; // 模考ID
	private String iconUrl; // 头像地址
	private String isRead; // 是否已读，0:未读，1:已读

	
	
	public String getQuestionID() {
		return questionID;
	}


	public void setQuestionID(String questionID) {
		this.questionID = questionID;
	}


	/**
	 * Stores the caller's list itself. Later changes to that list show through getImages.
	 */
	public void setImages(List<String> imags) {
		this.imags = imags;
	}

	public List<String> getImages() {
		return imags;
	}

	public String getIsRead() {
		return isRead;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getSubjetID() {
		return subjetID;
	}

	public void setSubjetID(String subjetID) {
		this.subjetID = subjetID;
	}

	/**
	 * Returns the _id field, not id. The two hold different values unless both are set alike.
	 */
	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public Answer getAnswer() {
		return answer;
	}

	public void setAnswer(Answer answer) {
		this.answer = answer;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getArmPath() {
		return armPath;
	}

	public void setArmPath(String armPath) {
		this.armPath = armPath;
	}

	public String getCourseID() {
		return courseID;
	}

	public void setCourseID(String courseID) {
		this.courseID = courseID;
	}

	public String getMajorID() {
		return majorID;
	}

	public void setMajorID(String majorID) {
		this.majorID = majorID;
	}

	public String getParentID() {
		return parentID;
	}

	public void setParentID(String parentID) {
		this.parentID = parentID;
	}

	public String getCategoryID() {
		return categoryID;
	}

	public void setCategoryID(String categoryID) {
		this.categoryID = categoryID;
	}

	public int getHasAnswer() {
		return hasAnswer;
	}

	public void setHasAnswer(int hasAnswer) {
		this.hasAnswer = hasAnswer;
	}

	public int getUpdateStatus() {
		return updateStatus;
	}

	public void setUpdateStatus(int updateStatus) {
		this.updateStatus = updateStatus;
	}

	public String getTeacher() {
		return teacher;
	}

	public void setTeacher(String teacher) {
		this.teacher = teacher;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getIsSubmit() {
		return isSubmit;
	}

	public void setIsSubmit(String isSubmit) {
		this.isSubmit = isSubmit;
	}

	public String getEssential() {
		return essential;
	}

	public void setEssential(String essential) {
		this.essential = essential;
	}

	/**
	 * Boolean getter for the delete flag. It reports only what setDelete last stored.
	 */
	public boolean isDelete() {
		return delete;
	}

	public void setDelete(boolean delete) {
		this.delete = delete;
	}

	public String getqNo() {
		return qNo;
	}

	public void setqNo(String qNo) {
		this.qNo = qNo;
	}

	public String getcNo() {
		return cNo;
	}

	public void setcNo(String cNo) {
		this.cNo = cNo;
	}

	public String getqNoName() {
		return qNoName;
	}

	public void setqNoName(String qNoName) {
		this.qNoName = qNoName;
	}

	public String getcNoName() {
		return cNoName;
	}

	public void setcNoName(String cNoName) {
		this.cNoName = cNoName;
	}

	public String getIsTopic() {
		return isTopic;
	}

	public void setIsTopic(String isTopic) {
		this.isTopic = isTopic;
	}

	public String getTopicId() {
		return topicId;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	public String getFaqType() {
		return faqType;
	}

	public void setFaqType(String faqType) {
		this.faqType = faqType;
	}

	public String getFloorNumber() {
		return floorNumber;
	}

	public void setFloorNumber(String floorNumber) {
		this.floorNumber = floorNumber;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getBoardName() {
		return boardName;
	}

	public void setBoardName(String boardName) {
		this.boardName = boardName;
	}

	/**
	 * Static and tied to no instance; it returns the fixed serialization version.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getTime_yuyin() {
		return time_yuyin;
	}

	public void setTime_yuyin(String time_yuyin) {
		this.time_yuyin = time_yuyin;
	}

	/**
	 * Strings are wrapped in single quotes, while ints and booleans print bare. For example, title
	 * "Hi" and level 2 give title='Hi', level=2. A null String prints as 'null'. imags prints
	 * through the list's own toString. answer prints as null, or through Answer's toString, which
	 * Answer does not override, so it shows the class name and hash.
	 */
	@Override
	public String toString() {
		return "FaqQuestion{_id=" + _id + ", id=" + id + ", imags=" + imags
				+ ", title='" + title + "', time='" + time + "', level=" + level
				+ ", answer=" + answer + ", content='" + content
				+ "', imagePath='" + imagePath + "', armPath='" + armPath
				+ "', courseID='" + courseID + "', majorID='" + majorID
				+ "', parentID='" + parentID + "', categoryID='" + categoryID
				+ "', hasAnswer=" + hasAnswer + ", updateStatus=" + updateStatus
				+ ", teacher='" + teacher + "', time_yuyin='" + time_yuyin
				+ "', uid='" + uid + "', userName='" + userName + "', isSubmit='"
				+ isSubmit + "', essential='" + essential + "', delete=" + delete
				+ ", qNo='" + qNo + "', cNo='" + cNo + "', qNoName='" + qNoName
				+ "', cNoName='" + cNoName + "', isTopic='" + isTopic
				+ "', topicId='" + topicId + "', faqType='" + faqType
				+ "', floorNumber='" + floorNumber + "', source='" + source
				+ "', boardName='" + boardName + "', subjetID='" + subjetID
				+ "', questionID='" + questionID + "', iconUrl='" + iconUrl
				+ "', isRead='" + isRead + "'}";
	}
	
	

}
