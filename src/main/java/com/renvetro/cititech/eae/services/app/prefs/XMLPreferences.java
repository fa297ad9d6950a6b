package com.renvetro.cititech.eae.services.app.prefs;

import java.util.Vector;
import java.util.prefs.AbstractPreferences;
import java.util.prefs.BackingStoreException;

import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * This class implements XML based preferences.
 * XML Preferences use the following format
 *
 * <!DOCTYPE preferences>
 * <preferences>
 *   <root>
 *     <node name='one'>
 *       <map>
 *         <entry key='key_one' value='string_value'/>
 *       </map>
 *     </node>
 *   </root>
 * </preferences>
 *
 * This implementation corresponds to preferences with
 * XMLFilePreferencesFactory creation.
 *
 */
public class XMLPreferences extends AbstractPreferences {

	/**
	 * XML element associated with this preferences node.
	 */
	protected Element xmlElement = null;

	/**
	 * Constructs an empty preferences.
	 */
	protected XMLPreferences() throws Exception {
		// An empty name with a null parent makes this the tree root, as AbstractPreferences
		// requires.
		super(null, "");
	}

	/**
	 * Constructs a preferences with all the parameters specified.
	 */
	private XMLPreferences(XMLPreferences parent, String name, Element xmlElement) {
		super (parent, name);
		this.xmlElement = xmlElement;
	}

	/**
	 * Declares the root XML node
	 */
	public void createRootNode (DocumentBuilder documentBuilder, InputSource source) throws Exception {

		// Parse the XML prefrences string and build a corresponding XML tree

		Document xmlDocument = documentBuilder.parse (source);
		Element xmlRoot = xmlDocument.getDocumentElement();

		// This will be the root node of interest
		xmlElement = getRootElement(xmlRoot);

		if (xmlElement == null)	{
			throw new NullPointerException ("ERROR: Could not find 'root' element in the preferences XML string.");
		}
	}

