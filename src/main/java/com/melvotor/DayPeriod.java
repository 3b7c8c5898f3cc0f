/*
 * Holds an hour and minute and turns them into a Date for today at that time, with seconds and
 * milliseconds zeroed.
 */
package com.melvotor;

import java.util.Calendar;
import java.util.Date;

/**
 * 每日运行时间类，由时、分得到今天的运行时间
 */
public class DayPeriod {

	private int hour = 0;
	private int minute = 0;

	public DayPeriod() {
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	/**
	 * 今天的hour时minute分，秒和毫秒为0
	 */
	public Date getDate() {
		// Starts from the current moment, so the date part is always today and only the
		// time-of-day fields are overwritten; hour 13 and minute 45 give today 13:45:00.000.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}
}
