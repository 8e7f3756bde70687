/*
 * Collects the app's shared constants: server endpoint addresses, preference and intent key names,
 * string status and type codes, numeric limits and result codes, and local storage directories.
 * Most endpoints are built by appending a relative path to ACTION_URL or URL_MSG_CENTER. Every
 * field built only from literals is a compile-time constant that the compiler copies into each
 * class that reads it. FILE_DIR and the paths derived from it are instead computed once, when the
 * interface is first initialized. Nothing here holds mutable state or needs a call order.
 */
package com.dranovan.yeb.base;

import android.os.Environment;

/**
 * Being an interface, any implementing class can use these names without the Consts prefix; the
 * explicit public static final modifiers repeat what interface fields already are.
 */
public interface Consts {
	
	/**
	 * Ends with a slash, so derived endpoints append paths without a leading separator; for
	 * example ACTION_LOGINURL is this base followed directly by oauth/token.
	 */
	public static final String ACTION_URL = "http://203.0.113.10/zhxy-mobile-server/";
	/**
	 * Written out in full on its own host rather than derived from ACTION_URL, so changing
	 * ACTION_URL does not affect it.
	 */
	public static final String ACTION_URL_ISSHOWCARD = "http://203.0.113.12/yeb.aspx";
	//二维码用户头像上传接口
	public static final String ACTION_MYCARD_UPDATE_HEADIMAGE = "http://img.school.example/upload.aspx";
	/**
	 * Despite the ACTION_ prefix this holds a short key string, not an address.
	 */
	public static final String ACTION_MYCARD_URL = "mycardurl";
		
	//教育云商城地址
	public static final String ACTION_MALL = "http://203.0.113.11:9001/zhxy-order/cloud/product/app/list.jhtml";
	/**
	 * This and the next two share the host, port and path prefix of ACTION_MALL but each repeats
	 * it literally, so moving the order service means editing all four strings and
	 * PAY_DOMAIN_NAME.
	 */
	public static final String ACTION_PAYWEB = "http://203.0.113.11:9001/zhxy-order/cloud/order/app/list.jhtml";
	public static final String ACTION_PAYURL1 = "http://203.0.113.11:9001/zhxy-order/cloud/order/app/create.jhtml";
	public static final String ACTION_PAYURL2 = "http://203.0.113.11:9001/zhxy-order/cloud/order/app/payment.jhtml";

	/**
	 * Because ACTION_URL is a constant, this concatenation is done by the compiler and inlined
	 * into every reader, so changing the base requires recompiling those classes, not just this
	 * one.
	 */
	public static final String ACTION_LOGINURL = ACTION_URL+"oauth/token";
	//用户注册
	public static final String ACTION_USER_REGISTER=ACTION_URL+"client/userRegister/register";
	
	//激活码接口
	public static final String USER_ACTIVATION_URL = ACTION_URL
			+ "client/inviteCodeRegster/add";
	
	//上报手机配置信息
	public static final String ACTION_LOGIN_MSG = ACTION_URL+"client/personalInfo/doUploadClientMsg";
	
	//更新信息
	public static final String versionServletAddress = "http://www.portal.example/zhxy-mobile-server/client/public/checkVersion";
	/**
	 * Spelled out in full although its prefix matches ACTION_URL, so an edit to ACTION_URL does
	 * not carry over here.
	 */
	public static final String ACTION_NOTICE_INFO = "http://203.0.113.10/zhxy-mobile-server/client/public/getNotices";
	
	//身份数量查询接口
	public static final String ACTION_CGUT = ACTION_URL+"client/users/getShortIdentityList";
		
	//身份查询接口
	public static final String ACTION_CGUINFO=ACTION_URL+"client/users/getIdentityDetail";
	
	//身份切换接口
	public static final String ACTION_GETINFO_BYIDENID=ACTION_URL+"client/users/selectIdentity";
	
	//修改密码接口
	public static final String ACTION_XGMM=ACTION_URL+"client/personalInfo/updatePassword";
	
	//修改绑定手机号接口
	public static final String ACTION_MODIFPHONE_SAVE=ACTION_URL+"client/personalInfo/saveMobile";
	
	//手机验证码接口
	public static final String ACTION_MODIFPHONE_SENDVALIDATECODE=ACTION_URL+"client/personalInfo/sendValidateCode";
			
