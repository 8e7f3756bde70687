package com.dranovan.yeb.domain;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Type;
import java.util.List;

import org.xutils.common.util.ParameterizedTypeUtil;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

/**
 * The xUtils parser that turns the body into a list, a single object or a GTPlayerDomain,
 * depending on the requested result class.
 */
public class JsonResponseParser implements ResponseParser {

    /**
     * Left empty, so every response status reaches parse.
     */
    @Override
    public void checkResponse(UriRequest request) throws Throwable {
    }

    @Override
    public Object parse(Type resultType, Class<?> resultClass, String result) throws Throwable {
        Object o;
        // A request whose result class is ClientIdentityDomain or ContactDomain gets a List back,
        // so callers must declare the result as a list.
        if(resultClass==ClientIdentityDomain.class){//返回List<ClientIdentityDomain>
            o =  JSON.parseArray(result, ClientIdentityDomain.class );
        }else if(resultClass == ContactDomain.class){//返回List<ContactDomain>
            o =  JSON.parseArray(result, ContactDomain.class );
        }else if(resultClass == GTPlayerDomain.class){
            // A JSON body ({"resultCode":..,"msg":..}) is parsed as an object. Otherwise canPlay
            // is true only when the body is exactly "1", and a body that isn't a number leaves
            // result unset; that error is only printed, not thrown.
            if(result.trim().startsWith("{")){
                return JSON.parseObject(result, GTPlayerDomain.class);
            }
            GTPlayerDomain gtPlayerDomain = new GTPlayerDomain();
            gtPlayerDomain.setCanPlay(false);
            if(result.equals("1")){
                gtPlayerDomain.setCanPlay(true);
            }
            try {
                gtPlayerDomain.setResult(Integer.parseInt(result));
            }catch (Exception e){
                e.printStackTrace();
            }
            return gtPlayerDomain;
        }else{
            //普通的返回JSON的
            if(resultClass == List.class){//如果返回的类型是List
                // For a List result, the element class is read from the generic type. A raw List
                // with no type argument leaves nothing to parse into.
                Class ccc = (Class) ParameterizedTypeUtil.getParameterizedType(resultType, List.class, 0);
                o =  JSON.parseArray(result, ccc );
            }else{
                o =  JSON.parseObject(result, resultClass );
            }
        }
        return o ;
    }
}
