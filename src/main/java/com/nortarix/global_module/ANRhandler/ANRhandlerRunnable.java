/*
 * Watches a Looper's thread for hangs: run(), meant for a separate thread, posts a probe callback
 * to that looper at a fixed interval and waits a bounded time for it to run. On a timeout,
 * getProcessJson() dumps every thread's stack as JSON. The JSON is logged, passed to
 * ANRhandler.sendFirebaseEvent and stored in mReport. If the probe is still unanswered after one
 * more short wait, the app restart path is called. stop() and resume() toggle a flag that run()
 * reads through checkStopped() after each probe.
 */
package com.nortarix.global_module.ANRhandler;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.nortarix.global_module.crashhandler.handlers.AppCrashHandler;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Locale;
import java.util.Map;

/**
 * This Runnable checks for ANRs according to given interval.
 */
class ANRhandlerRunnable implements Runnable {

	private Handler mHandler;
	private int mTimeoutCheck;
	private int mCheckInterval;

	private boolean mStopped;
	/**
	 * Starts true, so isStopped() reports stopped before run() begins; it is volatile because
	 * run() writes it without taking the lock.
	 */
	private volatile boolean mStopCompleted = true;

	/**
	 * Extra seconds the watched thread gets after a timeout before the restart path is taken.
	 */
	private int mFalsePositiveCheckDelay = 1;
	private int mMaxReportSendWaitDuration = 5;

	public boolean mReportSent;
	public String mReport;

	/**
	 * timeoutCheck - delay (in seconds) to wait for thread response (i.e.: timeout)
	 * checkInterval - delay (in seconds) to wait between iterations of ANR checks (i.e.: interval)
	 */
	public ANRhandlerRunnable(Looper looper, int timeoutCheck, int checkInterval) {
		ANRhandler.Log("Installing ANR Suparvisor on " + looper + " timeout: " + timeoutCheck);
		// A Handler on the given looper makes each probe run on the watched thread itself.
		mHandler = new Handler(looper);
		mTimeoutCheck = timeoutCheck;
		mCheckInterval = checkInterval;
	}

	/**
	 * Turns a stop request into an InterruptedException so that run()'s catch ends the loop; if
	 * mStopped is still set after a one-second pause, it throws, otherwise checks continue.
	 */
	private synchronized void checkStopped() throws InterruptedException {
		if(mStopped) {
			//wait more - just in case...
			Thread.sleep(1000);
			if(mStopped) {
				throw new InterruptedException();
			}
		}
	}