	//修改头像接口
	public static final String ACTION_MYINFO_MODIFHEADIMG=ACTION_URL+"client/personalInfo/doSaveInfoForImg";
	
	/**
	 * Saves the client's profile data under the clientData path, unlike the personalInfo endpoints
	 * around it.
	 */
	public static final String ACTION_MYINFO_SAVE=ACTION_URL+"client/clientData/saveClient";
	
	//修改签名接口
	public static final String ACTION_MYINFO_MODIFSIGN=ACTION_URL+"client/personalInfo/doSaveInfoForSelfIntro";
	
	//隐私设置接口
	public static final String ACTION_MYINFO_PRIVACYSET=ACTION_URL+"client/clientData/save/";
	
	//上传个人相册接口
	public static final String ACTION_MYPHOTO_SAVE=ACTION_URL+"client/psPersonPhoto/save";

	//上传班级相册接口
	public static final String ACTION_CLASSPHOTO_SAVE=ACTION_URL+"client/oaClassPhoto/save";

	//获取我的班级相册接口
	public static final String ACTION_OASELECTALBUM=ACTION_URL+"client/oaClassAlbum/doselectAlbum";
	
	//账户合并
	public static final String ACTION_ACCOUNTMARGE_SAVE = ACTION_URL+"/client/personalInfo/doMergeIdentity";

	/**
	 * Read side of the account-merge pair above, built from the same base and path segment.
	 */
	public static final String ACTION_ACCOUNTMARGE_GET = ACTION_URL+"/client/personalInfo/doGetUserIdentity";
	
	/**
	 * Endpoint for the school list used when selecting persons, alongside the grade, subject and
	 * teacher lookups below.
	 */
	public static final String ACTION_SELECT_PERSON_GET_SCHOOLS = ACTION_URL+"client/orgs/getSchools";
	// 老师端同级年级列表
	public static final String ACTION_SELECT_PERSON_GET_GRADES = ACTION_URL
			+ "client/orgs/getUnionGrades";
	// 老师端同级年级科目列表
	public static final String ACTION_SELECT_PERSON_GET_SUBJECT = ACTION_URL
			+ "client/contacts/getOrgCourses";
	// 老师端同级年级科目任课老师列表
	public static final String ACTION_SELECT_PERSON_GET_SUBJECT_TEACHER = ACTION_URL
			+ "client/contacts/getCourseTeachers";	
	//生成字符identity存储
	public static final String USER_IDENTITYID_ID = "identityId";
	
	/**
	 * Key for the id of a space entry, paired with EXTRA_SPACE_FROM.
	 */
	public static final String EXTRA_SPACEID = "spaceid";
	/**
	 * The two constants below are the string values "1" and "2"; they differ, so a receiver can
	 * tell the main and personal sources apart with equals.
	 */
	public static final String EXTRA_SPACE_FROM = "spacefromtype";
	public static final String EXTRA_SPACE_FROM_MAIN = "1";
	public static final String EXTRA_SPACE_FROM_PERSON = "2";

	//个人头像
	public static final String USER_HEADIMG = "headImg";
	/**
	 * Paired with the history endpoint below, which adds a /history segment to the same timeline
	 * path.
	 */
	public static final String ACTION_MAIN_SPACE = ACTION_URL + "client/space/v2/timeline";
	public static final String ACTION_MAIN_HISTORY_SPACE = ACTION_URL + "client/space/v2/timeline/history";
	public static final String USER_SIGN = "sign";//签名
	public static final String ACTION_PERSON_SPACE = ACTION_URL + "client/space/v2/list";
	//发表说说
	public static final String ACTION_SPACE_PUBLISHSAY = ACTION_URL + "client/space/v2/create";

