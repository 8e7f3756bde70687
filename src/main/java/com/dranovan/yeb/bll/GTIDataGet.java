package com.dranovan.yeb.bll;

/**
 * 针对必须获取的数据，写这个代理接口。
 */
public interface GTIDataGet {

	/**
	 * 获取数据保存
	 */
	public boolean getDataSave();
}
