/*
 * Tracks, per account, the latest timestamp seen plus counters for total calls, rejected
 * regressions and cross-account reordering, all as entries in one shared map keyed by account
 * number plus a suffix; verify updates them under the map's lock and getStats reports them as XML.
 */
package com.lorvorix;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.xmlbeans.XmlObject;

public class Verify {

	private static Map<String,Long> cache = new HashMap<String,Long>();
	
	
	public static void verify(String accountNumber, String tss) throws Exception {
		long ts = Long.parseLong(tss);

	
		synchronized (cache) {
			// iterate over a snapshot, the cache is updated inside the loop
			Iterator<Entry<String,Long>> it = new HashMap<String,Long>(cache).entrySet().iterator();
			while (it.hasNext()) {
				Entry<String,Long> val = it.next();
				String key = val.getKey();
				Long last = val.getValue();
				if (key.equals(accountNumber)) {
					// An older timestamp for the same account counts an error and throws before
					// the new timestamp and total are stored; an equal timestamp passes.
					if (ts < last) {
						Long cnt = cache.get(accountNumber + ".errorCount");
						if (cnt == null) {
							cnt = 0L;
						}
						cache.put(accountNumber + ".errorCount", cnt + 1);
						throw new RuntimeException("account " + accountNumber + " already seen " + last + " but now got " + ts);
					}
				} else {
					// If another account has already been seen at a later time, this only bumps
					// this account's .ooo counter and logs; for example, A at 100 and then B at 90
					// gives B one ooo.
					if (ts < last) {
						Long cnt = cache.get(accountNumber + ".ooo");
						if (cnt == null) {
							cnt = 0L;
						}
						cache.put(accountNumber + ".ooo", cnt + 1);
						System.out.println("UOO NOTE: account " + key + " already seen " + last + " but now account " + accountNumber + " got " + ts);
					}
				}
			}
			cache.put(accountNumber, ts);
			Long tot = cache.get(accountNumber + ".total");
			if (tot == null) {
				tot = 0L;
			}
			cache.put(accountNumber + ".total", tot + 1);
		}
	}
	
	public static XmlObject getStats(String accountNumber) throws Exception {
		Long err = null;
		Long tot = null;
		Long ooo = null;
		
		synchronized (cache) {
			err = cache.get(accountNumber + ".errorCount");
			tot = cache.get(accountNumber + ".total");
			ooo = cache.get(accountNumber + ".ooo");
		}
		// Counters that were never recorded read as zero.
		if (err == null) {
			err = 0L;
		}
		if (tot == null) {
			tot = 0L;
		}
		if (ooo == null) {
			ooo = 0L;
		}
		
		StringBuilder sb = new StringBuilder();
		sb.append("<stats>");
		sb.append("<total>").append(tot).append("</total>");
		sb.append("<errors>").append(err).append("</errors>");
		sb.append("<cross-account-ooo>").append(ooo).append("</cross-account-ooo>");
		sb.append("</stats>");
		
		return XmlObject.Factory.parse(sb.toString());
	}
}