	//删除空间
	public static final String ACTION_SPACE_DELETE_SPACEINFO = ACTION_URL + "client/space/v2/delete/";
	/**
	 * Differs from ACTION_PERSON_SPACE only by the trailing slash, which lets a path segment be
	 * concatenated directly after list/.
	 */
	public static final String ACTION_SPACE_GET_BY_ID = ACTION_URL + "client/space/v2/list/";
	//赞
	public static final String ACTION_SPACE_ZAN = ACTION_URL + "client/space/v2/likes/create/";
	//发表评论
	public static final String ACTION_SPACE_PUBLISH_COMMENT = ACTION_URL + "client/space/v2/comments/create";
	//删除评论
	public static final String ACTION_SPACE_DELETE_COMMENT = ACTION_URL + "client/space/v2/comments/delete/";
	//发表回复
	public static final String ACTION_SPACE_HUIFU_COMMENT = ACTION_URL + "client/space/v2/comments/reply";
	//取消赞
	public static final String ACTION_SPACE_CANCLE_ZAN = ACTION_URL+"client/space/v2/likes/cancel/";
	//空间详情
	public static final String ACTION_PERSON_DETAIL = ACTION_URL + "client/space/v2/detail/";
	//空间动态
	public static final String ACTION_PERSON_SPACE_SYS = ACTION_URL + "client/space/v2/talking";
	//空间相册列表
	public static final String ACTION_PERSON_SPACE_ALBUNLIST = ACTION_URL + "client/albums/selectAlbum/";
	// 配置空间背景
	public static final String ACTION_MAIN_SPACE_SAVE_BG = ACTION_URL + "client/space/v2/background/save";
	// 获取空间背景
	public static final String ACTION_MAIN_SPACE_HEAD_BG = ACTION_URL + "client/space/v2/background/get/";
	// 获取指定headImg
	public static final String SPACE_HEAD_IMG = "spaceheadimg";


	//个人通信录
	public static final String USER_BJQ_FLAG = "bjqFlag";//	加入班级群标志 0 禁止 1 允许
	/**
	 * These flag keys sit beside USER_BJQ_FLAG, whose comment gives its allowed values as 0 and 1.
	 */
	public static final String USER_SSQ_FLAG = "ssqFlag";
	public static final String USER_CONTACT_FLAG ="contactFlag";
	public static final String USER_MOBPLUBIC_FLAG = "mobPlubicFlag";//是否显示手机号0 自己可见 1 通讯录可见
	public static final String USER_MOBILE1 = "mobile1";//联系电话1
	public static final String USER_MOBILE2 ="mobile2";//联系电话2
	public static final String USER_MOBILE3 = "mobile3";//联系电话3
	public static final String USER_EMAIL = "mail";
	/**
	 * Fetches the main contacts; ACTION_CONTACT_GET_ALLSTU below uses the same contacts path for
	 * all students.
	 */
	public static final String ACTION_CONTACT_GET_ALL =  ACTION_URL + "client/contacts/getMajorContacts";
	public static final String USER_GROUPCHAT_FLAG = "qlFlag";//加入群聊标志 0 禁止 1 允许
	public static final String USER_ORGCODE = "orgCode";
	public static final String USER_ORGNAME = "orgName";
	public static final String USER_TOPORGNAME = "topOrgName";
	public static final String ACTION_CONTACT_GET_ALLSTU =  ACTION_URL + "client/contacts/getAllStudents";
	/**
	 * Key name only; the value stored under it is not defined here.
	 */
	public static final String USER_PUSH_MAXID = "push_maxid";
	/**
	 * Endpoints in this group that end with a slash take an appended segment; the list, create and
	 * reply ones end without a slash and are used as full paths.
	 */
	public static final String ACTION_SPACE_BLOG_DETAIL_COMMENTS_DELETE_CREATE = ACTION_URL+"client/articles/comments/delMessage/";
	public static final String ACTION_SPACE_BLOG_DETAIL_COMMENTS_DELETE_REPLY = ACTION_URL+"client/articles/comments/delCommnt/";
	public static final String ACTION_SPACE_BLOG_DETAIL = ACTION_URL+"client/articles/detail/";
	public static final String ACTION_SPACE_BLOG_LIST = ACTION_URL+"client/articles/list";
	public static final String ACTION_SPACE_BLOG_LIST_HISTORY = ACTION_URL+"client/articles/list/history";
	public static final String ACTION_SPACE_BLOG_CREATE = ACTION_URL+"client/articles/save";
	public static final String ACTION_SPACE_BLOG_DETAIL_COMMENTS_CREATE = ACTION_URL+"client/articles/comments/create";
	public static final String ACTION_SPACE_BLOG_DETAIL_COMMENTS_REPLY = ACTION_URL+"client/articles/comments/reply";
	public static final String ACTION_SPACE_BLOG_DETAIL_DELETE = ACTION_URL+"client/articles/delete/";
	/**
	 * USER_TYPE is the key "type"; the USER_TYPE_* codes further down are the string values, not
	 * this key.
	 */
	public static final String USER_TYPE = "type";
	public static final String USER_TYPENAME = "typeName";
	
