/*
 * Tests the lorvorix callouts as plain static calls. Dehydrate stores XML under a file key and
 * hydrate reads it back, Verify and VerifyTransactions keep counts per account that later calls
 * read, and Sleep and Info are checked against the clock and the JVM's memory. The first two tests
 * depend on no earlier call having used the same account keys.
 */
package com.lorvorix;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Field;

import org.apache.xmlbeans.XmlObject;
import org.junit.Test;

public class CalloutsTest {

	@Test
	public void dehydrateThenHydrateGivesTheXmlBackOnce() throws Exception {
		String key = Dehydrate.dehydrate(XmlObject.Factory.parse("<a><b>1</b></a>"));
		// The key is a path, and the file exists until it is hydrated.
		assertTrue(new File(key).exists());
		assertEquals("<a><b>1</b></a>", Dehydrate.hydrate(key).xmlText());
		// Hydrating removes the stored file.
		assertFalse(new File(key).exists());
		assertNull(Dehydrate.dehydrate(null));
		assertNull(Dehydrate.hydrate(null));
		try {
			// A key that climbs out with ".." is rejected.
			Dehydrate.hydrate("../pom.xml");
			fail();
		} catch (IllegalArgumentException e) {
		}
	}

	@Test
	public void verifyThrowsOnOlderTimestampOfSameAccountAndCountsOtherAccounts() throws Exception {
		Verify.verify("v1", "1000");
		Verify.verify("v1", "2000");
		try {
			// 1500 is older than the 2000 already accepted for v1, so the call throws.
			Verify.verify("v1", "1500");
			fail();
		} catch (RuntimeException e) {
		}
		// 1800 is below v1's latest 2000, which v2's stats count as cross-account out of order
		// rather than as an error.
		Verify.verify("v2", "1800");
		// Three calls for v1 give a total of 2 and 1 error.
		assertEquals("<stats><total>2</total><errors>1</errors><cross-account-ooo>0</cross-account-ooo></stats>", Verify.getStats("v1").xmlText());
		assertEquals("<stats><total>1</total><errors>0</errors><cross-account-ooo>1</cross-account-ooo></stats>", Verify.getStats("v2").xmlText());
	}

	@Test
	public void recordCountsEachStageSorted() throws Exception {
		VerifyTransactions.record("t1", "sent");
		VerifyTransactions.record("t1", "received");
		VerifyTransactions.record("t1", "sent");
		assertEquals("<stats><received>1</received><sent>2</sent></stats>", VerifyTransactions.getStats("t1").xmlText());
		// getStats must wait while record holds the lock on the cache, or it reads the maps as they change
		Thread reader = new Thread() {
			public void run() {
				try {
					VerifyTransactions.getStats("t1");
				} catch (Exception e) {
				}
			}
		};
		Field cache = VerifyTransactions.class.getDeclaredField("cache");
		cache.setAccessible(true);
		// Holding the private cache's monitor should block a getStats that synchronizes on it, so
		// the reader is still alive after 500 ms.
		synchronized (cache.get(null)) {
			reader.start();
			reader.join(500);
			assertTrue(reader.isAlive());
		}
		reader.join();
	}

	@Test
	public void sleepsTakeTheirTime() throws Exception {
		long start = System.currentTimeMillis();
		long slept = Long.parseLong(Sleep.sleepMillisUpTo("50"));
		assertTrue(slept >= 0 && slept <= 50);
		Sleep.sleepMillis(20);
		// The elapsed time must cover both the random sleep and the fixed one.
		assertTrue(System.currentTimeMillis() - start >= slept + 20);
	}

	@Test
	public void freeMemIsTheJvms() throws Exception {
		long free = Info.getFreeMem();
		assertTrue(free > 0 && free <= Runtime.getRuntime().totalMemory());
	}
}
