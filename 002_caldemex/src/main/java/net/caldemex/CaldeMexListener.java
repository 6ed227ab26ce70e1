package net.caldemex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.impl.common.XMLChar;

import argo.saj.JsonListener;

// builds XML from argo's JSON events: each value is an element named after its field, array or "json"
public class CaldeMexListener implements JsonListener {
	private final XmlObject xml = XmlObject.Factory.newInstance();
	private final XmlCursor cur = xml.newCursor();
	private final Deque<String> names = new ArrayDeque<String>();

	public XmlObject getXmlObject() {
		return xml;
	}

	public void startDocument() {
		names.push("json");
		// Steps from STARTDOC to ENDDOC so elements go in as document content.
		cur.toNextToken();
	}

	public void endDocument() {
		cur.dispose();
	}

	/**
	 * Arrays add no element: each item is a sibling named by the enclosing field, so
	 * "tags":["a","b"] gives two <tags>.
	 */
	public void startArray() {
	}

	public void endArray() {
	}

	public void startObject() {
		cur.beginElement(names.peek());
	}

	public void endObject() {
		// beginElement leaves the cursor inside the element; this steps past its end so the next
		// sibling follows it.
		cur.toNextToken();
	}

	public void startField(String name) {
		names.push(xmlName(name));
	}

	public void endField() {
		names.pop();
	}

	public void stringValue(String value) {
		element(value);
	}

	public void numberValue(String value) {
		element(value);
	}

	public void trueValue() {
		element("true");
	}

	public void falseValue() {
		element("false");
	}

	public void nullValue() {
		element("");
	}

	private void element(String text) {
		cur.beginElement(names.peek());
		cur.insertChars(text);
		cur.toNextToken();
	}

	// a field name that is no XML name gets each character that may not stand there as _xHHHH_
	private static String xmlName(String name) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (i == 0 ? XMLChar.isNCNameStart(c) : XMLChar.isNCName(c)) {
				sb.append(c);
			} else {
				// A space gives _x0020_; a leading 2 gives _x0032_.
				sb.append(String.format("_x%04X_", (int) c));
			}
		}
		return sb.toString();
	}
}
