package com.renvetro.cititech.eae.services;

import java.io.File;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;

/**
 * XML Configuration class. This class is used by framework 
 * implementation itself to manage configuration information 
 * in XML format.
 * 
 * It provides methods to access values of XML elements.
 * Format of elements names to be used with
 * <code>getElementValue(String)</code> method are either
 * <code>string1.string2...stringN</code> or
 * <code>string1/string2/.../stringN</code>.
 * 
 */
public class XMLConfiguration
{
	//XML document
	private Document xmlDocument = null;

	//default configuration
	private XMLConfiguration defaultXMLConfig = null;

	/**
	 * Constructor. DocumentBuilder parser to be used
	 * and configuration file.
	 *
	 * @param documentBuilder
	 * @param url
	 * @throws java.lang.Exception
	 */
	public XMLConfiguration(DocumentBuilder documentBuilder, File url) throws Exception
	{
		//parse file
		xmlDocument = documentBuilder.parse(url);
		// Parse failures normally surface as exceptions; this check covers a builder that returns
		// null.
		if(xmlDocument == null)
		{
			throw new NullPointerException("ERROR: Could not create XML document from file : "+url.getAbsolutePath());
		}
	}

	/**
	 * Constructor. DocumentBuilder parser, configuration
	 * file, and default configuration to be used
	 * in cases key is not found in current configuration file
	 * should be passed to this constructor.
	 * 
	 * @param documentBuilder DocumentBuilder parser
	 * @param url configuration file
	 * @param defaultConfiguration default XMLConfiguration
	 * @throws java.lang.Exception
	 */
	public XMLConfiguration(DocumentBuilder documentBuilder, File url, XMLConfiguration defaultConfiguration) throws Exception
	{
		//parse file
		xmlDocument = documentBuilder.parse(url);
		defaultXMLConfig = defaultConfiguration;
		// With a default configuration, the check fails only when both are null.
		if(xmlDocument == null && defaultXMLConfig==null)
		{
			throw new NullPointerException("ERROR: Could not create XML document from url : ");
		}
	}

	/**
	 * Constructor. DocumentBuilder parser and configuration file 
	 * to be used should be passed to this constructor as StringReader.
	 *
	 * @param documentBuilder DocumentBuilder parser
	 * @param stringReader StringReader
	 * @throws java.lang.Exception
	 */
	public XMLConfiguration(DocumentBuilder documentBuilder, StringReader stringReader) throws Exception
	{
		//parse file
		xmlDocument = documentBuilder.parse(new InputSource(stringReader));
		if(xmlDocument == null)
		{
			throw new NullPointerException("ERROR: Could not create XML document from string Reader: ");
		}
	}

	/**
	 * Constructor. DocumentBuilder parser and configuration file 
	 * to be used should be passed to this constructor as StringReader.
	 * Default XMLConfiguration object can be passed as well in case
	 * there are values in there that are not found in XML file passed
	 * through StringReader.
	 *
	 * @param documentBuilder DocumentBuilder parser
	 * @param stringReader StringReader
	 * @param defaultConfiguration XMLConfiguration
	 * @throws java.lang.Exception
	 */
	public XMLConfiguration(DocumentBuilder documentBuilder, StringReader stringReader, XMLConfiguration defaultConfiguration) throws Exception
	{
		//parse file
		xmlDocument = documentBuilder.parse(new InputSource(stringReader));
		defaultXMLConfig = defaultConfiguration;
		if(xmlDocument == null && defaultXMLConfig == null)
		{
			throw new NullPointerException("ERROR: Could not create XML document from Reader: ");
		}
	}

	/**
	 * Constructor. DocumentBuilder parser and configuration file 
	 * to be used should be passed to this constructor. 
	 * Here URL is just a String.
	 *
	 * @param documentBuilder DocumentBuilder parser
	 * @param url URL of XML file as a String
	 * @throws java.lang.Exception
	 */
	public XMLConfiguration(DocumentBuilder documentBuilder, String url) throws Exception
	{
		xmlDocument = documentBuilder.parse(url);
		if(xmlDocument == null)
		{
			throw new NullPointerException("ERROR: Could not create XML document from url : ");
		}
	}

	/**
	 * Constructor. DocumentBuilder parser and configuration file 
	 * to be used should be passed to this constructor as String.
	 * 
	 * @param documentBuilder DocumentBuilder parser
	 * @param url URL of XML file as String
	 * @param defaultConfiguration default XMLConfiguration object
	 * @throws java.lang.Exception
	 */
	public XMLConfiguration(DocumentBuilder documentBuilder, String url, XMLConfiguration defaultConfiguration) throws Exception
	{
		xmlDocument = documentBuilder.parse(url);
		defaultXMLConfig = defaultConfiguration;
		if(xmlDocument == null && defaultXMLConfig==null)
		{
			throw new NullPointerException("ERROR: Could not create XML document from url : ");
		}
	}