	/**
	 * Key names for the user's mobile number and real name; the real-name key is the plain text
	 * "name".
	 */
	public static final String USER_MOBILE = "mobile";
	public static final String USER_TRUENAME = "name";
	
	//消息中心接口
	public static final String URL_MSG_CENTER = "http://203.0.113.10/zhxy-msgcenter";//消息中心地址
	
	//条件查询消息
	public static final String ACTION_MSG_GETALL = URL_MSG_CENTER+"/history/filter";
	//获取指定ID消息数据
	public static final String ACTION_MSG_DETAIL  = URL_MSG_CENTER + "/history/get";
	//单个删除消息
	public static final String ACTION_MSG_DEL = URL_MSG_CENTER + "/history/delete";
	//根据类型获取所有未读数据接口
	public static final String ACTION_DEF_GETNOTICE = URL_MSG_CENTER + "/dynamic/filter";
	//标记消息已读
	public static final String ACTION_MSG_BJYD = URL_MSG_CENTER + "/history/read";
	//全部已读
	public static final String ACTION_MSG_BJYDALL = URL_MSG_CENTER + "/history/readAll";

	/**
	 * Configuration key names, distinct from the preference store name in APP_CONFIG_NAME.
	 */
	public static final String CFG_KEY_MESSAGE_READ = "cfg_message_read";
	public static final String CFG_KEY_DNDST_ENDTIME = "cfg_dndst_endtime";
	public static final String CFG_KEY_DNDST_BEGINTIME = "cfg_dndst_begintime";
	/**
	 * FLAG_OPEN is "1" but IDEN_STATUS_YES is "0", so the two pairs use opposite encodings and
	 * must not be swapped.
	 */
	public static final String FLAG_CLOSE = "0";
	public static final String FLAG_OPEN = "1";
	public static final String IDEN_STATUS_YES = "0";
	public static final String IDEN_STATUS_NO = "1";

	/**
	 * Three distinct string codes; values read from parsed text are separate String objects, so
	 * compare with equals rather than ==.
	 */
	public static final String IM_MSGSTATUS_DEF = "0";
	public static final String IM_MSGSTATUS_OK = "1";
	public static final String IM_MSGSTATUS_FAILD = "2";

	/**
	 * Key under which one of the IDEN_STATUS_* codes above can be stored.
	 */
	public static final String USER_IDENSTATUS = "idenStatus";

	/**
	 * Key name; the two constants below are its string values, which distinguish login from the
	 * personal section.
	 */
	public static final String SELIDEN_TYPE_FROM="selectIdenFrom";
	public static final String SELIDEN_TYPE_LOGIN="login";
	public static final String SELIDEN_TYPE_MY="my";
	
	/**
	 * Ends in a slash so a file identifier can be appended directly.
	 */
	public static final String FILE_URL_DWNN = "http://203.0.113.10/zhxy-resource-web/public/file/";

	//普通灰色背景
	public static final String IM_MSGTYPE_NOTICE = "0";
	//浅色背景
	public static final String IM_MSGTYPE_SYSTEM = "3";
	//彩色背景
	public static final String IM_MSGTYPE_CHAT = "1";
	/**
	 * Message type codes are declared out of numeric order (0, 3, 1, 2); match them by value, not
	 * by declaration position.
	 */
	public static final String IM_MSGTYPE_GROUPCHAT = "2";
	
	/**
	 * The int product 1024*1024*20 = 20,971,520 fits in an int before widening to long, giving a
	 * limit of 20 MiB in bytes.
	 */
	public static final long MAX_FILE_LENGTH = 1024*1024*20;

	/**
	 * The deal endpoint ends with a slash so a segment can be appended; its trailing comment lists
	 * 0 and 1 as reject and accept.
	 */
	public static final String ACTION_FRIEND_NEWFRIEND_LIST = ACTION_URL + "client/friends/getRequestList";//新朋友列表
	public static final String ACTION_FRIEND_NEWFRIEND_DEAL = ACTION_URL + "client/friends/dealRequest/";// 0 拒绝 1 同意
	public static final String ACTION_FRIEND_NEWFRIEND_BACK = ACTION_URL + "client/friends/withdrawRequest/";// 撤回好友申请

