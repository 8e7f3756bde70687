/*
 * Maps each unit accepted by DcDateUtils.add to the Calendar field constant it passes to
 * Calendar.add. HOUR uses the 24-hour HOUR_OF_DAY field.
 */
package com.dranovan.baselib.util;

import java.util.Calendar;

/**
 * 日期字段，用于 DcDateUtils.add
 */
public enum DateField {
	SECOND(Calendar.SECOND), HOUR(Calendar.HOUR_OF_DAY), DATE(Calendar.DATE);

	private final int calendarField;

	DateField(int calendarField) {
		this.calendarField = calendarField;
	}

	/**
	 * 对应的 Calendar 字段
	 */
	public int getCalendarField() {
		return calendarField;
	}
}
