/*
 * Runs one TimerTask on its own Timer thread, first at a set hour and minute and then every whole
 * number of days at a fixed rate. Callers set the task and the day, hour and minute values before
 * addSchedule, which reads them once when it schedules; cancel stops the Timer thread.
 */
package com.melvotor;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Logger;

/**
 * 每天运行的计划任务类
 */
public class DayTask implements ScheduleTask {

	static Logger logger = Logger
			.getLogger(DayTask.class);
	private TimerTask timerTask = null;
	private Timer timer = new Timer();
	/**
	 * One day in milliseconds, 86,400,000. Each setDayPer call multiplies the current value, so
	 * setDayPer(2) gives 172,800,000; a factor of 0 gives a period the Timer rejects.
	 */
	private long day = 1 * 1000 * 60 * 60 * 24;
	private int hour = 0;
	private int min = 0;

	public DayTask() {
	}

	public void setDayPer(int dayPeriod) {
		day *= dayPeriod;
	}

	public void setHourPer(int hour) {
		this.hour = hour;
	}

	public void setMinutePer(int min) {
		this.min = min;
	}

	public void setScheduleTask(TimerTask task) {
		timerTask = task;
	}

	public void addSchedule() {
		if (timerTask == null) {
			logger.error("Plaese set task!");
		}
		DayPeriod dp = new DayPeriod();
		dp.setHour(hour);
		dp.setMinute(min);
		try {
			// Fixed rate ties each run to the first start time rather than to when the last run
			// ended.
			timer.scheduleAtFixedRate(timerTask, dp.getDate(), day);
		} catch (RuntimeException e) {
			// A cancelled Timer cannot take new tasks, so this object cannot be scheduled again
			// after a failure.
			timer.cancel();
			throw e;
		}
		logger.info(new StringBuilder("Start a new DayTask PeriodDay[").append(
				day).append("] PeriodHour[").append(hour).append(
				"] PeriodMinute[").append(min).append("] for ").append(
				timerTask).toString());
	}

	public void cancel() {
		timer.cancel();
	}
}
