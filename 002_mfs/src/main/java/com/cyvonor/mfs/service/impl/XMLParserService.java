/*
 * Searches JDOM element trees depth-first in document order and returns the first element whose
 * name matches a tag, ignoring case, or that element's text. getValueParameter instead reads
 * key/value pairs of sibling elements. The search methods hold their results in local variables,
 * while the two reset methods clear the instance fields nodevalue and elementNode.
 */
package com.cyvonor.mfs.service.impl;

import com.cyvonor.mfs.service.IXmlParserService;

import java.util.List;

import org.jdom.Element;
import org.springframework.stereotype.Service;

@Service
public class XMLParserService implements IXmlParserService {

	String nodevalue = "";
	Element elementNode;

	/**
	 * Returns "" when children is empty or nothing matches. Matches below the first level are
	 * found through getElement and answered with their text.
	 */
	@Override
	public String getValue(final List<Element> children, String tageName) {
		String nodevalue = "";
		for (Element element : children) {
			if (tageName.equalsIgnoreCase(element.getName())) {
				nodevalue = element.getText();
				return nodevalue;
			} else {
				Element found = getElement(element.getChildren(), tageName);
				if (found != null)
					return found.getText();
			}
		}

		return nodevalue;
	}

	@Override
	public Element getElement(final List<Element> children, String tageName) {
		for (Element element : children) {
			if (tageName.equalsIgnoreCase(element.getName())) {
				return element;
			} else {
				Element found = getElement(element.getChildren(), tageName);
				if (found != null)
					return found;
			}
		}

		return null;
	}

	/**
	 * For siblings <k>Amount</k><v>100</v> and name "amount", the result is "100". A matched key
	 * that is last among its siblings, or a BeneficiaryName key, yields "". The calling level
	 * treats "" as not found and keeps scanning later siblings.
	 */
	@Override
	public String getValueParameter(final List<Element> children, String parameterName) {
		String nodevalue = "";

		for (Element element : children) {
			String keyTagValue = element.getValue();
			if (parameterName.equalsIgnoreCase(keyTagValue)) {
				// the parameter's value is held by the next sibling element
				int indexOf = children.indexOf(element);
				if (indexOf + 1 < children.size()) {
					nodevalue = children.get(indexOf + 1).getValue();
					if (nodevalue != null) {
						if ("BeneficiaryName".equalsIgnoreCase(keyTagValue))
							nodevalue = "";
					}
				}
				return nodevalue;
			} else {
				String found = getValueParameter(element.getChildren(), parameterName);
				if (!found.isEmpty())
					return found;
			}
		}

		return nodevalue;
	}

	@Override
	public void resetNodeValue() {
		this.nodevalue = "";
	}

	@Override
	public void resetElementNode() {
		this.elementNode = null;
	}
}
