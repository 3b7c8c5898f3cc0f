/*
 * Tests LoadSchedule by writing small schedule XML files to a temporary folder, loading them, and
 * watching CountingTask instances that the loader builds from the action class name. Each test
 * starts with an empty instance list and ends by stopping every scheduled task. The tests check
 * that second, minute, hour and day entries run, that cleaning stops further runs, and which
 * errors bad input raises.
 */
package com.melvotor.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.melvotor.DayPeriod;

public class LoadScheduleTest {

	/** 测试任务：记录每个实例运行的次数 */
	public static class CountingTask extends TimerTask {
		/**
		 * Static, so the test can reach instances it never constructs itself; copy-on-write allows
		 * iteration while another thread may still add.
		 */
		static final List<CountingTask> created = new CopyOnWriteArrayList<CountingTask>();
		/**
		 * Atomic because run executes on a timer thread while the test thread reads the count.
		 */
		final AtomicInteger runs = new AtomicInteger();

		public CountingTask() {
			created.add(this);
		}

		public void run() {
			runs.incrementAndGet();
		}
	}

	/**
	 * getName gives the binary name with '$' for the nested class, the form a class-name lookup
	 * needs.
	 */
	private static final String TASK = CountingTask.class.getName();

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void clearCreated() {
		CountingTask.created.clear();
	}

	@After
	public void stopAll() {
		// Stops timers after every test so a task from one test cannot keep counting into the
		// next.
		LoadSchedule.cleanAllScheduleTask();
	}

	/**
	 * Wraps the entries in a schedule root, writes them as UTF-8 and returns the path to pass to
	 * the loader.
	 */
	private String write(String entries) throws Exception {
		File file = folder.newFile();
		Files.write(file.toPath(), ("<schedule>" + entries + "</schedule>")
				.getBytes(StandardCharsets.UTF_8));
		return file.getPath();
	}

	private static int totalRuns() {
		int total = 0;
		for (CountingTask task : CountingTask.created) {
			total += task.runs.get();
		}
		return total;
	}

	/**
	 * Polls every 20 ms for up to 5000 ms until exactly the expected number of tasks have run at
	 * least once; with expected 3 and only 2 run so far it sleeps and retries, then fails at the
	 * deadline.
	 */
	private static void awaitEachRan(int expected) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < deadline) {
			int ran = 0;
			for (CountingTask task : CountingTask.created) {
				if (task.runs.get() > 0) {
					ran++;
				}
			}
			if (ran == expected) {
				return;
			}
			Thread.sleep(20);
		}
		fail("not every task ran");
	}

	@Test
	public void loadsAndRunsEachTypeThenCleanStopsThem() throws Exception {
		// 36000分钟、600小时都是25天，毫秒数超出int
		new LoadSchedule(write("<t type=\"second\" sec=\"1\" action=\"" + TASK + "\"/>"
				+ "<t type=\"minute\" min=\"36000\" action=\"" + TASK + "\"/>"
				+ "<t type=\"hour\" hour=\"600\" action=\"" + TASK + "\"/>"));
		// The size is checked straight after the constructor, so the loader must create one action
		// instance per entry before returning.
		assertEquals(3, CountingTask.created.size());
		awaitEachRan(3);

		// Snapshot the total, then wait 1500 ms, longer than the one-second period, so a
		// still-scheduled second task would raise the count.
		LoadSchedule.cleanAllScheduleTask();
		int runs = totalRuns();
		Thread.sleep(1500);
		assertEquals("the second task ran after clean", runs, totalRuns());
	}

	@Test
	public void dayTaskWithTimePastTodayRunsAtOnce() throws Exception {
		// The first entry is fixed at midnight, already past, and the second gives no hour or
		// minute; the test expects both to run within the poll deadline.
		new LoadSchedule(write("<t type=\"day\" day=\"1\" hour=\"0\" min=\"0\" action=\""
				+ TASK + "\"/><t type=\"day\" day=\"25\" action=\"" + TASK + "\"/>"));
		awaitEachRan(2);

		DayPeriod dp = new DayPeriod();
		dp.setHour(13);
		dp.setMinute(45);
		Calendar expected = Calendar.getInstance();
		expected.set(Calendar.HOUR_OF_DAY, 13);
		expected.set(Calendar.MINUTE, 45);
		expected.set(Calendar.SECOND, 0);
		expected.set(Calendar.MILLISECOND, 0);
		assertEquals(expected.getTime(), dp.getDate());
	}

	@Test
	public void errorPaths() throws Exception {
		try {
			new LoadSchedule(" ");
			fail("empty path accepted");
		} catch (Exception e) {
			assertEquals("调用此构造函数需指定调度任务配置文件路径!", e.getMessage());
		}

		try {
			new LoadSchedule(write("<t type=\"week\" action=\"" + TASK + "\"/>"));
			fail("unknown type accepted");
		} catch (Exception e) {
			// The loader wraps the failure, so the unknown-type text is checked on the cause.
			assertTrue(e.getCause().getMessage().contains("Cant't found the type:week"));
		}

		// 空action被跳过，连type也不检查
		new LoadSchedule(write("<t type=\"week\" action=\"\"/>"));

		try {
			new LoadSchedule(write("<t type=\"second\" sec=\"1\" action=\"no.such.Task\"/>"));
			fail("unknown action class accepted");
		} catch (Exception e) {
			// The missing class surfaces two causes deep.
			assertTrue(e.getCause().getCause() instanceof ClassNotFoundException);
		}
	}
}
