package com.dranovan.baselib.download;

/**
 * 下载请求
 */
public class Request {

	/**
	 * 下载地址
	 */
	public String requestUrl;

	/**
	 * 保存路径
	 */
	public String dstFilePath;
}
