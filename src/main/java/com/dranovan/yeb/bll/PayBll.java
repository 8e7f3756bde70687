/*
 * Payment logic layer that forwards each request to PayHttpDal. Every method passes its arguments
 * through unchanged and returns the string result as it comes, with no parsing or error handling
 * here.
 */
package com.dranovan.yeb.bll;

import com.dranovan.yeb.httpdal.PayHttpDal;

import java.util.Map;

/**
 * @file PayBll.java
 * @brief 支付逻辑处理层
 */
public class PayBll {
    PayHttpDal payHttpDal;

    public PayBll(){
        payHttpDal = new PayHttpDal();
    }

    /**
     * 进行支付
     */
    public String requestPay(Map<String, String> params){
        return payHttpDal.requestPay(params);
    }

    public String requestPaytype(Map<String,String> params){
        return payHttpDal.getPayType(params);
    }

    public String getPay(String payment_plugin_id ,String order_trade_no ){
        return payHttpDal.getPay(payment_plugin_id,order_trade_no);
    }
}
