/*
 * Contract for finding elements in a JDOM tree by tag name and reading their text or a named
 * parameter's value. It also clears the parser's held node and value.
 */
package com.cyvonor.mfs.service;

import java.util.List;

import org.jdom.Element;

public interface IXmlParserService {
	
	String getValue(List<Element> elements, String tageName);
	
	Element getElement(List<Element> elements, String tageName);
	
	void resetNodeValue();
	
	void resetElementNode();
	
	String getValueParameter(List<Element> elements, String parameterName);
}
