/*
 * Adds a settable DocumentBuilder, the standard XML parser factory product, to the message access
 * contract.
 */
package com.renvetro.cititech.services;

import javax.xml.parsers.DocumentBuilder;

public interface IXMLMsgAccessObject extends IMsgAccessObject
{	
	DocumentBuilder getDocumentBuilder();
	
	void setDocumentBuilder(DocumentBuilder builder);
}
