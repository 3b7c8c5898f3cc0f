/*
 * Runs one TimerTask on its own Timer thread, first at once and then with a fixed delay of a whole
 * number of hours between runs. Set the hour count and task before addSchedule; cancel stops the
 * Timer.
 */
package com.melvotor;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Logger;

/**
 * 以小时为周期运行的计划任务类
 */
public class HourTask implements ScheduleTask {

	static Logger logger = Logger.getLogger(HourTask.class);
	private TimerTask timerTask = null;
	private Timer timer = new Timer();
	private int msPerHour = 1000 * 60 * 60;
	private long period;

	public HourTask() {
	}

	public void setHourPer(int hour) {
		// The long cast keeps large counts from overflowing int: 1000 hours is 3,600,000,000 ms. A
		// count of 0 or less gives a period the Timer rejects.
		this.period = (long) hour * msPerHour;
	}

	public void setScheduleTask(TimerTask task) {
		timerTask = task;
	}

	public void addSchedule() {
		if (timerTask == null) {
			logger.error("Plaese set task!");
		}
		try {
			timer.schedule(timerTask, 0, period);
		} catch (RuntimeException e) {
			timer.cancel();
			throw e;
		}
		logger.info(new StringBuilder("Start a new HourTask PeriodHour[")
				.append(period / msPerHour).append("] for ").append(timerTask)
				.toString());
	}

	public void cancel() {
		timer.cancel();
	}
}
