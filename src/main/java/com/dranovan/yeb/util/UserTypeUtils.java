/*
 * Turns a user-type code string into its display name.
 */
package com.dranovan.yeb.util;

/**
 * 用户类型
 */
public class UserTypeUtils {

	public static String getUserTypeName(String usertype){
		// Codes outside -2 to 9, and null, give "". Writing "5".equals(usertype) keeps null from
		// throwing.
		String name = "";
		if("5".equals(usertype)){
			name = "学生家长";
		}else if("-1".equals(usertype)){
			name = "系统管理员";	
		}else if("1".equals(usertype)){
			name = "教师";
		}else if("2".equals(usertype)){
			name = "学校管理员";
		}else if("3".equals(usertype)){
			name = "地市管理员";
		}else if("4".equals(usertype)){
			name = "业务管理员";
		}else if("6".equals(usertype)){
			name = "教育管理员";
		}else if("-2".equals(usertype)){
			name = "普通注册用户";
		}else if("0".equals(usertype)){
			name = "学生";
		}else if("7".equals(usertype)){
			name = "区域管理员";
		}else if("8".equals(usertype)){
			name = "省级管理员";
		}else if("9".equals(usertype)){
			name = "平台管理员";
		}
		return name;
	}
}
