/*
 * Holds one question as shown to a student: scores, option count, type codes, content, analysis,
 * the correct and user answers, the result flag, image lists and knowledge points. Almost every
 * accessor stores or returns the field unchanged. The exception is getUserAnswer, which rewrites
 * the stored answer the first time it is read: HTML line breaks become newlines, and a missing
 * answer becomes a fixed not-answered message. No serialVersionUID is declared, so Java derives
 * one from the class shape, and adding or removing a field changes it.
 */
package com.obdera.yucaischoolphone.exam.entity;

import java.io.Serializable;
import java.util.List;

public class QuestionInfoListObj implements Serializable
{
	// 分数
	private float queScore;
	/**
	 * Numeric fields default to 0 and the three lists to null until set.
	 */
	private int optNum;
	private float converScore;
	private String userAnswer;
	private int limitMinute;
	private int questionID;
	private int quesTypeID;
	private float splitScore;
	private String content;
	private float userScore;
	private int parentID;
	private String analysis;
	private String answer;
	private String createTime;

	private int ansResult;
	// 控制试题的显示
	private int quesViewType;

	private String viewTypeName;
	private float score;
	private String rightAnswer;
	private int modifyStatus;
	// 试题图片列表
	private List<String> askImages;
	// 答案图片列表
	private List<String> answerImages;
	// 考点列表
	private List<KnowPointObj> pointList;

	public float getQueScore()
	{
		return queScore;
	}

	public void setQueScore(float queScore)
	{
		this.queScore = queScore;
	}

	public int getOptNum()
	{
		return optNum;
	}

	public void setOptNum(int optNum)
	{
		this.optNum = optNum;
	}

	public float getConverScore()
	{
		return converScore;
	}

	public void setConverScore(float converScore)
	{
		this.converScore = converScore;
	}

	public String getUserAnswer()
	{
		// Writes the converted value back into the field, so the call has a lasting side effect; a
		// later toString shows the converted text rather than the raw input.
		if (userAnswer!=null) {
			
		// Each of the three break spellings is replaced in turn; for example "A<br/>B</br>C<br
		// />D" becomes four lines "A", "B", "C" and "D". A second call finds no tags left and
		// returns the same text.
		userAnswer = userAnswer.replace("<br/>", "\n");
		userAnswer = userAnswer.replace("</br>", "\n");
		userAnswer = userAnswer.replace("<br />", "\n");
		}else
			userAnswer="学生未作答(默认判为0分）";
		return userAnswer;
	}

	public void setUserAnswer(String userAnswer)
	{
		this.userAnswer = userAnswer;
	}

	public int getLimitMinute()
	{
		return limitMinute;
	}

	public void setLimitMinute(int limitMinute)
	{
		this.limitMinute = limitMinute;
	}

	public int getQuestionID()
	{
		return questionID;
	}

	public void setQuestionID(int questionID)
	{
		this.questionID = questionID;
	}

	public int getQuesTypeID()
	{
		return quesTypeID;
	}

	public void setQuesTypeID(int quesTypeID)
	{
		this.quesTypeID = quesTypeID;
	}

	public float getSplitScore()
	{
		return splitScore;
	}

	public void setSplitScore(float splitScore)
	{
		this.splitScore = splitScore;
	}

	public String getContent()
	{
		return content;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public float getUserScore()
	{
		return userScore;
	}

	public void setUserScore(float userScore)
	{
		this.userScore = userScore;
	}

	public int getParentID()
	{
		return parentID;
	}

	public void setParentID(int parentID)
	{
		this.parentID = parentID;
	}

	public String getAnalysis()
	{
		return analysis;
	}

	public void setAnalysis(String analysis)
	{
		this.analysis = analysis;
	}

	public String getAnswer()
	{
		return answer;
	}

	public void setAnswer(String answer)
	{
		this.answer = answer;
	}

	public String getCreateTime()
	{
		return createTime;
	}

	public void setCreateTime(String createTime)
	{
		this.createTime = createTime;
	}

	public int getAnsResult()
	{
		return ansResult;
	}

	public void setAnsResult(int ansResult)
	{
		this.ansResult = ansResult;
	}

	public int getQuesViewType()
	{
		return quesViewType;
	}

	public void setQuesViewType(int quesViewType)
	{
		this.quesViewType = quesViewType;
	}

	public String getViewTypeName()
	{
		return viewTypeName;
	}

	public void setViewTypeName(String viewTypeName)
	{
		this.viewTypeName = viewTypeName;
	}

	public float getScore()
	{
		return score;
	}

	public void setScore(float score)
	{
		this.score = score;
	}

	public String getRightAnswer()
	{
		return rightAnswer;
	}

	public void setRightAnswer(String rightAnswer)
	{
		this.rightAnswer = rightAnswer;
	}

	public int getModifyStatus()
	{
		return modifyStatus;
	}

	public void setModifyStatus(int modifyStatus)
	{
		this.modifyStatus = modifyStatus;
	}

	public List<String> getAskImages()
	{
		return askImages;
	}

	public void setAskImages(List<String> askImages)
	{
		this.askImages = askImages;
	}

	public List<String> getAnswerImages()
	{
		return answerImages;
	}

	public void setAnswerImages(List<String> answerImages)
	{
		this.answerImages = answerImages;
	}

	public List<KnowPointObj> getPointList()
	{
		return pointList;
	}

	public void setPointList(List<KnowPointObj> pointList)
	{
		this.pointList = pointList;
	}

	@Override
	public String toString()
	{
		// Reads userAnswer directly, so before getUserAnswer is first called it prints the raw
		// stored answer, including any break tags or null.
		return "QuestionInfoListObj{queScore=" + queScore + ", optNum=" + optNum + ", converScore=" + converScore
				+ ", userAnswer='" + userAnswer + "', limitMinute=" + limitMinute + ", questionID=" + questionID
				+ ", quesTypeID=" + quesTypeID + ", splitScore=" + splitScore + ", content='" + content
				+ "', userScore=" + userScore + ", parentID=" + parentID + ", analysis='" + analysis + "', answer='"
				+ answer + "', createTime='" + createTime + "', ansResult=" + ansResult + ", quesViewType="
				+ quesViewType + ", viewTypeName='" + viewTypeName + "', score=" + score + ", rightAnswer='"
				+ rightAnswer + "', modifyStatus=" + modifyStatus + ", askImages=" + askImages + ", answerImages="
				+ answerImages + ", pointList=" + pointList + "}";
	}

}