	/**
	 * Startup, app-list and ad endpoints, all relative to ACTION_URL.
	 */
	public static final String ACTION_GET_START_BGIMG = ACTION_URL + "client/public/getStartInfo";
	public static final String ACTION_GET_APPLIST = ACTION_URL + "client/apps/getApps";
	public static final String ACTION_GET_ADTS = ACTION_URL + "client/public/getAds";
	/**
	 * Key name paired with START_ACTIVITY_FOR_RESULT as one of its values.
	 */
	public static final String START_ACTIVITY_TYPE = "start_type";
	public static final String START_ACTIVITY_FOR_RESULT = "startActivityForResult";
	/**
	 * Upload goes to a different host and port than FILE_URL_DWNN, which serves files from the
	 * main host.
	 */
	public static final String FILE_URL_UPLOAD = "http://203.0.113.13:89/zhxy-resource-web/file/uploadFile";
	public static final String IS_GET_APPFRAGMENT_DATA = "isgetappfragmentdata";

	/**
	 * Three distinct string values for the photo source or open type, read under the
	 * PHOTO_OPEN_TYPE key below.
	 */
	public static final String PHOTO_TYPE_WEB_UPLOAD = "web_upload_pics";
	public static final String PHOTO_TYPE_WEB_CHOICE = "web_choise_pics";
	public static final String PHOTO_TYPE_APP_CHOICE = "app_choise_pics";

	public static final String PHOTO_OPEN_TYPE = "openType";

	/**
	 * Has no trailing slash, unlike FILE_URL_DWNN, so anything appended needs its own separator.
	 */
	public static final String APK_URL_DWNN = "http://203.0.113.10/d/jyy";
	/**
	 * Direction codes: "1" for older entries, "0" for newer ones.
	 */
	public static final String SPACE_DIRECTION_OLD = "1";
	public static final String SPACE_DIRECTION_NEW = "0";

	/**
	 * Name string for a thread that handles image posting.
	 */
	public static final String THREAD_NAME_IMAGE = "imagepost";

	/**
	 * These app-level payment codes and the WX_RES_* codes below are all distinct values; keep
	 * them unique so result handling does not confuse one case for another.
	 */
	public static final int WX_PAY_SUCCESS = 10101;

	public static final int WX_PAY_FAILED = -1;
	public static final int WX_PAY_CANCLE = -2;

	/**
	 * Separate set of payment result codes, distinct from the WX_PAY_* set above.
	 */
	public static final int WX_RES_PAY_SUCCESS = 90009;

	public static final int WX_RES_PAY_FAILED = 80008;
	public static final int WX_RES_PAY_CANCLE = 70007;

	public static final int MSG_RESEND_TIME = 5*1000;//5秒重新发送消息

	/**
	 * Size limit for image messages; the unit is not stated here.
	 */
	public static final int MSG_TYPE_IMG_MAXSIZE = 500;

	/**
	 * The add and delete focus endpoints end with a slash so a contact segment can be appended;
	 * the get endpoint does not.
	 */
	public static final String ACTION_CONTACT_ADD_SPECIAL_FOCUS = ACTION_URL+"client/contacts/specialFocus/add/";

	public static final String ACTION_CONTACT_DEL_SPECIAL_FOCUS = ACTION_URL+"client/contacts/specialFocus/delete/";

	public static final String ACTION_CONTACT_GET_SPECIAL_FOCUS = ACTION_URL+"client/contacts/getSpecialFocusList";

	public static final String ACTION_CONTACT_GET_GROUPS = ACTION_URL+"client/contacts/getOtherContacts";

	/**
	 * Search and delete end with a slash for an appended segment; the count and apply endpoints
	 * are used as full paths.
	 */
	public static final String ACTION_FRIEND_SEARCH_MOBILE = ACTION_URL+"client/friends/search/";

	public static final String ACTION_FRIEND_DELETE = ACTION_URL+"client/friends/delete/";

	public static final String ACTION_FRIEND_NEWFRIEND_COUNT = ACTION_URL+"client/friends/getUnDealRequestCount";

	public static final String ACTION_FRIEND_SENDFRIEND_MESSAGE = ACTION_URL+"client/friends/apply";

	/**
	 * Password-recovery steps: check account, send code, then check code, all relative to
	 * ACTION_URL.
	 */
	public static final String ACTION_FINDPWD_CHECKACCOUNT = ACTION_URL+"client/clientData/checkAccount";

	public static final String ACTION_FINDPWD_SENDVALIDATECODE = ACTION_URL+"client/clientData/sendValidateCode";

	public static final String ACTION_FINDPWD_CHECKVALIDATECODE = ACTION_URL+"client/clientData/checkValidateCode";