	/**
	 * Constructor. DocumentBuilder parser and configuration file 
	 * to be used should be passed to this constructor as URL.
	 *
	 * @param documentBuilder DocumentBuilder parser
	 * @param url URL of XML file
	 * @throws java.lang.Exception
	 */
	public XMLConfiguration(DocumentBuilder documentBuilder, URL url) throws Exception
	{
		//get connection
		java.net.URLConnection conn = url.openConnection();
		//get input stream, closed once parsed
		try (InputStream is = conn.getInputStream())
		{
			//parse file
			xmlDocument = documentBuilder.parse(is);
		}
		if(xmlDocument == null)
		{
			throw new NullPointerException("ERROR: Could not create XML document from URL : "+url.toString());
		}
	}

	/**
	 * Constructor. DocumentBuilder parser, configuration file 
	 * and default configuration to be used should be passed to this constructor as URL
	 * and XMLConfiguration object.
	 *
	 * @param documentBuilder DocumentBuilder parser 
	 * @param url URL of XML file
	 * @param defaultConfiguration default XMLConfiguration object 
	 * @throws java.lang.Exception
	 */
	public XMLConfiguration(DocumentBuilder documentBuilder, URL url, XMLConfiguration defaultConfiguration) throws Exception
	{
		//get connection
		java.net.URLConnection conn = url.openConnection();
		//get input stream, closed once parsed
		try (InputStream is = conn.getInputStream())
		{
			//parse file
			xmlDocument = documentBuilder.parse(is);
		}
		defaultXMLConfig = defaultConfiguration;
		if(xmlDocument == null && defaultXMLConfig==null)
		{
			throw new NullPointerException("ERROR: Could not create XML document from url : ");
		}

	}

	/**
	 * Constructor. It just gets existing XML document 
	 * as argument. If document is null it will not throw 
	 * NullPointerException and methods of class may fail using 
	 * returned object.
	 *
	 * @param xmlDoc DOM Document object
	 */
	public XMLConfiguration(Document xmlDoc)
	{
		xmlDocument = xmlDoc;
	}

	/**
	 * This method adds element to the XML document - which is part of this
	 * XMLConfiguration class. If Element with same name itself or any
	 * of it sub-children elements already exist in the XMLConfiguration
	 * this method will modify the existing value corresponding
	 * to that node with new value provided here.
	 * 
	 * Otherwise, the absent elements will be created and added
	 * to the XML document.
	 * 
	 * The value will be added as text to element corresponding
	 * to last name in the <code>elementName</code> string parameter.
	 * 
	 * All parent elements up to name will be created if they are absent.
	 * 
	 * @param elementName name of the element to be added
	 * @param elementValue value of the element to be added
	 * @throws java.lang.Exception
	 */
	public void addElement(String elementName, String elementValue) throws Exception
	{
		if(elementName==null)
		{
			throw new NullPointerException("ERROR: Element name is null");
		}

		// Names are relative to the document element, whose own name is not part of them:
		// "db.user" addresses <root><db><user>.
		addNode(elementName,elementValue,xmlDocument.getDocumentElement());
	}

	// this method is internal for class
	private void addNode(String name, String value, Element node) throws Exception
	{
		//locate children containing attribute
		int index = name.indexOf('.');
		// A dot takes precedence: a name is split at '/' only when it holds no dot. E.g. "a.b/c"
		// splits into "a" and "b/c", while "a/b.c" gives "a/b" as one element name.
		if(index==-1)
		{
			index = name.indexOf('/');
		}
		String attName = index==-1?name:name.substring(0,index);

		//locate children nodes
		Element child = null;
		NodeList children = node.getChildNodes();
		// Only the first child with a matching name is used; later duplicates are never changed.
		for(int i=0;i<children.getLength();i++)
		{
			Node childNode = children.item(i);
			if((childNode.getNodeType()==Node.ELEMENT_NODE) && (childNode.getNodeName().equals(attName)))
			{
				child = (Element)childNode;
				break;
			}
		}
		// A missing element is created and appended last. Only elements are ever written, so an
		// existing attribute of the same name keeps hiding the new value, because getElementValue
		// reads attributes first.
		if(child==null)
		{
			//create
			child = xmlDocument.createElement(attName);
			//add to node
			node.appendChild(child);
		}

		// A null value is stored as empty text, which getElementValue returns as "" instead of
		// falling back to the default configuration.
		if(index==-1) // if index is -1 then we are at last element
		{
			//add value to this child
			Text nodeValue = xmlDocument.createTextNode(value==null?"":value);

			//remove existing value if present
			Node existing = child.getFirstChild();
			// Only the first child is replaced, whatever its type; further children stay in place.
			if (existing != null)
			{
				//replace value
				child.replaceChild(nodeValue, existing);
			} else {
				//add value
				child.appendChild(nodeValue);
			}
			return;
		}
		else
		{
			// recurse
			addNode(name.substring(index+1),value,child);
		}
	}

