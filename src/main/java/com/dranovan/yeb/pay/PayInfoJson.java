/*
 * Extracts payment parameters from the intent that launched an activity and turns them into either
 * a JSON string or a string map. getText accepts only a plain-text ACTION_SEND intent. It first
 * tries EXTRA_TEXT as a JSON object and, only if parsing throws, builds the same JSON from
 * individual intent extras. getMap parses such a JSON string back into a HashMap. Both methods
 * require nine keys (partner, out_trade_no, iden_id, subject, total_fee, notify_url, body,
 * service, sign) to be non-empty and total_fee to be a number above zero. They copy three optional
 * keys when present.
 */
package com.dranovan.yeb.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dranovan.baselib.log.LOG;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/** 
 * @Description 第三方支付参数处理类
 * @ClassName PayInfoJson 
 * 
 */
public class PayInfoJson {
  public PayInfoJson(){
    
  }
  

    /** 
     * <strong>获取支付信息</strong>
     *
     * @param sharActivity
     * @return
     */
    public String getText(Activity sharActivity){   
        // The returned string starts empty and stays empty for any intent that is not a plain-text
        // send, so callers test for "" rather than null.
        Intent intent = sharActivity.getIntent();
        String strAction = intent.getAction();   
        String strType = intent.getType();   
        Bundle bundelBrower = intent.getExtras();
        String strJosn = "";
        
        
        if (Intent.ACTION_SEND.equals(strAction) && "text/plain".equals(strType)){   
            String strTemp = intent.getStringExtra(Intent.EXTRA_TEXT);
            // 分享的文本不为空时，按json数据校验
            if (!TextUtils.isEmpty(strTemp)){ 
                try {
                    // Any exception inside this try, including a parse failure of EXTRA_TEXT, is
                    // swallowed and control falls through to the extras path below.
                    JSONObject jsonObject = new JSONObject(strTemp);
                    // isNull is checked before getString because getString throws for a missing
                    // key. Android's getString turns a number into a string, so total_fee may
                    // arrive as 0.01 or as "0.01".
                    if(!jsonObject.isNull("partner")&&!jsonObject.isNull("out_trade_no")&&!jsonObject.isNull("iden_id")&&!jsonObject.isNull("subject")&&!jsonObject.isNull("total_fee")&&!jsonObject.isNull("notify_url")&&!jsonObject.isNull("body")&&!jsonObject.isNull("service")&&!jsonObject.isNull("sign")){
                        if(TextUtils.isEmpty(jsonObject.getString("partner"))||TextUtils.isEmpty(jsonObject.getString("out_trade_no"))||TextUtils.isEmpty(jsonObject.getString("iden_id"))||TextUtils.isEmpty(jsonObject.getString("subject"))||TextUtils.isEmpty(jsonObject.getString("total_fee"))||TextUtils.isEmpty(jsonObject.getString("notify_url"))||TextUtils.isEmpty(jsonObject.getString("body"))||TextUtils.isEmpty(jsonObject.getString("service"))||TextUtils.isEmpty(jsonObject.getString("sign"))){
                            return strJosn;
                        }else{
                            double d = 0.00;
                            if(!TextUtils.isEmpty(jsonObject.getString("total_fee"))){
                                try {
                                    // A total_fee of "abc" is logged and leaves d at 0, so the
                                    // method returns ""; "0.01" gives 0.01 and the original text
                                    // is returned unchanged.
                                    d = Double.parseDouble(jsonObject.getString("total_fee"));
                                } catch (Exception e) {                      
                                    LOG.e("zhxy.PayActivity",  " total_fee error:"+jsonObject.getString("total_fee"));
                                }                              
                            }
                            if(d > 0.00){
                                strJosn = strTemp;
                            }
                            return strJosn;
                        }
                        
                    }else{
                        // Valid JSON that lacks a required key ends here with "", without trying
                        // the extras.
                        return strJosn;
                    }
                } catch (Exception e) {
                    // 不是json数据时，改用Extras中的参数
                }
            }
            
            // 从Extras中读取参数拼json数据
            if(bundelBrower.containsKey("partner")&&bundelBrower.containsKey("out_trade_no")&&bundelBrower.containsKey("iden_id")&&bundelBrower.containsKey("subject")&&bundelBrower.containsKey("total_fee")&&bundelBrower.containsKey("notify_url")&&bundelBrower.containsKey("body")&&bundelBrower.containsKey("service")&&bundelBrower.containsKey("sign")){
                // Bundle.getString returns null for a value that is not a String, so such an extra
                // counts as empty and the method returns "".
                if(TextUtils.isEmpty(bundelBrower.getString("partner"))||TextUtils.isEmpty(bundelBrower.getString("out_trade_no"))||TextUtils.isEmpty(bundelBrower.getString("iden_id"))||TextUtils.isEmpty(bundelBrower.getString("notify_url"))||TextUtils.isEmpty(bundelBrower.getString("body"))||TextUtils.isEmpty(bundelBrower.getString("service"))||TextUtils.isEmpty(bundelBrower.getString("sign"))||TextUtils.isEmpty(bundelBrower.getString("subject"))){
                    return strJosn;
                }else{
                    String fee = "";
                    // A total_fee stored as a number rather than a String reads as null here, so
                    // fee stays "" and the amount check below rejects it.
                    if(!TextUtils.isEmpty(bundelBrower.getString("total_fee"))){
                        try {
                            fee = String.valueOf(bundelBrower.getString("total_fee"));
                        } catch (Exception e) {                      
                            LOG.e("zhxy.PayActivity",  " total_fee error:"+bundelBrower.getString("total_fee"));
                        }
                        
                    }
                    // 金额为空或不是数字时按0处理
                    double amount = 0.00;
                    try {
                        // An empty or non-numeric fee throws NumberFormatException, is logged and
                        // leaves amount at 0, which the next check treats as invalid.
                        amount = Double.parseDouble(fee);
                    } catch (NumberFormatException e) {
                        LOG.e("zhxy.PayActivity",  " total_fee error:"+fee);
                    }
                    if(amount <= 0.00){
                        return strJosn;
                    }else{
                        // The JSON is built by hand, with JSONObject.quote escaping each value, so
                        // quotes or backslashes in the extras cannot break the structure.
                        // total_fee is written as a quoted string, for example "total_fee":
                        // "12.5".
                        strJosn = "{\"partner\": "+JSONObject.quote(bundelBrower.getString("partner"));
                        strJosn = strJosn + ",\"service\": "+JSONObject.quote(bundelBrower.getString("service"));
                        strJosn = strJosn + ",\"sign\": "+JSONObject.quote(bundelBrower.getString("sign"));
                        strJosn = strJosn + ",\"notify_url\": "+JSONObject.quote(bundelBrower.getString("notify_url"));
                        strJosn = strJosn + ",\"out_trade_no\": "+JSONObject.quote(bundelBrower.getString("out_trade_no"));
                        strJosn = strJosn + ",\"iden_id\": "+JSONObject.quote(bundelBrower.getString("iden_id"));
                        strJosn = strJosn + ",\"subject\": "+JSONObject.quote(bundelBrower.getString("subject"));
                        strJosn = strJosn + ",\"total_fee\": "+JSONObject.quote(fee);                      
                        strJosn = strJosn + ",\"body\": "+JSONObject.quote(bundelBrower.getString("body"));
                        if(bundelBrower.containsKey("extra_common_param")){
                            // String.valueOf turns a key present with a null value into the text
                            // "null", which is written quoted.
                            strJosn = strJosn + ",\"extra_common_param\": "+JSONObject.quote(String.valueOf(bundelBrower.getString("extra_common_param")));
                        }
                        if(bundelBrower.containsKey("order_trade_no")){
                            strJosn = strJosn + ",\"order_trade_no\": "+JSONObject.quote(String.valueOf(bundelBrower.getString("order_trade_no")));
                        }
                        if(bundelBrower.containsKey("it_b_pay")){
                            strJosn = strJosn + ",\"it_b_pay\": "+JSONObject.quote(String.valueOf(bundelBrower.getString("it_b_pay")));
                        }
                        strJosn = strJosn + "}";                      
                    }
                }                
            }else{
                // Missing any one of the nine extras gives an empty result, matching the other
                // failure paths.
                return "";
            }
            
            
               
        }   
        return strJosn; 
    }
     