	/**
	 * Fetches the user's classes through the invite-code management path.
	 */
	public static final String ACTION_MY_CLASS = ACTION_URL+"client/basisInviteCodeManage/getMyClass";

	/**
	 * This and the three below use a different application path from ACTION_URL and are written
	 * out in full.
	 */
	public static final String ACTION_GENWORD = "http://203.0.113.10/zhxy/util/kaptcha/genKaptcha";

	public static final String ACTION_LOGIN_RETRIEVEPASSWORD = "http://203.0.113.10/zhxy/system/userinfo/retrievePassword/sendSms";

	public static final String ACTION_FINDPWD_GETUSERID = "http://203.0.113.10/zhxy/system/userinfo/retrievePassword/checkAccountForPortal";

	public static final String ACTION_FINDPWD_SAVE = "http://203.0.113.10/zhxy/system/userinfo/retrievePassword/setNewPasswordForPortalNew";


	/**
	 * Name of the app's configuration store; CFG_KEY_NOTICEFLAG is a key within it.
	 */
	public static final String APP_CONFIG_NAME = "app_config";
	public static final String CFG_KEY_NOTICEFLAG = "cfg_noticeflag";
	/**
	 * App type string sent with version checks.
	 */
	public static final String VERSION_APP_TYPE = "bbzx";

	
	/**
	 * Not a compile-time constant: reading it initializes the interface and calls
	 * Environment.getExternalStorageDirectory() once, and the resulting path is fixed for the
	 * process lifetime.
	 */
	public static final String FILE_DIR = Environment.getExternalStorageDirectory().getPath()+"/zhxy/";
	
	/**
	 * Every storage path below is FILE_DIR plus a relative folder ending in a slash, so a file
	 * name can be appended directly.
	 */
	public static final String APK_PATH = FILE_DIR+"apk/";
	
	/**
	 * The leading dot follows the Unix hidden-name convention, as with the picture and voice
	 * folders below.
	 */
	public static final String VIDEO_PATH = FILE_DIR+".video/";
	
	public static final String FILEPATH = FILE_DIR+"file_temp/";
	
	public static final String IMGPATH = FILE_DIR+".pictures/";
	
	public static final String RECORDPATH = FILE_DIR+".voice/";
	
	/**
	 * Same value as IMGPATH, so both names resolve to one folder.
	 */
	public static final String PIC_PATH = IMGPATH;
	
	/**
	 * The "userid" segment is literal text in these chat paths; no substitution happens in this
	 * constant.
	 */
	public static final String FILE_DIR_VOICE = FILE_DIR+"MicroMsg/userid/.voiceRecord/";

	public static final String FILE_DIR_VIDEO = FILE_DIR+"MicroMsg/userid/.video/";
	
	public static final String FILE_DIR_IMG_CHAT = FILE_DIR+"MicroMsg/userid/.picture/";
	
	/**
	 * Unlike FILE_DIR_IMG_CHAT, this picture folder has no leading dot.
	 */
	public static final String FILE_DIR_IMG = FILE_DIR+"picture/";

	/** 班级型 */
	public static final String CLASSTYPE="2";
	/** 年级型 */
	public static final String GRADETYPE="1";

	/**
	 * String code kept apart from CLASSTYPE and GRADETYPE.
	 */
	public static final String CONTACTLISTDEPTTYPE="-99";

	/**
	 * Contact category strings; each value is distinct, so one category can be picked by equals.
	 */
	public static final String CONTACT_TYPE_ALLGRADESTU = "allparents";
	public static final String CONTACT_TYPE_CLASS = "class";
	public static final String CONTACT_TYPE_DEPTMEMBER = "depts";
	public static final String CONTACT_TYPE_FRIEND = "friends";
	public static final String CONTACT_TYPE_GRADESTU = "parents";
	public static final String CONTACT_TYPE_GRADETECH = "teachers";
	public static final String CONTACT_TYPE_GROUPMEMBER = "groups";
	public static final String CONTACT_TYPE_MEMBER = "orgUsers";
	public static final String CONTACT_TYPE_ORG = "orgName";
	public static final String CONTACT_TYPE_SCHADMIN = "schAdmins";

