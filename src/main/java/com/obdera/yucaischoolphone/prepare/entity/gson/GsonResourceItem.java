/*
 * Holds the result of a resource query: a status code, a tag, a total count and a list of
 * ResourceListEntity rows, each describing one resource by IDs, names, paths, counts and flags.
 * Every value, counts and flags included, is kept as a String, so callers parse numbers and
 * compare flag text themselves. Any field never set stays null. The outer class and the nested row
 * class both implement Serializable, so a filled result can be passed on with its rows in
 * serialized form. Values are stored and returned unchanged, with no checking or conversion either
 * way.
 */
package com.obdera.yucaischoolphone.prepare.entity.gson;

import java.io.Serializable;
import java.util.List;

/**
 * 资源查询返回对象
 */
public class GsonResourceItem implements Serializable {

	private String code;// 状态码
	/**
	 * Stays null until setResourceList is called, so callers must check for null as well as for an
	 * empty list before iterating.
	 */
	private List<ResourceListEntity> resourceList;
	/**
	 * Free text carried alongside the result; nothing in this class reads or interprets it.
	 */
	private String tag;

	/**
	 * Total count kept as text and set independently of resourceList, so it need not equal
	 * resourceList.size(); parse it before any arithmetic, for example "12" gives 12.
	 */
	private String resourceCount;

	public String getResourceCount() {
		return resourceCount;
	}

