/*
 * Fetches the startup screen info for an app type by posting appType with no access token. On code
 * "0" the result string is parsed into a StartImageResultDomain; otherwise null is returned.
 */
package com.dranovan.yeb.httpdal;

import com.dranovan.yeb.domain.JsonObjectResult;
import com.dranovan.yeb.domain.StartImageResultDomain;

import com.alibaba.fastjson.JSON;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class WelcomeHttpDal {

    public StartImageResultDomain getStartImage(String appType) {

        String serverUrl = "http://203.0.113.10/zhxy-mobile-server/client/public/getStartInfo";
        RequestParams params = new RequestParams(serverUrl);
        params.addBodyParameter("appType", appType);
        JsonObjectResult jsonobj = null;
        // The value stays null on a non-zero code, on a null response (getCode() throws and is
        // caught) or when parsing fails.
        StartImageResultDomain returnValue = null;
        try {
            jsonobj = x.http().postSync(params, JsonObjectResult.class);
            if ("0".equals(jsonobj.getCode())) {
                returnValue = JSON.parseObject(jsonobj.getResult(), StartImageResultDomain.class);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return returnValue;
    }
}
