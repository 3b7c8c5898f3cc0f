/*
 * Reads an XML schedule file and turns each child of its root into a running timed task, all
 * started while the constructor runs. init loads the document, resolveToSchedule reads one child's
 * attributes, and createTask instantiates the named TimerTask class and wraps it in a DayTask,
 * HourTask, MinuteTask or SecondTask before scheduling it. Every task built goes into one static
 * list shared by all instances, which cleanAllScheduleTask walks to cancel their Timers.
 */
package com.melvotor.init;

import com.melvotor.DayTask;
import com.melvotor.HourTask;
import com.melvotor.MinuteTask;
import com.melvotor.ScheduleTask;
import com.melvotor.SecondTask;
import com.melvotor.util.Dom4j;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.TimerTask;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.Element;

/**
 * 初始化LoadSchedule
 */
public class LoadSchedule {

	private static Logger logger = Logger
			.getLogger(LoadSchedule.class);
	/**
	 * Static, so tasks from every LoadSchedule instance pile up here, and constructing twice
	 * starts every task twice.
	 */
	private static ArrayList _ScheduleTasklist = new ArrayList();
	// 资源路径，在classpath中
	private String schedule_cfg_path = "asynchronized.xml";
	// 用户指定的资源路径
	private String cus_schedule_cfg_path = "";

	public LoadSchedule() throws Exception {
		init();
	}

	public LoadSchedule(String schedule_cfg_path) throws Exception {
		if (null == schedule_cfg_path
				|| schedule_cfg_path.trim().length() == 0) {
			throw new Exception("调用此构造函数需指定调度任务配置文件路径!");
		}
		this.cus_schedule_cfg_path = schedule_cfg_path;
		init();
	}

	private void init() throws Exception {
		try {
			Dom4j dom4j = new Dom4j();
			Document document = null;
			InputStream is = LoadSchedule.class
					.getClassLoader().getResourceAsStream(schedule_cfg_path);
			// The classpath file wins when present, so even the path-taking constructor reads it
			// instead of the given path.
			if (is != null) {
				try {
					document = dom4j.getDocument(is);
				} finally {
					is.close();
				}
			} else {
				document = dom4j.getDocument(cus_schedule_cfg_path);
			}

			Element rootElement = dom4j.getRootElement(document);
			ArrayList periodTaskList = dom4j.getElement(rootElement);
			// A failure part way stops the loop, but tasks already started keep running and stay
			// in the list.
			for (int i = 0; i < periodTaskList.size(); ++i) {
				ScheduleTask scheduleTask = resolveToSchedule((Element) periodTaskList
						.get(i));
				if (scheduleTask != null) {
					_ScheduleTasklist.add(scheduleTask);
				}
			}

			logger.info("LoadSchedule successful!");
		} catch (Exception e) {
			throw new Exception("加载asynchronized.xml时发生错误!", e);
		}
	}

	/**
	 * 把xml中读取到的节点转换成计划任务类
	 */
	private ScheduleTask resolveToSchedule(Element element) throws Exception {
		String type = "";
		int day = 0, hour = 0, min = 0, sec = 0;
		String action = "";

		// type and action must be present; day, hour, min and sec fall back to 0 when absent. For
		// example, type="minute" min="5" yields a MinuteTask with a 300,000 ms period.
		type = element.attribute("type").getValue();
		action = element.attribute("action").getValue();

		if (element.attribute("day") != null) {
			day = Integer.parseInt(element.attribute("day").getValue());
		}

		if (element.attribute("hour") != null) {
			hour = Integer.parseInt(element.attribute("hour").getValue());
		}

		if (element.attribute("min") != null) {
			min = Integer.parseInt(element.attribute("min").getValue());
		}

		if (element.attribute("sec") != null) {
			sec = Integer.parseInt(element.attribute("sec").getValue());
		}

		return createTask(type, day, hour, min, sec, action);
	}

	/**
	 * 根据参数，创建调度任务
	 */
	private ScheduleTask createTask(String type, int day, int hour, int min,
			int sec, String action) throws Exception {
		// An empty action yields null, which init skips.
		if (!(action.equals(""))) {
			TimerTask timerTask = null;
			try {
				// The action must name a TimerTask subclass with an accessible no-argument
				// constructor. A class that cannot be instantiated or accessed is only skipped,
				// while an unknown class aborts the whole load.
				timerTask = (TimerTask) Class.forName(action).newInstance();
			} catch (InstantiationException e) {
				e.printStackTrace();
				return null;
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				return null;
			} catch (ClassNotFoundException e) {
				throw new Exception("createScheduleTask error!", e);
			}

			// Each type reads only its own fields: day uses day, hour and min; hour uses hour;
			// second uses sec; minute uses min.
			if (type.equals("day")) {
				DayTask atsTask = new DayTask();
				atsTask.setDayPer(day);
				atsTask.setHourPer(hour);
				atsTask.setMinutePer(min);
				atsTask.setScheduleTask(timerTask);
				atsTask.addSchedule();
				return atsTask;
			}
			if (type.equals("hour")) {
				HourTask atsTask = new HourTask();
				atsTask.setHourPer(hour);
				atsTask.setScheduleTask(timerTask);
				atsTask.addSchedule();
				return atsTask;
			}
			if (type.equals("second")) {
				SecondTask atsTask = new SecondTask();
				atsTask.setSecondPer(sec);
				atsTask.setScheduleTask(timerTask);
				atsTask.addSchedule();
				return atsTask;
			}
			if (type.equals("minute")) {
				MinuteTask atsTask = new MinuteTask();
				atsTask.setMinutePer(min);
				atsTask.setScheduleTask(timerTask);
				atsTask.addSchedule();
				return atsTask;
			}

			// Any other type value aborts loading.
			throw new Exception(new StringBuilder(
					"LoadSchedule error,Cant't found the type:").append(type)
					.toString());
		}

		return null;
	}

	/**
	 * 停止所有定时器
	 */
	public static void cleanAllScheduleTask() {
		// Each Timer is cancelled, but the list is not emptied, so a second call cancels the same
		// Timers again to no further effect.
		for (int ii = 0; ii < _ScheduleTasklist.size(); ++ii) {
			ScheduleTask scheduleTask = (ScheduleTask) _ScheduleTasklist
					.get(ii);
			scheduleTask.cancel();
			logger.info(new StringBuilder("Cancel scheduleTask:").append(
					scheduleTask).toString());
		}
	}

	/**
	 * Loads the classpath schedule and prints any load failure.
	 */
	public static void main(String[] args) {
		try {
			new LoadSchedule();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