	/**
	 * Key names, each a distinct string so extras stored under them do not collide.
	 */
	public static final String COME_FROM_BACKLOADPERSONLIST = "backloadpersonlist";
	public static final String COME_FROM_BACKLOADPERSONNAMELIST = "backloadpersonnamelist";
	public static final String COME_FROM_BACKLOADTYPE = "backloadpersontype";
	public static final String COME_FROM_BACKLOADTYPE_OPTION = "backloadpersontype_option";
	public static final String COME_FROM_BACKLOADURL = "backloadurl";
	public static final String COME_FROM_BACKSERVICE = "backservice";
	
	/**
	 * Key name for the platform id.
	 */
	public static final String PLAtFORMID="PlatformId";
	
	/**
	 * Key name for a web page address.
	 */
	public static final String WEBVIEW_RESULT_URL="web_url";
	
	/**
	 * Get and update endpoints for the friend-validation setting, followed by app-config and log
	 * reporting.
	 */
	public static final String ACTION_MYGETADDFRIENDS = ACTION_URL+"client/personalInfo/getFriendsValid";
	public static final String ACTION_MYSETADDFRIENDS = ACTION_URL+"client/personalInfo/updateFriendsValid";
	public static final String ACTION_REPORT_APPS = ACTION_URL + "client/apps/updateCommonAppsCfg";
	public static final String ACTION_REPORTLOG = ACTION_URL + "client/public/reportLog";

	/**
	 * Bare scheme and host with no path or trailing slash.
	 */
	public static final String apkAddress = "http://203.0.113.10";

	/**
	 * Built from ACTION_URL with a leading slash on the path.
	 */
	public static final String ACTION_OPENED_SERVICE = ACTION_URL+"/client/bizUserinfo/getBizOrderList";
		
	//消息中心地址
	public static final String ACTION_CENTER_URL = "http://203.0.113.10/zhxy-msgcenter/";

	//地市校验接口
	public static final String SAFE_CHECKVIDEOOPEN_URL = "http://203.0.113.12/app_wap/CheckVideoOpen.aspx";

	//地市校验接口
	public static final String SAFE_GETVIDEOOPEN_URL = "http://203.0.113.12/app_wap/videoOpenTime.aspx";

	//地市校验接口
	public static final String SAFE_OPENVIDEOLOG_URL = "http://203.0.113.12/app_wap/openVideoLog.aspx";
	
	//地市校验接口
	public static final String SAFE_ENDVIDEOLOG_URL = "http://203.0.113.12/app_wap/endVideoLog.aspx";
	
	/**
	 * Holds only a host, with no scheme or path, unlike the full addresses above that share it.
	 */
	public static final String ACTION_SAFE_URL = "203.0.113.12";//地市校验接口
	
	// 是否开启成绩
	public static final String ISHAVECARD ="ishavecard";
	
	/**
	 * Both constants hold the same asset page address, so either name gives the same result.
	 */
	public static final  String ACTION_NONE_PAGE_URL = "file:///android_asset/www/none.html";
	public static final  String ACTION_NONE = "file:///android_asset/www/none.html";
	
	/** 正常状态返回码*/
	public static final String JSON_RESULT_SUCCESS = "0";
	
	
	/**
	 * 我的收藏URL
	 */
	public static final String ACTION_URL_COLLECT_LIST = ACTION_URL+"client/collect/list";
	
	/**
	 * Delete and detail end with a slash for an appended segment; read, list and create are used
	 * as full paths.
	 */
	public static final String ACTION_URL_DEL_FEEDBACK = ACTION_URL+"client/feedBack/delete/";
	public static final String ACTION_URL_BJYD_FEEDBACK = ACTION_URL+"client/feedBack/read";
	public static final String ACTION_URL_GET_FEEDBACK_DETAIL = ACTION_URL+"client/feedBack/detail/";
	public static final String ACTION_URL_GET_FEEDBACK_LIST = ACTION_URL+"client/feedBack/list";
	public static final String ACTION_URL_SEND_FEEDBACK = ACTION_URL+"client/feedBack/create";
	
	/**
	 * URL 中action对应的key
	 */
	public static final String URL_ACTION = "schSafeFlag";
	
	/**
	 * 获取结果的返回码
	 */
	public static final String REQUEST_RESULT_CODE = "200";
	
	/**
	 * 客户端身份key
	 */
	public static final String USER_CLIENT_IDENTITY = "userclientidentity";
	
	//用户区号
	public static final String USER_AREACODE_KEY="areaCode";
	
	// 身份类型
	public static final String USER_TYPE_KEY = "userType";
	
