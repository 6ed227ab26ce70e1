/*
 * Pauses the calling thread for either a fixed time or a random one.
 */
package com.lorvorix;

public class Sleep {

	// random time from 0 to maxSleepMillis
	public static String sleepMillisUpTo(String maxSleepMillis) throws Exception {
		long ts = Long.parseLong(maxSleepMillis);
		// Truncation keeps the delay between 0 and ts minus one; for example, ts 1000 gives 0 to
		// 999.
		long st = (long)(Math.random() * ts);
		Thread.sleep(st);
		return "" + st;
	}

	// fixed  time
	public static void sleepMillis(long sleepMillis) throws Exception {
		Thread.sleep(sleepMillis);
	}
	
}
