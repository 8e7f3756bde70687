package com.dranovan.baselib.smack.listener;

/**
 * 群组数据监听接口
 */
public interface MessageIQProviderListener {
	/**
	 * 收到群组数据
	 * @param iqtype 1加入新群组(UserGroupDomain) 2群组列表(List&lt;UserGroupDomain&gt;) 3群组成员(List&lt;UserGroupMembersDomain&gt;)
	 * @param obj 数据
	 */
	void onParseIQ(int iqtype, Object obj);
}
