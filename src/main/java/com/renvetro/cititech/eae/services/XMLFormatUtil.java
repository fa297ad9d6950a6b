package com.renvetro.cititech.eae.services;

import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;

/**
 * Turns DOM elements into XML text.
 */
public class XMLFormatUtil {

	/**
	 * @param element element to write
	 * @return the element with its own tag and all its descendants, without an XML declaration
	 */
	public static String elementToString(Element element) throws Exception
	{
		// A new transformer is made on each call, so one is never shared between threads.
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		// Without this, the text starts with an XML declaration.
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		StringWriter writer = new StringWriter();
		// The element's own tag is written along with its children, not just its content.
		transformer.transform(new DOMSource(element), new StreamResult(writer));
		return writer.toString();
	}
}
