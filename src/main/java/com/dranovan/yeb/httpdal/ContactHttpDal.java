/*
 * Loads the major contacts as a raw JSON string through a blocking POST, leaving parsing to the
 * caller. It extends GTBaseBll and passes the Context to its constructor.
 */
package com.dranovan.yeb.httpdal;

import android.content.Context;
import android.text.TextUtils;

import com.dranovan.yeb.bll.GTBaseBll;
import com.dranovan.yeb.domain.JsonObjectResult;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class ContactHttpDal extends GTBaseBll {

	public ContactHttpDal(Context context) {
		super(context);
	}
	
	public String loadAllContacts(String access_token ){
		RequestParams params = new RequestParams("http://203.0.113.10/zhxy-mobile-server/client/contacts/getMajorContacts");
		params.addBodyParameter("access_token", access_token);
		
		try {
			JsonObjectResult jsonObj = x.http().postSync(params, JsonObjectResult.class);
			if("0".equals(jsonObj.getCode())){
				// On code "0", an empty result is replaced by a fixed marker string, so success
				// never comes back empty. Failure returns "".
				return TextUtils.isEmpty(jsonObj.getResult()) ? "result:"+"suuccess" : jsonObj.getResult();
	}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return "";
	}
}