	/**
	 * Looks for the XML node with a given name
	 */
	public Element findChildXMLNodeByName (String name) {
		// Look for the child node with the given name
		Element childElem = null;

		NodeList nodes = xmlElement.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node xmlNode = nodes.item(i);
			if (xmlNode.getNodeType() == Node.ELEMENT_NODE) {
				if (xmlNode.getNodeName().equals("node")) {
					// Only the first matching child counts, so a duplicate name shadows later
					// nodes.
					if (((Element)xmlNode).getAttribute("name").equals(name)) {
						childElem = (Element)xmlNode;
						break;
					}
				}
			}
		}
		return childElem;
	}

	/**
	 * Removes the XML node with a given name
	 */
	public void removeChildXMLNodeByName (String name) {
		Element childElem = findChildXMLNodeByName (name);
		if (childElem != null) {
			xmlElement.removeChild (childElem);
		}
	}

	/**
	 * Implements AbstractPreferences.getSpi()
	 * @see java.util.prefs.AbstractPreferences
	 */
	protected String getSpi(String key) {
		String value = null;

		NodeList nodes = xmlElement.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node xmlNode = nodes.item(i);
			if (xmlNode.getNodeType() == Node.ELEMENT_NODE) {
				if (xmlNode.getNodeName().equals("map")) {
					NodeList mapNodes = xmlNode.getChildNodes();
					for (int j = 0; j < mapNodes.getLength(); j++) {
						Node mapNode = mapNodes.item(j);
						if (mapNode.getNodeType() == Node.ELEMENT_NODE) {
							if (mapNode.getNodeName().equals("entry")) {
								String strAttr = ((Element)mapNode).getAttribute("key");
								if (strAttr != null) {
									if (strAttr.equals(key)) {
										value = ((Element)mapNode).getAttribute("value");
									}
								}
							}
						}
					}
				}
			}
		}

		return value;
	}


	/**
	 * Implements AbstractPreferences.removeSpi()
	 * @see java.util.prefs.AbstractPreferences
	 */
	protected void removeSpi(String key) {
		// The map element is assumed to exist; a node without one makes this throw.
		Element mapElem = getMapElement();
		NodeList mapNodes = mapElem.getChildNodes();
		for (int j = 0; j < mapNodes.getLength(); j++) {
			Node mapNode = mapNodes.item(j);
			if (mapNode.getNodeType() == Node.ELEMENT_NODE) {
				if (mapNode.getNodeName().equals("entry")) {
					String strAttr = ((Element)mapNode).getAttribute("key");
					if (strAttr.equals(key)) {
						mapElem.removeChild(mapNode);
						// The node list is live, so stay on the same index
						j--;
					}
				}
			}
		}
	}


	/**
	 * Implements AbstractPreferences.removeNodeSpi()
	 * @see java.util.prefs.AbstractPreferences
	 */
	protected void removeNodeSpi() throws BackingStoreException {
		((XMLPreferences)parent()).removeChildXMLNodeByName(name());
	}


	/**
	 * Implements AbstractPreferences.keysSpi()
	 * @see java.util.prefs.AbstractPreferences
	 */
	protected String[] keysSpi() throws BackingStoreException {
		Vector vKeys = new Vector();
		Element mapElem = getMapElement();
		NodeList mapNodes = mapElem.getChildNodes();
		for (int j = 0; j < mapNodes.getLength(); j++) {
			Node mapNode = mapNodes.item(j);
			if (mapNode.getNodeType() == Node.ELEMENT_NODE) {
				if (mapNode.getNodeName().equals("entry")) {
					String strAttr = ((Element)mapNode).getAttribute("key");
					if (strAttr != null) {
						vKeys.add(strAttr);
					}
				}
			}
		}
		String[] result = new String[vKeys.size()];
		vKeys.toArray(result);
		return result;
	}

	/**
	 * Implements AbstractPreferences.childrenNamesSpi()
	 * @see java.util.prefs.AbstractPreferences
	 */
	protected String[] childrenNamesSpi() throws BackingStoreException {
		Vector vChildrenNames = new Vector();
		NodeList nodes = xmlElement.getChildNodes();
		if (nodes == null) {
			return new String[0];
		}

		for (int i = 0; i < nodes.getLength(); i++) {
			Node xmlNode = nodes.item(i);
			if (xmlNode.getNodeType() == Node.ELEMENT_NODE) {
				if (xmlNode.getNodeName().equals("node")) {
					String strAttr = ((Element)xmlNode).getAttribute("name");
					if (strAttr != null) {
						vChildrenNames.add(strAttr);
					}
				}
			}
		}
		String[] result = new String[vChildrenNames.size()];
		vChildrenNames.toArray(result);
		return result;
	}

	/**
	 * Implements AbstractPreferences.childSpi()
	 * @see java.util.prefs.AbstractPreferences
	 */
	protected AbstractPreferences childSpi(String name) {
		Element childElem = findChildXMLNodeByName(name);
		if (childElem==null) {
			// Node with the given name is not found, therefore create a node
			childElem = createElement(name);
			xmlElement.appendChild (childElem);
		}
		return new XMLPreferences(this, name, childElem);
	}


	/**
	 * Implements AbstractPreferences.putSpi()
	 * @see java.util.prefs.AbstractPreferences
	 */
	protected void putSpi(String key, String value) {
		removeSpi(key);
		Element mapEntry = xmlElement.getOwnerDocument().createElement("entry");
		mapEntry.setAttribute ("key", key);
		mapEntry.setAttribute ("value", value);
		getMapElement().appendChild (mapEntry);
	}


	/**
	 * Implements AbstractPreferences.syncSpi()
	 * @see java.util.prefs.AbstractPreferences
	 */
	protected void syncSpi() throws BackingStoreException {
	}


	/**
	 * Implements AbstractPreferences.flushSpi()
	 * @see java.util.prefs.AbstractPreferences
	 */
	protected void flushSpi() throws BackingStoreException {
	}

	/**
	 * Implements AbstractPreferences.flush()
	 * @see java.util.prefs.AbstractPreferences
	 */
	public void flush() throws BackingStoreException {
		// The flush call has to be done from the root node
		parent().flush();
	}

	/**
	 * Implements AbstractPreferences.sync()
	 * @see java.util.prefs.AbstractPreferences
	 */
	public void sync() throws BackingStoreException {
		// The sync call has to be done from the root node
		parent().sync();

		// Now the XMl has been reloaded - we need to find ourselves amongst
		// the children of the parent node and update our node

		xmlElement = ((XMLPreferences)parent()).findChildXMLNodeByName(name());
	}

	/**
	 * Constructs an empty node: &lt;node name=key/&gt;
	 */
	private Element createElement(String key) {
		Element node = xmlElement.getOwnerDocument().createElement("node");

		// Append empty map node.
		Element mapNode = xmlElement.getOwnerDocument().createElement("map");
		node.appendChild (mapNode);
		node.setAttribute("name", key);
		return node;
	}

	/**
	 * Given the root element in the XML stream, this function scans the child
	 * of the root and finds the root node specified in the XML file.
	 */
	private Element getRootElement(Element xmlRoot) {
		Element rootNode=null;
		NodeList nodes = xmlRoot.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node xmlNode = nodes.item(i);
			if (xmlNode.getNodeType() == Node.ELEMENT_NODE) {
				// If several 'root' elements exist, the last one is used.
				if (xmlNode.getNodeName().equals("root")) {
					rootNode = (Element)xmlNode;
				}
			}
		}

		return rootNode;
	}

	/**
	 * Looks for and returns the map node under the current node
	 */
	private Element getMapElement(){
		Element mapElem=null;
		NodeList nodes = xmlElement.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node xmlNode = nodes.item(i);
			if (xmlNode.getNodeType() == Node.ELEMENT_NODE) {
				// If several map elements exist, the last one is used, while getSpi reads from all
				// of them.
				if (xmlNode.getNodeName().equals("map")) {
					mapElem = (Element)xmlNode;
				}
			}
		}
		return mapElem;
	}
}
