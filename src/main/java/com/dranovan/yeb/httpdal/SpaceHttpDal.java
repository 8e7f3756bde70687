/*
 * Wraps the space (timeline) endpoints of the mobile server as blocking calls. Each method builds
 * an xUtils RequestParams holding access_token and either a hand-built JSON string parameter or an
 * id appended to the URL path, then calls postSync or getSync, which holds the calling thread
 * until the response arrives. The JsonObjectResult envelope is read by its code, where "0" means
 * success, and its result string is either parsed with fastjson into SpaceDomain objects or
 * returned raw. Every Throwable is caught inside, so failure shows up as null, false or an empty
 * string instead of an exception. sendPublicSay also writes compressed copies of images to disk
 * before the upload and deletes them afterwards.
 */
package com.dranovan.yeb.httpdal;

import android.graphics.Bitmap;

import com.dranovan.baselib.log.LOG;
import com.dranovan.baselib.util.DcDateUtils;
import com.dranovan.baselib.util.ImageUtil;
import com.dranovan.yeb.base.Consts;
import com.dranovan.yeb.domain.JsonObjectResult;
import com.dranovan.yeb.domain.space.SpaceDomain;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 空间接口类
 */
public class  SpaceHttpDal {
    /**
     * @param direction    TOP:新, BOTTOM:旧
     * @param senderType   消息发布者的身份类型
     * @param classCode    班级编码
     * @param cursor       消息游标
     */
    public List<SpaceDomain> getMainSpaceData(String access_token, String direction,
                                              String senderType,
                                              String classCode, long cursor) {
        // The method ends with a parsed list on code "0" and an empty list on any other code or a
        // null response. It returns null only when the request or parsing throws, so callers can
        // tell a failed call (null) from one with no entries (empty list).
        List<SpaceDomain> list = null;
        String serverUrl = "http://203.0.113.10/zhxy-mobile-server/client/space/v2/timeline";
        // The JSON is built by concatenation, with values inserted verbatim and the long cursor
        // quoted as a string. For example, direction TOP, senderType 2, classCode C1 and cursor
        // 1200 give {"direction":"TOP","senderType":"2","classCode":"C1","cursor":"1200"}.
        String dataFilter = "{\"direction\":\"" + direction + "\",\"senderType\":\"" + senderType
                + "\",\"classCode\":\"" + classCode
                + "\",\"cursor\":\"" + cursor + "\"}";
        RequestParams params = new RequestParams(serverUrl);
        params.addBodyParameter("access_token", access_token);
        params.addBodyParameter("dataFilter", dataFilter);
        try {
            JsonObjectResult jsonObj = x.http().postSync(params, JsonObjectResult.class);
            // A response whose code is null throws here and falls into the catch, which yields
            // null.
            if (jsonObj != null && jsonObj.getCode().equals("0")) {
                list = JSON.parseArray(jsonObj.getResult(), SpaceDomain.class);
            }
            // This catches both a non-zero code and a result that parses to null, turning them
            // into an empty list.
            if (list == null) {
                list = new ArrayList<SpaceDomain>();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            // Null is the failure signal that callers check for.
            list = null;
        }
        return list;
    }
    /**
     * @param idenId   消息发布者的唯一身份id
     * @param cursor   消息游标
     * @param direction TOP:新, BOTTOM:旧
     */
    public List<SpaceDomain> getPersonSpaceData(String idenId, String access_token, long cursor,String direction) {
        // This method returns the same way as getMainSpaceData: a parsed list on "0", an empty
        // list for other codes or a null response, and null when something throws.
        List<SpaceDomain> list = null;
        String serverUrl = "http://203.0.113.10/zhxy-mobile-server/client/space/v2/list";
        // The filter keys are idenId, cursor and direction, and the cursor is again sent as a
        // quoted string.
        String dataFilter = "{\"idenId\":\"" + idenId + "\",\"cursor\":\"" + cursor + "\",\"direction\":\""+direction+"\"}";
        RequestParams params = new RequestParams(serverUrl);
        params.addBodyParameter("access_token", access_token);
        params.addBodyParameter("dataFilter", dataFilter);
        // Logging whole seconds before and after the request brackets the network time, e.g. 1000
        // then 1002 means about two seconds.
        LOG.i("获取个人空间数据用时:","" + System.currentTimeMillis()/1000);
        try {
            JsonObjectResult jsonObj = x.http().postSync(params, JsonObjectResult.class);
            LOG.i("获取个人空间数据用时:","" + System.currentTimeMillis()/1000);
            if (jsonObj != null && jsonObj.getCode().equals("0")) {
                list = JSON.parseArray(jsonObj.getResult(), SpaceDomain.class);
            }
            if (list == null) {
                list = new ArrayList<SpaceDomain>();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }

    public List<SpaceDomain> getSpacesByIdenId(String identityid, String token, String userid, long cursor){
        List<SpaceDomain> list = null;
        // The identity id goes into the URL path, while dataFilter carries only uid and cursor.
        String serverUrl = "http://203.0.113.10/zhxy-mobile-server/client/space/v2/list/" + identityid;
        String dataFilter = "{\"uid\":\"" + userid + "\",\"cursor\":\"" + cursor + "\"}";
        RequestParams params = new RequestParams(serverUrl);
        params.addBodyParameter("access_token", token);
        params.addBodyParameter("dataFilter", dataFilter);
        try {
            JsonObjectResult jsonObj = x.http().postSync(params, JsonObjectResult.class);
            // Unlike the two methods above, this one has no empty-list fallback: a non-zero code
            // and a thrown error both return null.
            if (jsonObj != null && jsonObj.getCode().equals("0")) {
                list = JSON.parseArray(jsonObj.getResult(), SpaceDomain.class);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }
    /**
     *
     *  空间消息评论接口
     */
    public JsonObjectResult publishComment(String access_token, String spMsgId, String content) {
        String serverUrl = "http://203.0.113.10/zhxy-mobile-server/client/space/v2/comments/create";
        JsonObjectResult jsonObj = null;
        // Only content passes through JSON.toJSONString, which quotes and escapes it; spMsgId is
        // placed inside quotes as is. For example, spMsgId 12 and content hi "x" give
        // {"timelineId":"12","content":"hi \"x\""}.
        String commentData = "{\"timelineId\":\"" + spMsgId
                + "\",\"content\":" + JSON.toJSONString(content) + "}";
        RequestParams params = new RequestParams(serverUrl);
        params.addBodyParameter("access_token", access_token);
        params.addBodyParameter("commentData", commentData);
        try {
            // The response is returned whatever its code, so callers must check getCode()
            // themselves; null means no response or an exception.
            jsonObj = x.http().postSync(params, JsonObjectResult.class);
            if (jsonObj == null) {
                jsonObj = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            jsonObj = null;
        }
        return jsonObj;
    }

    /**
     * 空间回复评论接口
     *
     * @param spMsgId       评论的空间消息id
     * @param content       评论内容
     * @param parentSpCmtId 父级评论
     */
    public JsonObjectResult replyComment(String access_token, String spMsgId,
                                                String content, String parentSpCmtId) {
        String serverUrl = "http://203.0.113.10/zhxy-mobile-server/client/space/v2/comments/reply";
        JsonObjectResult jsonObj = null;
        // The parent id's key comes from COMMENT_RESULT_PARENT_SPCMID. For example, spMsgId 12,
        // content ok and parentSpCmtId 5 give
        // {"timelineId":"12","content":"ok","parentSpCmtId":"5"}.
        String replyData = "{\"timelineId\":\"" + spMsgId
                + "\",\"content\":" + JSON.toJSONString(content) + ",\""
                + COMMENT_RESULT_PARENT_SPCMID + "\":\"" + parentSpCmtId + "\"}";
        RequestParams params = new RequestParams(serverUrl);
        params.addBodyParameter("access_token", access_token);
        params.addBodyParameter("replyData", replyData);
        try {
            jsonObj = x.http().postSync(params, JsonObjectResult.class);
            if (jsonObj == null) {
                jsonObj = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            jsonObj = null;
        }
        return jsonObj;
    }

    /**
     * 删除评论
     *
     * @param spCmtId     评论id
     */
    public boolean deleteComment(String access_token, String spCmtId) {
        boolean flag = false;
        // The comment id is appended to the path, and the request carries only the token.
        String serverUrl = "http://203.0.113.10/zhxy-mobile-server/client/space/v2/comments/delete/" + spCmtId;
        RequestParams params = new RequestParams(serverUrl);
        params.addBodyParameter("access_token", access_token);
        try {
            JsonObjectResult jsonObj = x.http().postSync(params, JsonObjectResult.class);
            // A null response makes getCode() throw inside the try; the catch leaves flag false,
            // so every failure reads as false.
            if ("0".equals(jsonObj.getCode())) {
                flag = true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 点赞接口
     */
    public boolean dianZan(String access_token, String dzId) {
        // The like target id is part of the path, and true comes back only for code "0".
        String serverUrl = "http://203.0.113.10/zhxy-mobile-server/client/space/v2/likes/create/" + dzId;
        RequestParams params = new RequestParams(serverUrl);
        params.addBodyParameter("access_token", access_token);
        try {
            // This endpoint is called with GET, unlike the comment endpoints, but the token is
            // still added with addBodyParameter.
            JsonObjectResult jsonObj = x.http().getSync(params, JsonObjectResult.class);
            if ("0".equals(jsonObj.getCode())) {
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 取消点赞接口
     */
    public boolean cancleZan(String access_token, String dzId) {
        // This mirrors dianZan on the cancel path: GET, with true only for code "0".
        String serverUrl = "http://203.0.113.10/zhxy-mobile-server/client/space/v2/likes/cancel/" + dzId;
        RequestParams params = new RequestParams(serverUrl);
        params.addBodyParameter("access_token", access_token);
        try {
            JsonObjectResult jsonObj = x.http().getSync(params, JsonObjectResult.class);
            if ("0".equals(jsonObj.getCode())) {
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 删除发布的空间消息
     *
     * @param spMsgId    要删除的消息id
     */
    public boolean delSpaceInfo(String access_token, long spMsgId) {
        // The long message id is appended to the path in decimal form.
        String serverUrl = "http://203.0.113.10/zhxy-mobile-server/client/space/v2/delete/" + spMsgId;
        RequestParams params = new RequestParams(serverUrl);
        params.addBodyParameter("access_token", access_token);
        try {
            JsonObjectResult jsonObj = x.http().postSync(params, JsonObjectResult.class);
            if ("0".equals(jsonObj.getCode())) {
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     发送空间动态接口
     */
    public JsonObjectResult sendPublicSay(String sendType,
                                                  String content, List<String> filePathList,String access_token,String VideoPath) {
        // The result stays null if anything before or during the upload throws; otherwise the raw
        // response is returned whatever its code.
        JsonObjectResult jsonObj = null;
        String serverUrl = "http://203.0.113.10/zhxy-mobile-server/client/space/v2/create";
        // These are paths of the temporary images written below, which are removed after the
        // request.
        List<String> filetemp = new ArrayList<String>();

        try {
            RequestParams params = new RequestParams(serverUrl);
            // Multipart lets the image or video files travel as parts next to the text fields.
            params.setMultipart(true);
            params.addBodyParameter("access_token", access_token);
            params.addBodyParameter("sendType", sendType);
            params.addBodyParameter("content", content);
            // A sendType of "1" uploads every path in filePathList as an image, and "2" uploads
            // VideoPath. Any other value sends only the text fields.
            if ("1".equals(sendType)) {
                for (int i = 0; i < filePathList.size(); i++) {
                    // Each image is loaded in compressed form, then turned upright according to
                    // its EXIF orientation before being re-encoded.
                    Bitmap bitmap = ImageUtil.compressImageFromFile(filePathList.get(i));
                    int jiaodu = ImageUtil.getExifOrientation(filePathList.get(i));
                    // Rotation happens only for a non-zero EXIF angle, so images that are already
                    // upright skip it.
                    if (jiaodu != 0){
                        bitmap = ImageUtil.rotateBitmap(bitmap, jiaodu);
                    }
                    byte[] buffer = ImageUtil.getStrByCompressImage100(bitmap);
                    // The re-encoded bytes are saved under Consts.IMGPATH with a name made from
                    // the current time string plus .png. Every image is attached under the same
                    // part name, files.
                    String filename=DcDateUtils.getCurrentTimeAsString()+".png";
                    ImageUtil.saveImageFile(buffer, Consts.IMGPATH+filename);
                    params.addBodyParameter("files", new File(Consts.IMGPATH+filename));
                    // The bitmap is recycled once its bytes are on disk; the upload reads the
                    // saved file, not the bitmap.
                    bitmap.recycle();
                    filetemp.add(Consts.IMGPATH+filename);
                }
            } else if ("2".equals(sendType)){
                File videoFile = new File(VideoPath);
                // A missing or non-regular video path is skipped without notice, so the post goes
                // out with no file part.
                if (videoFile.exists() && videoFile.isFile()) {
                    params.addBodyParameter("files", videoFile);
                }
            }
            // This line is reached only if all image processing succeeded; an exception earlier
            // leaves jsonObj null and skips the request.
            jsonObj = x.http().postSync(params, JsonObjectResult.class);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // 删除上传用的临时图片
        try
        {
            // This loop runs after the catch, so temp images are deleted whether the upload
            // succeeded, failed or threw part-way through the loop.
            for (int j = 0;j < filetemp.size(); j++)
            {
                File temp=new File(filetemp.get(j));
                if(temp.exists())
                    temp.delete();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj;
    }

    /**
     * 获取空间背景图
     */

    public String getSpaceHeadBg(String access_token, String userid) {
        // The method returns the result on code "0" and the server's msg on other codes. It stays
        // "" when the call throws, including a null response whose getCode() call fails.
        String returnValue = "";
        String serverUrl = "http://203.0.113.10/zhxy-mobile-server/client/space/v2/background/get/" + userid;
        RequestParams params = new RequestParams(serverUrl);
        params.addBodyParameter("access_token", access_token);
        try {
            JsonObjectResult jsonobj = x.http().getSync(params, JsonObjectResult.class);
            if ("0".equals(jsonobj.getCode()))
                returnValue = jsonobj.getResult();
            else
                returnValue = jsonobj.getMsg();
        } catch (IOException e1) {
            e1.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return returnValue;
    }
    /**
     * 保存空间背景图
     * @param saveSpaceBgFile 背景图文件
     */

    public String doSaveSpaceBg(String access_token, File saveSpaceBgFile) throws IOException {

        String serverUrl = "http://203.0.113.10/zhxy-mobile-server/client/space/v2/background/save";
        // The empty string is returned both for a non-zero code and for any exception.
        String returnValue = "";

        RequestParams params = new RequestParams(serverUrl);
        params.addBodyParameter("access_token", access_token);
        params.addBodyParameter("file", saveSpaceBgFile);
        JsonObjectResult returnDomain;
        try {
            // An IOException is caught without logging and other Throwables are printed, so
            // nothing propagates despite the throws clause.
            returnDomain = x.http().postSync(params, JsonObjectResult.class);
            if ("0".equals(returnDomain.getCode()))
                returnValue = returnDomain.getResult();
        } catch (IOException e) {

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return returnValue;
    }
    /**
     * 获取空间数据详情
     * @param spMsgId 空间消息id
     */
    public SpaceDomain getSpaceDetail(String access_token, String spMsgId){
        SpaceDomain returnValue = null;
        String serverUrl = "http://203.0.113.10/zhxy-mobile-server/client/space/v2/detail/"+spMsgId;

        RequestParams params = new RequestParams(serverUrl);
        // The request is multipart even though it sends only the token.
        params.setMultipart(true);
        params.addBodyParameter("access_token", access_token);
        JsonObjectResult returnDomain;
        try {
            returnDomain = x.http().postSync(params, JsonObjectResult.class);
            // The result is parsed as a single SpaceDomain; any other code or an exception leaves
            // null.
            if ("0".equals(returnDomain.getCode()))
                returnValue = JSON.parseObject(returnDomain.getResult(), SpaceDomain.class);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return returnValue;
    }

    public List<SpaceDomain> getPersonSys(String access_token , String idenId, long cursor , String direction){
        // The list stays null on a non-zero code or any failure; there is no empty-list fallback
        // here.
        List<SpaceDomain> list = null;
        // The filter has the same keys and format as in getPersonSpaceData, but it is posted to
        // the talking endpoint.
        String dataFilter = "{\"idenId\":\""+idenId+"\",\"cursor\":\""+cursor+"\",\"direction\":\""+direction+"\"}";
        RequestParams params = new RequestParams("http://203.0.113.10/zhxy-mobile-server/client/space/v2/talking");
        params.addBodyParameter("access_token", access_token);
        params.addBodyParameter("dataFilter", dataFilter);
        try {
            JsonObjectResult returnDomain = x.http().postSync(params, JsonObjectResult.class);
            if ("0".equals(returnDomain.getCode()))
                list = JSON.parseArray(returnDomain.getResult(), SpaceDomain.class);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * These are key names for comment ids in the comment JSON; replyComment uses
     * COMMENT_RESULT_PARENT_SPCMID as the key for the parent comment id.
     */
    public static final String COMMENT_RESULT_SPCMID = "spCmtId";
    public static final String COMMENT_RESULT_PARENT_SPCMID = "parentSpCmtId";

}
