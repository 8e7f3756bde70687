package com.dranovan.yeb.bll;

import android.content.Context;

import com.dranovan.baselib.util.SharePreference;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 功能描述： 勿扰设置 <br>
 */
public class GTDisturbSetBll {
	private boolean isReadConfig = true;
	private String cfg_noticeflag = "";// 消息提醒页面设定标记
	private String cfg_dndst_begintime = "";// 消息提醒页面,免打扰时间段开始时间
	private String cfg_dndst_endtime = "";// 消息提醒页面,免打扰时间段结束时间
	
	private Context context;
	private static final String TAG = "GTDisturbSetBll";
	private static volatile GTDisturbSetBll uniqueInstance = null; 
	
	/**
	 * Double-checked singleton. The context from the first call is kept for the life of the
	 * process, and later contexts are ignored.
	 */
	public static GTDisturbSetBll getInstance(Context context){
		if(uniqueInstance == null){
			synchronized (GTDisturbSetBll.class) {
				if(uniqueInstance == null){
					uniqueInstance = new GTDisturbSetBll(context);	
				}
			}
		}
		return uniqueInstance;
	}
	
	private GTDisturbSetBll(Context context) { 
		this.context = context;
	}

	/**
	 * 读注册表,获取信息
	 */
	public void readConfig(String userid) {
		// key
		String cfg_key_curruser_noticeflag = "cfg_noticeflag" + "_" + userid;
		String cfg_key_curruser_dndst_begintime = "cfg_dndst_begintime" + "_"
				+ userid;
		String cfg_key_curruser_dndst_endtime = "cfg_dndst_endtime" + "_"
				+ userid;

		SharePreference sharePreference = new SharePreference();
		this.cfg_noticeflag = sharePreference.readConfig(
				this.context, "app_config",
				cfg_key_curruser_noticeflag);

		this.cfg_dndst_begintime = sharePreference.readConfig(
				this.context, "app_config",
				cfg_key_curruser_dndst_begintime);

		this.cfg_dndst_endtime = sharePreference.readConfig(
				this.context, "app_config",
				cfg_key_curruser_dndst_endtime);

	}

	/**
	 * 判断当前免打扰时间是否能满足免打扰标记
	 * 
	 * @return true : 免打扰 false : 非免打扰
	 */
	public boolean isDndstable(String userid) {
		boolean result = false;
		try {
			// 每次读取注册表,获取当前用户的最新设定
			this.readConfig(userid);

			// 根据读取到的系统设定
			if (this.cfg_noticeflag != null
					&& this.cfg_noticeflag.equals("1")) { // 开启免打扰标记，进行时间判断
				// Settings are stored as "HH:mm", so seconds are appended to make the end of the
				// range inclusive. For example, "22:00" and "07:30" become "22:00:00" and
				// "07:30:59".
				String timeStr1 = this.cfg_dndst_begintime + ":00";
				String timeStr2 = this.cfg_dndst_endtime + ":59";
				result = this.isBetweenInTime(timeStr1, timeStr2);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * 判断当前时间是否在指定时间段(开始时间与结束时间)内
	 * 
	 * @param timeStr1
	 *            开始时间 格式：HH:mm:ss
	 * @param timeStr2
	 *            结束时间 格式：HH:mm:ss
	 * @return true: 当前时间在时间段内
	 */
	private boolean isBetweenInTime(String timeStr1, String timeStr2) {
		boolean result = false;
		// 当前的时间
		Date nowTime = new Date(System.currentTimeMillis());
		SimpleDateFormat sdFormatter = new SimpleDateFormat("HH:mm:ss");
		String currTimeStr = sdFormatter.format(nowTime);

		long curr = timeStr2Long(currTimeStr);// 将时间转换成秒
		long time1 = timeStr2Long(timeStr1);
		long time2 = timeStr2Long(timeStr2);

		// A range that crosses midnight pushes the end into the next day. For example, 22:00 to
		// 07:30 is checked against 79200 to 113459 seconds, with a one-day offset included in
		// every value. Times after midnight that fall before the start are pushed into the next
		// day as well, so they compare against the shifted end.
		if (time1 > time2) {
			time2 = time2 + 24 * 60 * 60l;
			if (curr < time1) {
				curr = curr + 24 * 60 * 60l;
			}
		}

		if (curr >= time1 && curr <= time2) {
			result = true;
		}
		return result;
	}

	/**
	 * 将时间转换为秒
	 * 
	 * @return
	 */
	private long timeStr2Long(String timeStr) {
		String[] split = timeStr.split(":");
		long h = Long.parseLong(split[0]);
		long m = Long.parseLong(split[1]);
		long s = Long.parseLong(split[2]);
		// Adds one day of seconds (86400) to every value. For example, "01:02:03" gives 3723 +
		// 86400 = 90123.
		return (h * 60l * 60l) + (m * 60) + (s) + (24 * 60 * 60l);
	}
}