	/**
	 * Serializes through xml2string, so a failure comes back as text rather than as an exception.
	 */
	public String getAsString() throws Exception 
	{
		return xml2string(xmlDocument.getDocumentElement());  
	}

	/**
	 * Returns the live document, as getDocument does; changes made through it are visible to this
	 * configuration.
	 */
	public Document getAsXML() 
	{
		return xmlDocument; 
	}

	public Document getDocument()
	{
		return xmlDocument;
	}

	/**
	 * if no such element found returns null. if such key not found in current 
	 * configuration then it is looked up in default configuration. 
	 * 
	 * @param elementName name of the element
	 * @return String value of the element 
	 * @throws java.lang.Exception
	 */
	public String getElementValue(String elementName) throws Exception
	{
		if(elementName==null)
		{
			throw new NullPointerException("ERROR: Element name is null");
		}

		String result = null;

		// The node returned is either the element named by the last part, or its parent when the
		// parent has an attribute of that name.
		Element node = getValueNode(elementName, xmlDocument.getDocumentElement());

		if (node != null)
		{
			// E.g. "db.user" on <db user="x"> yields "x".
			Attr attribute = node.getAttributeNode(getSimpleLastName(elementName));
			if (attribute != null)
			{
				// was an attribute field
				return attribute.getNodeValue();
			} else {
				// must have been an element field
				NodeList children = node.getChildNodes();
				// An element with no children yields null, so the default configuration is
				// consulted.
				if(children!=null && children.getLength() > 0)
				{
					Node textnode = null;
					// A single child is read directly. With more, the second child is read, which
					// in indented XML is the first node after the leading whitespace text.
					if(children.getLength() == 1)
					{
						textnode = children.item(0);
					} else {
						textnode = children.item(1);
					}

					if (textnode.getNodeType() == Node.TEXT_NODE)
					{
						result = ((Text) textnode).getData();
					}
					else if (textnode.getNodeType() == Node.CDATA_SECTION_NODE)
					{
						result = ((CDATASection) textnode).getData();
					} else {
						// we will assume that the element contains an XML sub-tree in it.
						// we have to process all the children and then flatten and return
						result = xml2string(node);
					}
				}
			}
		}

		// The default is consulted only for null, so an empty string found here hides any default
		// value.
		if (result == null && defaultXMLConfig != null)
		{
			result = defaultXMLConfig.getElementValue(elementName);
		}

		return result;
	}

	// returns the last part of a compound name
	private String getSimpleLastName(String elementName)
	{
		// Uses the same precedence as the path split: "db.user" gives "user", and a name with no
		// separator is returned whole, since index + 1 is 0.
		int index = elementName.lastIndexOf(".");
		if(index==-1)
		{
			index = elementName.lastIndexOf("/");
		}

		return elementName.substring(index + 1);
	}

	// finds the element holding the value for a compound name
	private Element getValueNode(String name, Element node) throws Exception
	{
		//locate children containing attribute
		int index = name.indexOf('.');
		if(index==-1)
		{
			index = name.indexOf('/');
		}
		String attName = index==-1?name:name.substring(0,index);

		//locate children nodes
		Element child = null;
		// if this is an attribute, then return node
		if (index==-1)
		{
			// At the last segment an attribute wins over a child element of the same name: for
			// "db.user", <db user="a"><user>b</user></db> gives "a".
			if (node.getAttributeNode(attName) != null) {
				return node;
			}
		}

		NodeList children = node.getChildNodes();
		for(int i=0;i<children.getLength();i++)
		{
			Node childNode = children.item(i);
			if((childNode.getNodeType()==Node.ELEMENT_NODE) && (childNode.getNodeName().equals(attName)))
			{
				child = (Element)childNode;
				break;
			}
		}
		// Any missing segment leaves the whole name unresolved.
		if(child==null)
		{
			return null;
		}

		if(index==-1)
		{
			//return value of this child
			return child;
		}
		else
		{
			return getValueNode(name.substring(index+1),child);
		}
	}

	/**
	 * This method has to be used to take a string representation
	 * of XML object from DOM tree.
	 * 
	 * @param node node from which to construct string
	 * @return flattened XML sub-tree as a string
	 */ 
	private String xml2string(Element node)
	{
		String result = null;
		try 
		{
			// Never throws: any Throwable is turned into the returned text, which starts with
			// "ERROR:", so getElementValue may return it as a value.
			result = XMLFormatUtil.elementToString(node);
		}
		catch(Throwable t)
		{
			StringWriter sw = new StringWriter();
			t.printStackTrace(new PrintWriter(sw));
			String stackTrace = sw.toString();
			result = "ERROR: Caugth Throwable while in XMLConfiguration.xml2string. Stack trace: "+stackTrace;
		}
		return result;
	}
}
