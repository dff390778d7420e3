/*
 * Parses a whole XML string into a DOM Document with the platform's default parser, and reads
 * attributes from its elements.
 */
package sk.veltanex.map.indiana;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class XMLfunctions {

	/**
	 * Parsuje XML z retazca; pri chybe vrati null
	 */
	public static Document XMLfromString(String xml) {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			// Only the exception's message is logged, so a caller cannot tell malformed input from
			// a parser setup failure.
			Util.log("XMLfromString: " + e.getLocalizedMessage());
			return null;
		}
	}

	public static String getAttrValue(Element element, String name) {
		// Per DOM, an absent attribute yields an empty string, not null.
		return element.getAttribute(name);
	}
}