	/**
	 * 用户信息key
	 */
	public static final String USER_NAME_KEY = "userName";
	
	
	/**
	 * 修改用户信息
	 */
	
	public static final String USER_NICKNAME = "nickName";
	//为了组头像时 获取用户user
	public static final String USER_ID = "userId";

	/**
	 * Key names for chat state.
	 */
	public static final String USER_CHAT_NOW = "chatuserid";

	public static final String USER_CHAT_HAVEMSG = "chathavemsg";

	public static final String USER_CHATGROUP_DEL = "chatgroup_isdel";
	
	
	/**
	 * 登陆登出后的跳转类型
	 */
	public static final String USER_TYPE_STU = "0";// 学生
	/**
	 * User types are string codes, so "-2" and "2" differ only by the sign character and must be
	 * matched by exact text.
	 */
	public static final String USER_TYPE_TEACHER = "1";// 老师
	public static final String USER_TYPE_SCHOOLADMIN = "2";// 学校管理员
	public static final String USER_TYPE_CITYADMIN = "3";// 市管理员
	public static final String USER_TYPE_PROV = "4";// 省级管理员
	public static final String USER_TYPE_PARENT = "5";// 家长
	public static final String USER_TYPE_EDUADMIN = "6";// 教育局管理员
	public static final String USER_TYPE_AREAADMIN = "7";// 区县级管理员
	public static final String USER_TYPE_PROVINCEADMIN = "8";// 省级管理员
	public static final String USER_TYPE_PLATFORMADMIN = "9";// 平台管理员
	/**
	 * Code with no label here; it is distinct from all other user-type values.
	 */
	public static final String USER_TYPE_REGISTER = "-2";
	public static final String USER_TYPE_SUPERADMIN = "-1";// 系统管理员
	
	
	
	/**
	 * 密码存取key
	 */
	public static final String PASS_WORD_KEY = "userPwd";
	

	/**
	 * 更新消息时间
	 */	
	public static final long INTERVALTIME = 1000*60*30;// 毫秒

	/**
	 * Small int setting whose unit is not stated here.
	 */
	public static final int GEOUPMEMBER_GET_TIME = 1;

	/**
	 * 用户token信息
	 */
	public static final String USER_ACCESS_TOKEN = "access_token";

	public static final String COOKIE_STRING_KEY = "cookie";

	public static final String COOKIE_TIME_KEY = "expires_in";

	public static final String COOKIE_ADD_TIME = "logintime";

	/**
	 * "0" and "1" distinguish accepting from deleting a friend message.
	 */
	public static final String NEWFRIENDMESSAGEAACCEPT = "0";

	public static final String NEWFRIENDMESSAGEDELETE = "1";

	//消息中心的oauth用户标识
	public static final String MSG_CLIENT_ID = "YOUR_MSG_CLIENT_ID";

	//消息中心的oauth秘钥
	public static final String MSG_CLIENT_SECRET = "YOUR_MSG_CLIENT_SECRET";

	/**
	 * URL_KEY and CLIENT_KEY hold the same string, as do DOMAIN_NAME and DOMAIN_NAME_NO_PORT.
	 */
	public static final String URL_KEY = "YOUR_CLIENT_KEY";
	public static final String CLIENT_ID = "YOUR_CLIENT_ID";
	public static final String CLIENT_KEY = "YOUR_CLIENT_KEY";
	public static final String DOMAIN_NAME = "203.0.113.10";
	public static final String DOMAIN_NAME_NO_PORT = "203.0.113.10";
	/**
	 * XMPP host and service name are the same value; 5222 is the standard XMPP client port.
	 */
	public static final String XMPP_HOST = "im.chat.example";
	public static final int XMPP_PORT = 5222;
	public static final String XMPP_SERVICE_NAME = "im.chat.example";
	/**
	 * Repeats the host and port used literally in ACTION_MALL and the payment URLs.
	 */
	public static final String PAY_DOMAIN_NAME = "203.0.113.11:9001";
	/**
	 * Plugin id strings that select the payment channel.
	 */
	public static final String PAY_WEIXIN_PLUGIN_ID = "weixinpayPlugin";
	public static final String PAY_ALI_PLUGIN_ID = "alipayDirectPlugin";
	public static final String WX_APP_ID = "YOUR_WX_APP_ID";

	//信息公告标题
	public static final String EXTRA_TITLE ="extraTitle";
}
