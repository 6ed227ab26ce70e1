/*
 * Turns an XmlBeans tree into JSON text by walking it with cursors. Child elements are grouped by
 * local name in first-seen order. A group of one becomes a bare value and a larger group becomes
 * an array. A leaf is always a quoted string, so numbers and booleans are never emitted, and the
 * text of an element with child elements is dropped.
 */
package net.caldemex;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlObject;

// writes XML as JSON: an element with child elements is an object, any other a string; repeated names are arrays
public class XmlBeansToJsonConvertor {
	private final XmlObject xml;

	public XmlBeansToJsonConvertor(final XmlObject xml) {
		this.xml = xml;
	}

	public String getJSON() {
		StringBuilder sb = new StringBuilder();
		XmlCursor cur = xml.newCursor();
		// A document node is unwrapped, so <json><id>7</id></json> gives {"id":"7"} with no root
		// name.
		if (cur.isStartdoc()) {
			List<XmlObject> roots = new ArrayList<XmlObject>();
			for (List<XmlObject> same : children(cur).values()) {
				roots.addAll(same);
			}
			values(roots, sb);
		} else {
			value(xml, sb);
		}
		cur.dispose();
		return sb.toString();
	}

	// child elements by local name, in the order first seen
	private static Map<String,List<XmlObject>> children(XmlCursor cur) {
		Map<String,List<XmlObject>> map = new LinkedHashMap<String,List<XmlObject>>();
		if (cur.toFirstChild()) {
			do {
				String name = cur.getName().getLocalPart();
				if (!map.containsKey(name)) {
					map.put(name, new ArrayList<XmlObject>());
				}
				map.get(name).add(cur.getObject());
			} while (cur.toNextSibling());
		}
		return map;
	}

	private static void values(List<XmlObject> same, StringBuilder sb) {
		// One <tags> gives a string while two give an array, so a one-item array cannot be told
		// apart from a single value.
		if (same.size() == 1) {
			value(same.get(0), sb);
			return;
		}
		sb.append('[');
		for (int i = 0; i < same.size(); i++) {
			if (i > 0) {
				sb.append(',');
			}
			value(same.get(i), sb);
		}
		sb.append(']');
	}

	private static void value(XmlObject xo, StringBuilder sb) {
		XmlCursor cur = xo.newCursor();
		Map<String,List<XmlObject>> fields = children(cur);
		// The text is read only when no child element moved the cursor, so it is still on xo. An
		// empty element gives "".
		if (fields.isEmpty()) {
			string(cur.getTextValue(), sb);
		} else {
			sb.append('{');
			for (Map.Entry<String,List<XmlObject>> field : fields.entrySet()) {
				// Each value ends in a quote, brace or bracket, so a trailing '{' means this is
				// the first field.
				if (sb.charAt(sb.length() - 1) != '{') {
					sb.append(',');
				}
				string(field.getKey(), sb);
				sb.append(':');
				values(field.getValue(), sb);
			}
			sb.append('}');
		}
		cur.dispose();
	}

	private static void string(String s, StringBuilder sb) {
		sb.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < 0x20) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		sb.append('"');
	}
}