    /** 
     * <strong>解析json数据为map集合供支付时调用</strong>
     *
     * @param strPayJson
     * @return
     */
    public Map<String,String> getMap(String strPayJson){
        // Stays null on every rejected input, so callers test for null rather than for an empty
        // map.
        Map<String,String> sParaTemp = null;
        try {
            // An empty or non-JSON string throws JSONException here, and the outer catch returns
            // null.
            JSONObject jsonObject = new JSONObject(strPayJson);
            if(!jsonObject.isNull("partner")&&!jsonObject.isNull("out_trade_no")&&!jsonObject.isNull("iden_id")&&!jsonObject.isNull("subject")&&!jsonObject.isNull("total_fee")&&!jsonObject.isNull("notify_url")&&!jsonObject.isNull("body")&&!jsonObject.isNull("service")&&!jsonObject.isNull("sign")){
                // As in getText, total_fee is left out of this emptiness check and handled through
                // fee.
                if(TextUtils.isEmpty(jsonObject.getString("partner"))||TextUtils.isEmpty(jsonObject.getString("out_trade_no"))||TextUtils.isEmpty(jsonObject.getString("iden_id"))||TextUtils.isEmpty(jsonObject.getString("notify_url"))||TextUtils.isEmpty(jsonObject.getString("body"))||TextUtils.isEmpty(jsonObject.getString("service"))||TextUtils.isEmpty(jsonObject.getString("sign"))||TextUtils.isEmpty(jsonObject.getString("subject"))){
                    return sParaTemp;
                }else{
                    String fee = "";
                    if(!TextUtils.isEmpty(jsonObject.getString("total_fee"))){
                        try {
                            fee = String.valueOf(jsonObject.getString("total_fee"));
                        } catch (Exception e) {                      
                            LOG.e("zhxy.PayActivity",  " total_fee error:"+jsonObject.getString("total_fee"));
                        }
                        
                    }
                    // A fee of "0" parses to 0.0 and returns null. A non-numeric fee throws, and
                    // the outer catch returns null. "12.5" goes on to build the map.
                    if(Double.parseDouble(fee) <= 0.00){
                        return sParaTemp;
                    }else{
                        sParaTemp = new HashMap<String, String>();
                        sParaTemp.put("service", jsonObject.getString("service"));
                        sParaTemp.put("sign", jsonObject.getString("sign"));
                        sParaTemp.put("partner", jsonObject.getString("partner"));
                        sParaTemp.put("notify_url", jsonObject.getString("notify_url"));
                        sParaTemp.put("out_trade_no", jsonObject.getString("out_trade_no"));
                        sParaTemp.put("iden_id", jsonObject.getString("iden_id"));
                        sParaTemp.put("subject", jsonObject.getString("subject"));
                        sParaTemp.put("total_fee", String.valueOf(fee));                      
                        sParaTemp.put("body", jsonObject.getString("body"));
                        // Optional keys are copied only when present, non-null and non-empty, so
                        // the map never holds them as empty strings.
                        if(!jsonObject.isNull("extra_common_param")&&!TextUtils.isEmpty(jsonObject.getString("extra_common_param"))){
                            sParaTemp.put("extra_common_param", jsonObject.getString("extra_common_param"));
                        }
                        if(!jsonObject.isNull("order_trade_no")&&!TextUtils.isEmpty(jsonObject.getString("order_trade_no"))){
                            sParaTemp.put("order_trade_no", jsonObject.getString("order_trade_no"));
                        }
                        if(!jsonObject.isNull("it_b_pay")&&!TextUtils.isEmpty(jsonObject.getString("it_b_pay"))){
                            sParaTemp.put("it_b_pay", jsonObject.getString("it_b_pay"));
                        }
                    }
                }                
                 
            }
        } catch (Exception e) {
            return null;
        }
     
        return sParaTemp;
    }
    
}
