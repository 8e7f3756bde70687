/*
 * Holds one space entry in INFO_SPACE and implements Serializable, so the whole object, including
 * its like and comment lists, can be serialized. The xUtils ORM persists only the @Column fields.
 * isShowDate, isShowTopYear and the two lists of GTZanDBModel and GTCommentDBModel have no
 * @Column, so callers fill them after loading. getThumImagesList turns the comma-joined thumbnail
 * string into a list, and getZanDBModels never returns null, unlike getCommentDBModels.
 */
package com.dranovan.yeb.dbmodel.space;

import android.text.TextUtils;

import com.dranovan.yeb.dbmodel.GTBaseDBModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "INFO_SPACE")
public class GTSpaceDBModel extends GTBaseDBModel implements Serializable{
	
	@Column(name="classcode")
	private String classCode;	
	/**
	 * spaceInfoid is a long here but a String in GTCommentDBModel and GTZanDBModel, so linking
	 * rows across those tables needs a conversion between the two types.
	 */
	@Column(name="spaceinfoid")
	private long spaceInfoid;
	@Column(name="categoryId")
	private String categoryId;
	@Column(name="categoryName")
	private String categoryName;
	@Column(name="idenid")
	private String idenId;
	@Column(name="idenname")
	private String idenName;
	@Column(name="identype")
	private String idenType;
	@Column(name="headimg")
	private String headImg;
	@Column(name="mediatype")
	private String mediaType;
	@Column(name="description")
	private String description;
	/**
	 * shareFlag and the other primitive fields default to false or 0 until they are set or loaded.
	 */
	@Column(name="shareflag")
	private boolean shareFlag;
	@Column(name="mediaurl")
	private String mediaUrl;
	/**
	 * thumImages starts as "" so getThumImagesList on an object that was never given thumbnails
	 * returns an empty list; setThumImages must not be passed null, because getThumImagesList
	 * calls split on the field directly.
	 */
	@Column(name="thumimages")
	private String thumImages = "";
	@Column(name="location")
	private String location;
	@Column(name="text")
	private String text;
	@Column(name="videoFlag")
	private String videoFlag;
	@Column(name="type")
	private String type;
	@Column(name="videoPath")
	private String videoPath;
	
	@Column(name="mediaId")
	private String mediaId;
	
	
	/**
	 * isShowDate is not a column, so it is not saved with the row; it resets to false on each new
	 * or reloaded object.
	 */
	private boolean isShowDate;
	/**
	 * Values for mediaType; they are Strings, so compare them with equals.
	 */
	public final static String MEDIATYPE_NEWS = "news";
	public final static String MEDIATYPE_TEXT = "text";
	public final static String MEDIATYPE_IMAGE = "image";
	public final static String MEDIATYPE_MUSIC = "music";
	public final static String MEDIATYPE_LINK = "link";
	public final static String MEDIATYPE_VIDEO = "video";
	
	/**
	 * Values for type; "1" and "2" are not defined here.
	 */
	public final static String SPACE_TYPE_SAY = "0";
	public final static String SPACE_TYPE_ALBUM = "3";
	public final static String SPACE_TYPE_BLOG = "4";
	public final static String SPACE_TYPE_SHARE = "5";
	
	
	/*
	 * 是否要显示年、日期
	 */
	private boolean isShowTopYear; 
	 
	public boolean isShowTopYear() {
		return isShowTopYear;
	}

	public void setShowTopYear(boolean isShowTopYear) {
		this.isShowTopYear = isShowTopYear;
	}

	public boolean isShowDate() {
		return isShowDate;
	}

	public void setShowDate(boolean isShowDate) {
		this.isShowDate = isShowDate;
	}

	public String getVideoPath() {
		return videoPath;
	}

	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}
	
	public String getVideoFlag() {
		return videoFlag;
	}

	public void setVideoFlag(String videoFlag) {
		this.videoFlag = videoFlag;
	}

	public String getMediaId() {
		return mediaId;
	}

	public void setMediaId(String mediaId) {
		this.mediaId = mediaId;
	}

	/*
	 * 赞的列表
	 */
	private List<GTZanDBModel> zanDBModels;
	/*
	 * 评论的列表
	 */
	private List<GTCommentDBModel> commentDBModels;

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	/**
	 * Returns a new empty list when no list was set, so callers can iterate without a null check;
	 * items added to that temporary list are not stored on this object.
	 */
	public List<GTZanDBModel> getZanDBModels() {
		if( zanDBModels == null){
			return new ArrayList<GTZanDBModel>();
		}
		return zanDBModels;
	}

	public void setZanDBModels(List<GTZanDBModel> zanDBModels) {
		this.zanDBModels = zanDBModels;
	}

	/**
	 * Unlike getZanDBModels, this returns null until setCommentDBModels is called, so callers must
	 * check for null.
	 */
	public List<GTCommentDBModel> getCommentDBModels() {
		return commentDBModels;
	}

	public void setCommentDBModels(List<GTCommentDBModel> commentDBModels) {
		this.commentDBModels = commentDBModels;
	}


	public long getSpaceInfoid() {
		return spaceInfoid;
	}

	public void setSpaceInfoid(long spaceInfoid) {
		this.spaceInfoid = spaceInfoid;
	}

	public String getClassCode() {
		return classCode;
	}

	public void setClassCode(String classCode) {
		this.classCode = classCode;
	}

	public String getIdenId() {
		return idenId;
	}

	public void setIdenId(String idenId) {
		this.idenId = idenId;
	}

	public String getIdenName() {
		return idenName;
	}

	public void setIdenName(String idenName) {
		this.idenName = idenName;
	}

	public String getIdenType() {
		return idenType;
	}

	public void setIdenType(String idenType) {
		this.idenType = idenType;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getMediaType() {
		return mediaType;
	}

	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getThumImages() {
		return thumImages;
	}
	
	/**
	 * Splits thumImages on commas and drops empty pieces, and each call builds a new list. For
	 * example, "a.jpg,,b.jpg," gives [a.jpg, b.jpg] and "" gives an empty list; changing the
	 * returned list does not change thumImages.
	 */
	public ArrayList<String> getThumImagesList() {
		ArrayList<String> thumImageList = new ArrayList<String>();
		String[] strUrls = thumImages.split(",");
		for (String strurl : strUrls) {
			if(!TextUtils.isEmpty(strurl)){
				thumImageList.add(strurl);
			}
		}
		return thumImageList;
	}
	

	public void setThumImages(String thumImages) {
		this.thumImages = thumImages;
	}

	public String getMediaUrl() {
		return mediaUrl;
	}

	public void setMediaUrl(String mediaUrl) {
		this.mediaUrl = mediaUrl;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isShareFlag() {
		return shareFlag;
	}

	public void setShareFlag(boolean shareFlag) {
		this.shareFlag = shareFlag;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
