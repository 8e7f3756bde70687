/*
 * Fetches the user's favourites list with a blocking POST to the URL held in Consts, parsing the
 * result with fastjson.
 */
package com.dranovan.yeb.httpdal;

import com.dranovan.yeb.base.Consts;
import com.dranovan.yeb.domain.CollectDomain;
import com.dranovan.yeb.domain.JsonObjectResult;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 收藏相关
 */
public class CollectHttpDal {

	/**
	 * 获取收藏列表
	 * @param access_token
	 * @return
	 */
	public List<CollectDomain> getCollectList(String access_token)
	{
		List<CollectDomain> collectLists = null;
		try {

            String url = Consts.ACTION_URL_COLLECT_LIST;
            RequestParams params = new RequestParams(url);
			params.addBodyParameter("access_token",access_token);
			JsonObjectResult jsonObject = x.http().postSync(params, JsonObjectResult.class);
			// A null response, a code other than "0" or any thrown error leaves the list null, so
			// callers must treat null as failure.
			if(jsonObject!=null)
				if("0".equals(jsonObject.getCode()))
					collectLists = JSON.parseArray(jsonObject.getResult(), CollectDomain.class);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return collectLists;
	}
}
