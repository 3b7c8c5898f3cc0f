/*
 * Common contract for the timed tasks: set a TimerTask, start it with addSchedule, stop it with
 * cancel.
 */
package com.melvotor;

import java.util.TimerTask;

/**
 * 计划任务接口类
 */
public interface ScheduleTask {

	public void cancel();

	public void addSchedule();

	public void setScheduleTask(TimerTask task);
}
