/*
 * Parks an XmlObject on disk using Java serialization, in a working-directory file named by a
 * fresh random UUID that serves as the key; hydrate reads the object back and deletes the file, so
 * each key can be redeemed once.
 */
package com.lorvorix;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.UUID;

import org.apache.xmlbeans.XmlObject;

public class Dehydrate {

	

	public static String dehydrate(XmlObject xml) throws Exception {
		if (xml == null) {
			return null;
		}
		String key = UUID.randomUUID().toString();
		File file = new File(key);
		ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(file));
		oos.writeObject(xml);
		oos.close();
		return key;
	}
	
	public static XmlObject hydrate(String key) throws Exception {
		if (key == null) {
			return null;
		}
		if (!isKey(key)) {
			throw new IllegalArgumentException("invalid key: " + key);
		}
		File file = new File(key);
		ObjectInputStream ois = new ObjectInputStream(new FileInputStream(file));
		Object xml = ois.readObject();
		ois.close();
		// After this, a second hydrate with the same key fails when it opens the file.
		file.delete();
		return  (XmlObject)xml;
	}
	
	private static boolean isKey(String key) {
		try {
			// Only the canonical form passes; uppercase hex, for example, parses but fails the
			// equality check.
			return UUID.fromString(key).toString().equals(key);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
	
}
