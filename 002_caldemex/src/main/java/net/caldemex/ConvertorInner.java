/*
 * Converts between JSON text and XmlBeans objects: toXML takes JSON as a string, as a SOAP body's
 * text, or as the text of an XmlObject's first child, and streams it through the shared SAJ parser
 * into a CaldeMexListener, which builds the XML; toJSON hands the reverse to
 * XmlBeansToJsonConvertor. Null input returns null both ways.
 */
package net.caldemex;

import argo.saj.InvalidSyntaxException;
import argo.saj.SajParser;

import java.io.IOException;
import java.io.StringReader;

import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.xmlsoap.schemas.soap.envelope.impl.BodyImpl;

public class ConvertorInner {
	private static final SajParser jsonParser = new SajParser();

	public static XmlObject toXML(final Object o) throws XmlException, IOException, InvalidSyntaxException {
		if( o == null ) return null;
		
		if( o instanceof String ){
			String json = (String) o;
			
			return getJson(json);
		}
		// Must precede the XmlObject branch, because a generated XmlBeans class is itself an
		// XmlObject and would otherwise be read from its first child instead of its whole string
		// value.
		if( o instanceof BodyImpl ){
			BodyImpl bi = (BodyImpl) o;
			return  getJson( bi.getStringValue() );
		}
		if( o instanceof XmlObject ){
			XmlObject xo = (XmlObject) o;
			
			XmlCursor cur = xo.newCursor();
			// If there is no child element, the cursor stays on xo and its whole text is parsed.
			cur.toChild(0);
			XmlObject ret = getJson(cur.getTextValue());
			cur.dispose();
			
			return ret;
		}

		throw new XmlException("only can parse JSON passed as string ($body/*[1]) or BodyImpl ($body)"); 
	}

	private static XmlObject getJson(final String json) throws XmlException, IOException, InvalidSyntaxException {
		// Empty or whitespace-only text yields null without calling the parser.
		if( json.trim().length() == 0 ) return null;
		
		CaldeMexListener listener = new CaldeMexListener();
		StringReader sr = new StringReader(json);
		jsonParser.parse(sr, listener );
		sr.close();
		return listener.getXmlObject();
	}
	
	public static String toJSON( final XmlObject xml ) throws XmlException {
		if( xml == null ) return null;
		
		XmlBeansToJsonConvertor convertor = new XmlBeansToJsonConvertor(xml);
		return convertor.getJSON();
	}

}
