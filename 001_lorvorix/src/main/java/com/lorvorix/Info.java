/*
 * Reports the JVM's currently free heap memory, in bytes.
 */
package com.lorvorix;

public class Info {

	public static long getFreeMem() throws Exception {
		return Runtime.getRuntime().freeMemory();
	}
	
	
}