	public static String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		// Avoids repeating the maker: manufacturer "Maker" with model "Maker M1" or with model
		// "M1" both yield "Maker M1"; the match is case-sensitive.
		if (model.startsWith(manufacturer)) {
			return model;
		} else {
			return manufacturer + " " + model;
		}
	}

	public String getProcessJson(Thread ui) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		PrintStream out = new PrintStream(baos);
		Map<Thread, StackTraceElement[]> traces = Thread.getAllStackTraces();

		Locale locale = Locale.getDefault();
		String device;
		try {
			device = getDeviceName();
		} catch (Exception e) {
			device = "";
		}

		// The build fingerprint fills "device" and the manufacturer/model name fills "name".
		out.print(String.format(locale, "{\"title\":\"ANR Report\",\"build_version\":\"%s\",\"device\":\"%s\",\"name\":\"%s\",\"callstacks\":[", "18.4.0", Build.FINGERPRINT, device));
		boolean firstLoop = true;
		for (Thread thread : traces.keySet()) {
			if (firstLoop) {
				firstLoop = false;
			} else {
				// The comma goes before every thread but the first; an exception while printing a
				// thread is swallowed and the loop moves on.
				try {
					out.print(",");
				} catch (Exception ignored) {
					continue;
				}
			}
			try {
				out.print(String.format(locale, "{\"name\":\"%s\",\"state\":\"%s\"", thread.getName(), thread.getState()));
				if (thread == ui) {
					out.print(",\"supervised\":true");
				}
				StackTraceElement[] stack = traces.get(thread);
				// A thread with an empty trace gets no "stack" key; otherwise each frame prints
				// like {"func":"com.example.Foo.bar","file":"Foo.java","line":42}, and line may be
				// negative when unknown.
				if (stack.length > 0) {
					out.print(",\"stack\":[");
					boolean firstFrame = true;
					for (int i = 0; i < stack.length; i++) {
						if (firstFrame) {
							firstFrame = false;
						} else {
							out.print(",");
						}
						StackTraceElement element = stack[i];
						out.print(String.format(locale, "{\"func\":\"%s.%s\",\"file\":\"%s\",\"line\":%d}",
										element.getClassName(),
										element.getMethodName(),
										element.getFileName(),
										element.getLineNumber()
						));
					}
					out.print("]");
				}
				out.print("}");
			} catch (Exception ignored) {
			}
		}
		out.print("]}");
		byte[] array = baos.toByteArray();
		String report;
		try {
			// Uses the platform default charset; on OutOfMemoryError a short error text is
			// returned instead of JSON.
			report = new String(array);
		} catch (OutOfMemoryError oom) {
			report = "OutOfMemoryError exception: " + oom;
		}
		return report;
	}

	synchronized boolean isStopped() {
		return mStopCompleted;
	}

	synchronized void resume() {
		ANRhandler.Log("Resuming...");
		mStopped = false;
	}

	@Override
	public void run() {
		mStopCompleted = false;
		boolean interrupted = false;
		// Thread.interrupted() also clears the interrupt flag; the loop ends on that flag or on an
		// InterruptedException from sleep, wait or checkStopped().
		while(!interrupted && !Thread.interrupted()) {
			try {
				// wait X seconds between checks:
				Thread.sleep(mCheckInterval * 1000);
				ANRhandler.Log("Check for ANR...");
				// A new callback each round, so a late probe from an earlier round cannot satisfy
				// this check.
				ANRhandlerCallback callback = new ANRhandlerCallback();
				synchronized(callback) {
					mHandler.post(callback);
					// Seconds become milliseconds, e.g. timeoutCheck 5 waits up to 5000 ms; a
					// timeout of 0 makes wait() block with no limit until notified.
					callback.wait(mTimeoutCheck * 1000);
					if(!callback.isCalled()) {
						// UI thread has not responded in timeout
						ANRhandler.Log("Thread " + mHandler.getLooper() + " DID NOT respond within " + mTimeoutCheck + " seconds");

						//get the process' json
						String report = getProcessJson(mHandler.getLooper().getThread());
						ANRhandler.Log(report);

						ANRhandler.Log("Sending log to Crashlytics");

						ANRhandler.Log("Sending log to Firebase");
						// The report goes out before the false-positive recheck, so it is sent
						// even if the thread answers during the extra delay; only the restart
						// depends on the recheck.
						ANRhandler.sendFirebaseEvent(report);

						mReportSent = false;
						mReport = report;

						// check again to avoid false-positives:
						ANRhandler.Log("Checking for false-positive");
						// The main thread gets mFalsePositiveCheckDelay seconds more to respond: wait()
						// releases the callback's monitor, so the callback can run meanwhile.
						callback.wait(mFalsePositiveCheckDelay * 1000);
						// Still unanswered after timeoutCheck plus mFalsePositiveCheckDelay
						// seconds, e.g. 5 + 1 = 6 in total.
						if(!callback.isCalled()) {
							// UI thread still has not responded
							ANRhandler.Log("restartApp the app");
							AppCrashHandler.restartTheAppAndReport(null, null);
						}
					}
				}
				checkStopped();
			} catch(InterruptedException ex) {
				ANRhandler.Log("Interruption caught.");
				interrupted = true;
			}
		}
		mStopCompleted = true;
		ANRhandler.Log("supervision stopped");
	}

	synchronized void stop() {
		ANRhandler.Log("Stopping...");
		// Only sets the flag; run() notices it at its next checkStopped(), and isStopped() tells
		// when the loop has actually ended.
		mStopped = true;
	}

}
