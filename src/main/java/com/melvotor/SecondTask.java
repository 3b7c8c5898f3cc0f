/*
 * Runs one TimerTask on its own Timer thread, first at once and then with a fixed delay of a whole
 * number of seconds between runs. Set the second count and task before addSchedule; cancel stops
 * the Timer.
 */
package com.melvotor;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Logger;

/**
 * 以秒为周期运行的计划任务类
 */
public class SecondTask implements ScheduleTask {

	static Logger logger = Logger
			.getLogger(SecondTask.class);
	private TimerTask timerTask = null;
	private Timer timer = new Timer();
	private int msPerSecond = 1000;
	private long period;

	public SecondTask() {
	}

	public void setSecondPer(int second) {
		// For example, 30 seconds gives 30,000 ms. A count of 0 or less gives a period the Timer
		// rejects.
		this.period = (long) second * msPerSecond;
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
		logger.info(new StringBuilder("Start a new SecondTask PeriodSecond[")
				.append(period / msPerSecond).append("] for ").append(
						timerTask).toString());
	}

	public void cancel() {
		timer.cancel();
	}
}
