/*
 * Holds one album row in SPACE_PERSON_PHOTO_ALBUM for the xUtils ORM, with each @Column field
 * stored as a String and passed through unchanged by its accessors. The static constants give the
 * string codes that callers put in accessAuthority and albumType; the class does not check them.
 */
package com.dranovan.yeb.dbmodel.space;

import com.dranovan.yeb.dbmodel.GTBaseDBModel;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**   
 * @Description: 相册的实体
 */

@Table(name = "SPACE_PERSON_PHOTO_ALBUM")
public class GTPhotoAlbumDBModel extends GTBaseDBModel {
	
	/*0	 公開 1	僅教師可見 2	僅親友可見*/
	public final static String ALL_CAN_SEE = "0";
	/**
	 * accessAuthority holds one of "0", "1" or "2", per the comment above; PERSON_CAN_SEE is the
	 * "1" case.
	 */
	public final static String PERSON_CAN_SEE = "1";
	public final static String FRIEND_CAN_SEE = "2";
	
	/**
	 * albumType codes: "0" is ALBUMTYPE_CLASS and "1" is ALBUMTYPE_PERSON; both are Strings, so
	 * callers compare them with equals.
	 */
	public final static String ALBUMTYPE_CLASS = "0";
	public final static String ALBUMTYPE_PERSON = "1";
	
	@Column(name="albumId")
	private String albumId;
	
	@Column(name="albumType")
	private String albumType;
	
	@Column(name="albumName")
	private String albumName;
	
	/**
	 * coverPath is stored exactly as given; this class neither checks it nor resolves it.
	 */
	@Column(name="coverPath")
	private String coverPath;
	
	/**
	 * photoCount is kept as a String, so a caller that needs a number must parse it and handle
	 * null or non-numeric text itself.
	 */
	@Column(name="photoCount")
	private String photoCount;
	
	@Column(name="accessAuthority")
	private String accessAuthority;
	
	public String getAlbumId() {
		return albumId;
	}
	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}
	public String getAlbumType() {
		return albumType;
	}
	public void setAlbumType(String albumType) {
		this.albumType = albumType;
	}
	public String getAlbumName() {
		return albumName;
	}
	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}
	public String getCoverPath() {
		return coverPath;
	}
	public void setCoverPath(String coverPath) {
		this.coverPath = coverPath;
	}
	public String getPhotoCount() {
		return photoCount;
	}
	public void setPhotoCount(String photoCount) {
		this.photoCount = photoCount;
	}
	public String getAccessAuthority() {
		return accessAuthority;
	}
	public void setAccessAuthority(String accessAuthority) {
		this.accessAuthority = accessAuthority;
	}
	
}
