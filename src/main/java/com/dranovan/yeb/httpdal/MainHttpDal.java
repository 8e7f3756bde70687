/*
 * Fetches the default dynamic feed from the message center with one blocking post and parses the
 * result into GTDynamicInfoDomain items.
 */
package com.dranovan.yeb.httpdal;

import com.dranovan.yeb.domain.JsonObjectResult;
import com.dranovan.yeb.domain.dynamic.GTDynamicInfoDomain;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class MainHttpDal {

	public List<GTDynamicInfoDomain> getMainDefData() {

		// The list starts empty, so a non-zero code returns an empty list while an exception
		// returns null, and callers can tell the two apart.
		List<GTDynamicInfoDomain> list = new ArrayList<GTDynamicInfoDomain>();

		RequestParams params = new RequestParams("http://203.0.113.10/zhxy-msgcenter/dynamic/filter");

		String securitySign = "";
		String dataFiter = "";
		params.addBodyParameter("securitySign", securitySign);
		params.addBodyParameter("dataFilter", dataFiter);

		try {

			JsonObjectResult jobj = x.http().postSync(params, JsonObjectResult.class);
			if ("0".equals(jobj.getCode())) {
				list = JSON.parseArray(jobj.getResult(), GTDynamicInfoDomain.class);
			}

		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		}
		return list;
	}
}
