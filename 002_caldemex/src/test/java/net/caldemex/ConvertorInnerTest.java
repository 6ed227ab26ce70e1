package net.caldemex;

import static org.junit.Assert.*;

import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.junit.Test;
import org.xmlsoap.schemas.soap.envelope.BodyDocument;

import argo.saj.InvalidSyntaxException;

public class ConvertorInnerTest {
	private static final String JSON = "{\"id\":7,\"tags\":[\"a\",\"b\"],\"owner\":{\"name\":\"x & y\"},\"note\":null}";
	private static final String XML = "<json><id>7</id><tags>a</tags><tags>b</tags><owner><name>x &amp; y</name></owner><note/></json>";

	@Test
	public void toXmlTakesStringBodyOrXmlObject() throws Exception {
		assertEquals(XML, ConvertorInner.toXML(JSON).xmlText());
		assertEquals("<json><a_x0020_b>1</a_x0020_b><_x0032_x>2</_x0032_x></json>", ConvertorInner.toXML("{\"a b\":1,\"2x\":2}").xmlText());
		String body = "<soapenv:Body xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">" + JSON.replace("&", "&amp;") + "</soapenv:Body>";
		assertEquals(XML, ConvertorInner.toXML(BodyDocument.Factory.parse(body).getBody()).xmlText());
		assertEquals(XML, ConvertorInner.toXML(XmlObject.Factory.parse("<in>" + JSON.replace("&", "&amp;") + "</in>")).xmlText());
	}

	@Test
	public void toJsonGivesTheJsonBackWithStrings() throws Exception {
		assertEquals("{\"id\":\"7\",\"tags\":[\"a\",\"b\"],\"owner\":{\"name\":\"x & y\"},\"note\":\"\"}", ConvertorInner.toJSON(ConvertorInner.toXML(JSON)));
		assertEquals("[\"1\",\"b\\\"\\\\\\u000a\"]", ConvertorInner.toJSON(ConvertorInner.toXML("[1,\"b\\\"\\\\\\n\"]")));
		XmlCursor cur = XmlObject.Factory.parse("<stats><total>3</total><errors>0</errors></stats>").newCursor();
		cur.toFirstChild();
		assertEquals("{\"total\":\"3\",\"errors\":\"0\"}", ConvertorInner.toJSON(cur.getObject()));
	}

	@Test
	public void blankGivesNullOtherTypesAndBadJsonThrow() throws Exception {
		assertNull(ConvertorInner.toXML(" "));
		try {
			ConvertorInner.toXML(7);
			fail();
		} catch (XmlException e) {
		}
		try {
			ConvertorInner.toXML("{\"id\":");
			fail();
		} catch (InvalidSyntaxException e) {
		}
	}
}
