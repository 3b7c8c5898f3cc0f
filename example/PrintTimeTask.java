/*
 * A timer task that prints the current time, itself and the running thread's name on each run.
 */
import java.util.Date;
import java.util.TimerTask;

/**
 * 示例任务：打印时间和运行的任务(与日志中"for ..."相同)
 */
public class PrintTimeTask extends TimerTask {

	public void run() {
		System.out.println(new Date() + " " + this + " " + Thread.currentThread().getName());
	}
}
