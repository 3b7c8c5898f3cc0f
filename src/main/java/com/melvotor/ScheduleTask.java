package com.melvotor;

import java.util.TimerTask;

/**
 * 计划任务接口类
 */
public abstract interface ScheduleTask {

	/**
	 * Stops the timer; a cancelled timer cannot take new tasks.
	 */
	public abstract void cancel();

	/**
	 * Call setScheduleTask first.
	 */
	public abstract void addSchedule();

	public abstract void setScheduleTask(TimerTask paramTimerTask);
}
