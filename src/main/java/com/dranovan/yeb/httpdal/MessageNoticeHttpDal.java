/*
 * Talks to the message-center history endpoints to page through messages, mark them read and
 * delete them. Each call signs itself with a fresh securitySign JSON object holding the current
 * time, the client id and an MD5 hash built from both plus a message key. A sign is therefore tied
 * to the moment it was made. Replies use the JsonObjectResult code, with "0" meaning success, and
 * failures become null or false.
 */
package com.dranovan.yeb.httpdal;

import com.dranovan.baselib.util.MD5Generator;
import com.dranovan.yeb.domain.JsonObjectResult;
import com.dranovan.yeb.domain.MessageNoticeDomain;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 消息请求 服务端之间的交互
 */
public class MessageNoticeHttpDal {

	/**
	 * 根据最后的消息id　更多的聊天消息
	 *
	 * @param lastMsgId：最后一条消息id
	 * @return 消息列表
	 */

	public List<MessageNoticeDomain> doGetMessageList(String identityId, String lastMsgId) {

		long ts = System.currentTimeMillis();
		// The hash input is the decimal millisecond timestamp followed by the two constants. The
		// same ts fills the timestamp field, so the hash and the timestamp always match.
		String enKey = MD5Generator.generateMD5(ts + "YOUR_CLIENT_ID" + "YOUR_MESSAGE_KEY");
		String securitySign = "{\"timestamp\":\"" + ts + "\",\"client_id\":\"" + "YOUR_CLIENT_ID" + "\",\"hashcode\":\"" + enKey + "\"}";

		// uid and cursor are inserted without quotes, so both must already be valid JSON literals
		// such as numbers; each request asks for a page size of 40.
		String histroyMsgFilter = "{\"uid\":" + identityId + ",\"cursor\":" + lastMsgId + ",\"pageSize\":40,\"filterType\":\"0\"}";
		RequestParams params = new RequestParams("http://203.0.113.10/zhxy-msgcenter/history/filter");
		params.addBodyParameter("securitySign", securitySign);
		params.addBodyParameter("historyMsgFilter", histroyMsgFilter);

		try {

			JsonObjectResult jsonObj = x.http().postSync(params, JsonObjectResult.class);

			if ("0".equals(jsonObj.getCode())) {

				// The result must be an object whose "lists" key holds the message array; without
				// that key the method returns null.
				JSONObject jsonList = JSON.parseObject(jsonObj.getResult());

				if (jsonList != null && jsonList.containsKey("lists")) {
					String ss = jsonList.getString("lists");
					MessageNoticeDomain[] nn = JSON.parseObject(ss, MessageNoticeDomain[].class);
					// Arrays.asList gives a fixed-size list backed by the array, so callers cannot
					// add or remove items.
					if (nn != null)
						return Arrays.asList(nn);
				}


			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 将消息状态改变为已读
	 */
	public boolean updateMessageStatusReadToRemote(String noticeIds, String idenId) {

		// Signed the same way as doGetMessageList; returns true only for code "0".
		long ts = System.currentTimeMillis();
		String enKey = MD5Generator.generateMD5(ts + "YOUR_CLIENT_ID" + "YOUR_MESSAGE_KEY");
		String securitySign = "{\"timestamp\":\"" + ts + "\",\"client_id\":\"" + "YOUR_CLIENT_ID" + "\",\"hashcode\":\"" + enKey + "\"}";

		RequestParams params = new RequestParams("http://203.0.113.10/zhxy-msgcenter/history/read");
		params.addBodyParameter("securitySign", securitySign);
		params.addBodyParameter("msgIds", noticeIds);
		params.addBodyParameter("idenId", idenId);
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

	/***
	 * 删除服务端消息
	 */
	public boolean deleteMessageToRemote(String noticeIds, String idenId) {

		// Uses a fresh sign with its own timestamp, like the other calls, and returns true only
		// for code "0".
		long ts = System.currentTimeMillis();
		String enKey = MD5Generator.generateMD5(ts + "YOUR_CLIENT_ID" + "YOUR_MESSAGE_KEY");
		String securitySign = "{\"timestamp\":\"" + ts + "\",\"client_id\":\"" + "YOUR_CLIENT_ID" + "\",\"hashcode\":\"" + enKey + "\"}";

		RequestParams params = new RequestParams("http://203.0.113.10/zhxy-msgcenter/history/delete");
		params.addBodyParameter("securitySign", securitySign);
		params.addBodyParameter("msgIds", noticeIds);
		params.addBodyParameter("idenId", idenId);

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
}
