/*
 * Maps a message category name to its drawable, falling back to a generic app icon for names not
 * listed.
 */
package com.dranovan.yeb.util;

import com.dranovan.yeb.R;

public class MsgIconUtils {
	public static int getMsgIcon(String type){
		// This default applies to any category not matched below. type must not be null, since
		// equals is called on it.
		int icon = R.drawable.app_yingyong;
		// Both spellings of the repair category share one icon.
		if(type.equals("设备报修") || type.equals("设备保修")){
			icon = R.drawable.msg_icon_bxsq;
		}else if(type.equals("消息互动")){
			icon = R.drawable.msg_icon_hytz;
		}else if(type.equals("电子邮件")){
			icon = R.drawable.msg_icon_yjtx;
		}else if(type.equals("通知公告")){
			icon = R.drawable.msg_icon_xxgg;
		}else if(type.equals("公文办理")){
			icon = R.drawable.msg_icon_datp;
		}else if(type.equals("会议提醒")){
			icon = R.drawable.msg_icon_hysyd;
		}else if(type.equals("作业提醒")){
			icon = R.drawable.msg_icon_wdzy;
		}else if(type.equals("签写评语")){
			icon = R.drawable.msg_icon_wdpy;
		}else if(type.equals("工资提醒")){
			icon = R.drawable.msg_icon_wdgz;
		}else if(type.equals("代课申请")){
			icon = R.drawable.msg_icon_wdkb;
		}else if(type.equals("出差申请")){
			icon = R.drawable.msg_icon_ccsq;
		}else if(type.equals("请假申请")){
			icon = R.drawable.msg_icon_qjsq;
		}else if(type.equals("用车申请")){
			icon = R.drawable.msg_icon_ycsq;
		}else if(type.equals("物品申请")){
			icon = R.drawable.msg_icon_wpsq;
		}else if(type.equals("其他申请")){
			icon = R.drawable.msg_icon_qtsq;
		}else if(type.equals("成绩短信")){
			icon = R.drawable.msg_icon_cjdx;
		}else if(type.equals("系统提示")){
			icon = R.drawable.msg_icon_xtts;
		}
		return icon;
	}
}
