/*
 * Uploads an image to the resource server as form fields through SocketHttpRequester. It returns
 * the url from the JSON reply, or null when any step fails.
 */
package com.dranovan.yeb.httpdal;

import com.dranovan.baselib.http.SocketHttpRequester;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 上传图片
 */
public class GTImagesHttpDal {

    /**
     * 上传图片
     *
     * @return 图片地址，失败时为 null
     */
    public String uploadImages(String originalName, String fileScream, String creatorId, String orgCode) {
        String result = null;
        try {
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("originalName", originalName);
            param.put("fileScream", fileScream);
            param.put("creatorId", creatorId);
            byte[] ret = null;
            try {
                // The reply bytes are decoded with the platform default charset, while the request
                // itself is sent as utf-8.
                ret = SocketHttpRequester.post("http://203.0.113.20:89/zhxy-resource-web/file/uploadFile", param, "utf-8");
                if (ret == null) {
                    return result;
                }
                String str = new String(ret);
                JSONObject obj = new JSONObject(str);
                // Only the presence of code and url is checked, not the value of code, so any
                // reply with both keys returns its url.
                if (obj.isNull("code") || obj.isNull("url")) {
                    return result;
                }
                result = obj.getString("url");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
