/*
 * Body of a token request, parsed by the JsonResponseParser named in @HttpResponse into the token
 * string and its lifetime.
 */
package com.dranovan.yeb.domain;

import org.xutils.http.annotation.HttpResponse;

/**
 * oauth/token 返回的访问令牌：{"access_token":...,"expires_in":秒数}
 */
@HttpResponse(parser = JsonResponseParser.class)
public class AccessTokenDomain {
	private String access_token;// 访问令牌
	/**
	 * The lifetime is in seconds, so compare it with System.currentTimeMillis() only after
	 * converting: 7200 becomes 7,200,000 ms.
	 */
	private long expires_in;// 有效期（秒）

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public long getExpires_in() {
		return expires_in;
	}

	public void setExpires_in(long expires_in) {
		this.expires_in = expires_in;
	}
}
