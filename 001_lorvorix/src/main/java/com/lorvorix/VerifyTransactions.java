/*
 * Counts how often each stage was recorded per account in a nested map guarded by its own lock,
 * and renders one account's counts as XML with stages sorted by name.
 */
package com.lorvorix;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.xmlbeans.XmlObject;

public class VerifyTransactions {

	private static Map<String,Map<String,Integer>> cache = new HashMap<String,Map<String,Integer>>();
	
	public static void record(String accountNumber, String stage) throws Exception {
	
		synchronized (cache) {
			Map<String,Integer> map = getAccountMap(accountNumber);
			Integer count = getAccountStage(map, stage);
			count = new Integer(count.intValue() + 1);
			map.put(stage, count);
		}
	
	}
	
	public static XmlObject getStats(String accountNumber) throws Exception {
		StringBuilder sb = new StringBuilder();
		synchronized (cache) {
			Map<String,Integer> map = getAccountMap(accountNumber);
			sb.append("<stats>");
		
			Set<String> keySet = map.keySet();
			ArrayList<String> sorted = new ArrayList<String>(keySet);
			Collections.sort(sorted);
			for (String stage : sorted) {
				Integer count = map.get(stage);
				// Each stage string becomes an element name, so a stage that isn't a valid XML
				// name makes the parse throw.
				sb.append("<" + stage + ">").append(count.intValue()).append("</" + stage + ">");
			}
			sb.append("</stats>");
		}

		return  XmlObject.Factory.parse(sb.toString());
	}
	
	
	private static Integer getAccountStage(Map<String,Integer> map, String stage) {
		Integer count = map.get(stage);
		if (count == null) {
			count = new Integer(0);
			map.put(stage, count);
		}
		return count;
	}
	/**
	 * Creates and stores an empty map on first use, so getStats on an unknown account registers it
	 * and returns an empty stats element; callers hold the cache lock.
	 */
	private static Map<String,Integer> getAccountMap(String accountNumber) {
		Map<String,Integer> map = cache.get(accountNumber);
		if (map == null) {
			map = new HashMap<String,Integer>();
			cache.put(accountNumber, map);
		}
		return map;
	}
}
