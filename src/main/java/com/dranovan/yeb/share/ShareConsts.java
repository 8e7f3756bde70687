/*
 * Collects the JSON key names and string codes that describe a share payload and its targets; as
 * interface fields they are implicitly public static final. The codes are strings, so comparisons
 * need equals, as ShareActivity does with the literals "1" and "2".
 */
package com.dranovan.yeb.share;

public interface ShareConsts {

    /**
     * 发送对象类型：好友
     */
    String SHARE_TYPE_FRIEND = "1";
    /**
     * 发送对象类型：群组
     */
    String SHARE_TYPE_GROUP = "2";
    /**
     * This is the key name for the type value, whose codes are the string constants in this
     * interface.
     */
    String SHARE_TYPE = "type";
    /**
     * 是否需要利用应用下载
     */
    String SHARE_DOWNLOAD = "download";
    /**
     * 消息类型为文字或者链接时，存储数据
     */
    String SHARE_MESSAGE = "message";
    /**
     * 消息类型为图片时，存储图片路径或者图片名称，多张图片以;分隔
     */
    String SHARE_IMAGE = "images";
    /**
     * This separates multiple image names held under SHARE_IMAGE.
     */
    String SHARE_SPLIT = ";";
    /**
     * 消息类型为链接时，跳转后台 App 包名
     */
    String SHARE_PACKAGE = "package";
    /**
     * 消息类型为链接时，跳转后台 Class 名
     */
    String SHARE_ACTIVITY = "activity";
    /**
     * 消息类型为链接时，跳转后台 App 参数
     */
    String SHARE_PARAMETER = "parameter";
    /**
     * 消息类型为链接时，跳转后台 App 参数值
     */
    String SHARE_PARAMVALUE = "paramvalue";
    /**
     * 消息类型为链接时，跳转页面 URL
     */
    String SHARE_WEBURL = "weburl";
    /**
     * 消息类型为链接时，iOS 跳转页面 URL
     */
    String SHARE_IOS_URL = "iosurl";
    /**
     * 消息类型为链接时，跳转页面 URLSchema
     */
    String SHARE_IOS_URLSCHEME = "iosurlscheme";
    /**
     * 来源
     */
    String SHARE_FORM = "from";

    /**
     * 消息类型：文本
     */
    String SHARE_TYPE_TEXT = "1";
    /**
     * 消息类型：图片
     */
    String SHARE_TYPE_IMAGE = "2";
    /**
     * 消息类型：链接
     */
    String SHARE_TYPE_LINK = "3";

    /**
     * It has the same value as SHARE_TYPE_LINK, so a stored "3" cannot tell the two apart.
     */
    String SHARE_TYPE_SSQ = "3";

}
