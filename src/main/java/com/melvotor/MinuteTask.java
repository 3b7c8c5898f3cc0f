/*
 * Runs one TimerTask on its own Timer thread, first at once and then with a fixed delay of a whole
 * number of minutes between runs. Set the minute count and task before addSchedule; cancel stops
 * the Timer.
 */
package com.melvotor;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Logger;

/**
 * 每隔一定时间长度运行一次的计划任务类
 * */
public class MinuteTask implements ScheduleTask {

	static Logger logger = Logger
			.getLogger(MinuteTask.class);
	private TimerTask timerTask = null;
	private Timer timer = new Timer();
	private int msPerMinute = 1000 * 60;
	private long period;

	public MinuteTask() {
	}

	public void setMinutePer(int minute) {
		// For example, 5 minutes gives 300,000 ms. A count of 0 or less gives a period the Timer
		// rejects.
		this.period = (long) minute * msPerMinute;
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
		logger.info(new StringBuilder("Start a new MinuteTask PeriodMinute[")
				.append(period / msPerMinute).append("] for ").append(
						timerTask).toString());
	}

	public void cancel() {
		timer.cancel();
	}
}