	public void setResourceCount(String resourceCount) {
		this.resourceCount = resourceCount;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setResourceList(List<ResourceListEntity> resourceList) {
		this.resourceList = resourceList;
	}

	public String getCode() {
		return code;
	}

	public List<ResourceListEntity> getResourceList() {
		return resourceList;
	}

	/**
	 * One resource row; numeric values such as counts and sizes arrive as text, and yes/no values
	 * such as isPraise, isFavor and isSchool must be compared as strings rather than booleans.
	 */
	public static class ResourceListEntity implements Serializable {
		private String courseID;
		/**
		 * Usage counter held as text; like praiseCnt and previewCnt it must be parsed, and a null
		 * or non-numeric value makes Integer.parseInt throw.
		 */
		private String useCnt;
		private String resourceDate;
		private String description;
		private String praiseCnt;
		private String resourceState;
		private String fullname;
		private String imgUrl;
		private String resourceTypeID;
		/**
		 * rsc_swf_path and rsc_swf_pathNew are stored separately and neither is derived from the
		 * other, so each must be set on its own.
		 */
		private String rsc_swf_path;
		private String rsc_swf_pathNew;
		private String isPraise;
		private String cwareID;
		private String filePath;
		private String limitMinute;
		private String resourceType;
		private String isFavor;
		/**
		 * Stored exactly as given, with no unit conversion or formatting.
		 */
		private String size;// 文件大小
		private String resourceName;
		private String rsc_type_id;
		private String previewCnt;// 浏览数
		private String detailTypeName;
		private String suffix;
		private String resourceID;
		private String isSchool;
		private String accessory;
		private String linkPath;
		private String hourFlag;
		private String schoolName;

		public String getSchoolName() {
			return schoolName;
		}

		public void setSchoolName(String schoolName) {
			this.schoolName = schoolName;
		}

		public String getHourFlag() {
			return hourFlag;
		}

		public void setHourFlag(String hourFlag) {
			this.hourFlag = hourFlag;
		}

		public String getLinkPath() {
			return linkPath;
		}

		public void setLinkPath(String linkPath) {
			this.linkPath = linkPath;
		}

		public String getAccessory() {
			return accessory;
		}

		public void setAccessory(String accessory) {
			this.accessory = accessory;
		}

		public void setCourseID(String courseID) {
			this.courseID = courseID;
		}

		public void setUseCnt(String useCnt) {
			this.useCnt = useCnt;
		}

		public void setResourceDate(String resourceDate) {
			this.resourceDate = resourceDate;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public void setPraiseCnt(String praiseCnt) {
			this.praiseCnt = praiseCnt;
		}

		public void setResourceState(String resourceState) {
			this.resourceState = resourceState;
		}

		public void setFullname(String fullname) {
			this.fullname = fullname;
		}

		public void setImgUrl(String imgUrl) {
			this.imgUrl = imgUrl;
		}

		public void setResourceTypeID(String resourceTypeID) {
			this.resourceTypeID = resourceTypeID;
		}

		public void setRsc_swf_path(String rsc_swf_path) {
			this.rsc_swf_path = rsc_swf_path;
		}

		public void setIsPraise(String isPraise) {
			this.isPraise = isPraise;
		}

		public void setCwareID(String cwareID) {
			this.cwareID = cwareID;
		}

		public void setFilePath(String filePath) {
			this.filePath = filePath;
		}

		public void setLimitMinute(String limitMinute) {
			this.limitMinute = limitMinute;
		}

		public void setResourceType(String resourceType) {
			this.resourceType = resourceType;
		}

		public void setIsFavor(String isFavor) {
			this.isFavor = isFavor;
		}

		public void setSize(String size) {
			this.size = size;
		}

		public void setResourceName(String resourceName) {
			this.resourceName = resourceName;
		}

		public void setRsc_type_id(String rsc_type_id) {
			this.rsc_type_id = rsc_type_id;
		}

		public void setPreviewCnt(String previewCnt) {
			this.previewCnt = previewCnt;
		}

		public void setDetailTypeName(String detailTypeName) {
			this.detailTypeName = detailTypeName;
		}

		public void setSuffix(String suffix) {
			this.suffix = suffix;
		}

		public void setResourceID(String resourceID) {
			this.resourceID = resourceID;
		}

		public void setIsSchool(String isSchool) {
			this.isSchool = isSchool;
		}

		public String getCourseID() {
			return courseID;
		}

		public String getUseCnt() {
			return useCnt;
		}

		public String getResourceDate() {
			return resourceDate;
		}

		public String getDescription() {
			return description;
		}

		public String getPraiseCnt() {
			return praiseCnt;
		}

		public String getResourceState() {
			return resourceState;
		}

		public String getFullname() {
			return fullname;
		}

		public String getImgUrl() {
			return imgUrl;
		}

		public String getResourceTypeID() {
			return resourceTypeID;
		}

		public String getRsc_swf_path() {
			return rsc_swf_path;
		}

		public String getRsc_swf_pathNew() {
			return rsc_swf_pathNew;
		}

		public void setRsc_swf_pathNew(String rsc_swf_pathNew) {
			this.rsc_swf_pathNew = rsc_swf_pathNew;
		}

		public String getIsPraise() {
			return isPraise;
		}

		public String getCwareID() {
			return cwareID;
		}

		public String getFilePath() {
			return filePath;
		}

		public String getLimitMinute() {
			return limitMinute;
		}

		public String getResourceType() {
			return resourceType;
		}

		public String getIsFavor() {
			return isFavor;
		}

		public String getSize() {
			return size;
		}

		public String getResourceName() {
			return resourceName;
		}

		public String getRsc_type_id() {
			return rsc_type_id;
		}

		public String getPreviewCnt() {
			return previewCnt;
		}

		public String getDetailTypeName() {
			return detailTypeName;
		}

		public String getSuffix() {
			return suffix;
		}

		public String getResourceID() {
			return resourceID;
		}

		public String getIsSchool() {
			return isSchool;
		}

		/**
		 * Builds a one-line debug string from 25 of the 29 fields in declaration order, each value
		 * wrapped in single quotes, so a null field prints as 'null'. accessory, linkPath,
		 * hourFlag and schoolName are not included.
		 */
		@Override
		public String toString() {
			return "ResourceListEntity{"
					+ "courseID='" + courseID + '\''
					+ ", useCnt='" + useCnt + '\''
					+ ", resourceDate='" + resourceDate + '\''
					+ ", description='" + description + '\''
					+ ", praiseCnt='" + praiseCnt + '\''
					+ ", resourceState='" + resourceState + '\''
					+ ", fullname='" + fullname + '\''
					+ ", imgUrl='" + imgUrl + '\''
					+ ", resourceTypeID='" + resourceTypeID + '\''
					+ ", rsc_swf_path='" + rsc_swf_path + '\''
					+ ", rsc_swf_pathNew='" + rsc_swf_pathNew + '\''
					+ ", isPraise='" + isPraise + '\''
					+ ", cwareID='" + cwareID + '\''
					+ ", filePath='" + filePath + '\''
					+ ", limitMinute='" + limitMinute + '\''
					+ ", resourceType='" + resourceType + '\''
					+ ", isFavor='" + isFavor + '\''
					+ ", size='" + size + '\''
					+ ", resourceName='" + resourceName + '\''
					+ ", rsc_type_id='" + rsc_type_id + '\''
					+ ", previewCnt='" + previewCnt + '\''
					+ ", detailTypeName='" + detailTypeName + '\''
					+ ", suffix='" + suffix + '\''
					+ ", resourceID='" + resourceID + '\''
					+ ", isSchool='" + isSchool + '\''
					+ '}';
		}
	}
}
