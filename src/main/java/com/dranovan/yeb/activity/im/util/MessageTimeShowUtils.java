/*
 * Turns chat message times into display strings. isTimeSpace reports whether two messages are at
 * least a minute apart. getAddTimeShow picks a format by how recent a time is: today, earlier this
 * week, or older.
 */
package com.dranovan.yeb.activity.im.util;

import com.dranovan.baselib.util.DateField;
import com.dranovan.baselib.util.DcDateUtils;

import java.util.Date;

/**
 * 即时通讯 消息时间展示方法
 *
 */
public class MessageTimeShowUtils {

	/**
	 * 此消息与上次消息间隔达到1分钟返回true否则false
	 */
	public static boolean isTimeSpace(Date lasttime, Date nowtime) {
		// The gap is inclusive: with last at 0 ms, now at 59999 gives false and now at 60000 gives
		// true. A null argument throws NullPointerException.
		return ((lasttime.getTime() + 1000 * 60) > nowtime.getTime()) ? false : true;
	}

	/**
	 * 最近的消息时间不同的展示方式
	 * 
	 */
	public static String getAddTimeShow(Date addtime) {
		String addTimeShow = "";
		if (addtime == null) {
			addTimeShow = "";
		} else if (DcDateUtils.toString(addtime, "yyyy-MM-dd").equals(DcDateUtils.toString(DcDateUtils.now(), "yyyy-MM-dd"))) {// 如果是当天的日期则只显示时和分
			// Hours 0 to 11 get the morning prefix and 12 to 23 the afternoon one; the time stays
			// in 24-hour form.
			if (Integer.parseInt(DcDateUtils.toString(addtime, "HH")) < 12) {
				addTimeShow = "上午 " + DcDateUtils.toString(addtime, "HH:mm");
			} else {
				addTimeShow = "下午 " + DcDateUtils.toString(addtime, "HH:mm");
			}
		} else {
			// 此处获得周几
			int whichday_i = DcDateUtils.getWeekIntOfDate(DcDateUtils.now());
			if (whichday_i == 0) {
				// A weekday value of 0 is treated as 7, so after the subtraction 0 becomes 6 and 3
				// becomes 2. The result is the number of days back to the week's first day.
				whichday_i = 7;
			}
			whichday_i = whichday_i - 1;
			Date lastmonday = DcDateUtils.toDate(DcDateUtils.toString(DcDateUtils.add(DcDateUtils.now(), DateField.DATE, -1 * whichday_i), "yyyy-MM-dd") + " 00:00:00",
					"yyyy-MM-dd HH:mm:ss");

			// The comparison is strict, so a time exactly at that midnight gets the full date
			// format.
			if (addtime.getTime() > lastmonday.getTime()) {// 时间是这周的也只显示时间和周几
				addTimeShow = DcDateUtils.getWeekOfDate(addtime) + " " + DcDateUtils.toString(addtime, "HH:mm");
			} else {
				addTimeShow = DcDateUtils.toString(addtime, "yyyy年MM月dd日 HH:mm");
			}
		}
		return addTimeShow;
	}
}
