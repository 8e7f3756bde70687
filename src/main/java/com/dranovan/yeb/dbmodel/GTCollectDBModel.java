/*
 * Maps one saved favourite item to the INFO_COLLECT table through xUtils annotations. It records
 * who saved it, when, the content type and the content. Voice and video each have a remote URL
 * field and a separate local path field, and images have a URL field. The string constants supply
 * the four type values and one download-success flag value; the class itself checks none of them.
 */
package com.dranovan.yeb.dbmodel;

import java.util.Date;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 我的收藏
 *
 * @ 收藏ID
 * @ 收藏人
 * @ 时间
 * @ 接收方
 * @ 收藏内容
 * @ 文本/图片
 * @ 是否有语音文件
 * @ 语音文件地址
 */
@Table(name = "INFO_COLLECT")
public class GTCollectDBModel extends GTBaseDBModel {


    //    信息类型：text(文本信息类型)、image(图文类型)、record(语音信息)、video(视频信息)
    public static final String COLLECT_TYPE_TEXT = "text";
    /**
     * The type values are plain strings kept in a String column, so code that matches a stored
     * type must use equals against these constants rather than ==.
     */
    public static final String COLLECT_TYPE_IMAGE = "image";
    public static final String COLLECT_TYPE_RECORD = "record";
    public static final String COLLECT_TYPE_VIDEO = "video";

    /*下载语音文件成功*/
    public static final String COLLECT_DOWNFILE_SUCCESS = "0";


    @Column(name = "collectId")
    private String collectId;
    @Column(name = "userName")
    private String userName;
    @Column(name = "headImgUrl")
    private String headImgUrl;
    @Column(name = "groupName")
    private String groupName;
    /**
     * Kept as a Date column rather than as formatted text, so it needs no parsing when read back.
     */
    @Column(name = "collectDate")
    private Date collectDate;
    @Column(name = "type")
    private String type;
    @Column(name = "content")
    private String content;

    @Column(name = "imgUrl")
    private String imgUrl;

    /**
     * The flag is a String, not a boolean, so a download-state check compares string values;
     * COLLECT_DOWNFILE_SUCCESS is the only such value defined here.
     */
    @Column(name = "recordFlag")
    private String recordFlag;

    @Column(name = "videoFlag")
    private String videoFlag;

    /**
     * recordUrl and recordPath are independent columns, and setting one never changes the other. A
     * row can therefore carry a URL before any local path exists.
     */
    @Column(name = "recordUrl")
    private String recordUrl;


    @Column(name = "recordPath")
    private String recordPath;

    /**
     * Paired with videoPath in the same way: the URL and the local path are set and stored
     * separately.
     */
    @Column(name = "videoUrl")
    private String videoUrl;

    @Column(name = "videoPath")
    private String videoPath;


    //是否下载语音
    public String getRecordFlag() {
        return recordFlag;
    }

    public void setRecordFlag(String recordFlag) {
        this.recordFlag = recordFlag;
    }

    //是否下载视频
    public String getVideoFlag() {
        return videoFlag;
    }

    public void setVideoFlag(String videoFlag) {
        this.videoFlag = videoFlag;
    }



    public String getRecordPath() {
        return recordPath;
    }

    public void setRecordPath(String recordPath) {
        this.recordPath = recordPath;
    }


    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }


    public String getCollectId() {
        return collectId;
    }

    public void setCollectId(String collectId) {
        this.collectId = collectId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public Date getCollectDate() {
        return collectDate;
    }

    public void setCollectDate(Date collectDate) {
        this.collectDate = collectDate;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getRecordUrl() {
        return recordUrl;
    }

    public void setRecordUrl(String recordUrl) {
        this.recordUrl = recordUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }


}
