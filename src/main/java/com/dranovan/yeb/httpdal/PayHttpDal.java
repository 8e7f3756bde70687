/*
 * Creates and pays for orders through the order service. requestPay and getPayType copy every
 * caller-supplied map entry into the request body, and getPay sends a plugin id and a trade
 * number. All three return the result text of a JsonObjectResult only when its code is "0" and its
 * result is non-null; otherwise they return null.
 */
package com.dranovan.yeb.httpdal;

import com.dranovan.yeb.domain.JsonObjectResult;
import com.dranovan.yeb.util.HttpUtils;

import java.util.Iterator;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class PayHttpDal {
	public String requestPay(Map<String,String> map){
		JsonObjectResult jsonobj=null;
		String result=null;
		try{
			String url = "http://203.0.113.77:9001/zhxy-order/cloud/order/app/create.jhtml";
			
			RequestParams prams = new RequestParams(url);
			// Each entry becomes one body parameter, in the map's iteration order; an empty map
			// adds no body fields.
			Iterator it=map.entrySet().iterator();
			while(it.hasNext()){
				Map.Entry<String, String> entry=(Map.Entry)it.next();
				String key=entry.getKey();
				String value=entry.getValue();
				prams.addBodyParameter(key, value);
			}
			try{
				jsonobj=x.http().postSync(prams, JsonObjectResult.class);
			}catch(Throwable throwable){
				throwable.printStackTrace();
			}
			// Both code and result must be non-null and code must be "0"; any other reply leaves
			// result null, which callers see as failure.
			if(jsonobj.getCode() != null && jsonobj.getResult() != null){
				if("0".equals(jsonobj.getCode())){
					result=jsonobj.getResult();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
	
	public String getPay(String payment_plugin_id,String order_trade_no){
		String result=null;
		try{
			String url = "http://203.0.113.77:9001/zhxy-order/cloud/order/app/payment.jhtml";
			
			RequestParams prams = new RequestParams(url);
			prams.addBodyParameter("payment_plugin_id", payment_plugin_id);
			prams.addBodyParameter("order_trade_no", order_trade_no);
			
			try{
				// Any exception from the call or from reading the reply is caught here, so result
				// stays null.
				JsonObjectResult jsonobj=x.http().postSync(prams,JsonObjectResult.class);
				if(jsonobj.getCode()!=null && jsonobj.getResult()!=null){
					if(jsonobj.getCode().equals("0")){
						result = jsonobj.getResult();
					}
				}
			}catch(Throwable throwable){
				throwable.printStackTrace();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
	
	//支付方式
	public String getPayType(Map<String,String> map){
		String url = "http://203.0.113.77:9001/zhxy-order/cloud/order/app/create.jhtml";
		
		RequestParams prams = new RequestParams(url);
		Iterator it=map.entrySet().iterator();
		while(it.hasNext()){
			Map.Entry<String, String> entry=(Map.Entry)it.next();
			String key=entry.getKey();
			String value=entry.getValue();
			prams.addBodyParameter(key, value);
		}
		
		HttpUtils httpUtils=new HttpUtils();
		try {
			JsonObjectResult result=x.http().postSync(prams, JsonObjectResult.class);
			if(result.getCode() != null && result.getResult() != null){
				if(result.getCode().equals("0")){
					return result.getResult();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
		return null;
	}
}
