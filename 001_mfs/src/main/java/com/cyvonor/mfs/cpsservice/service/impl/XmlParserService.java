package com.cyvonor.mfs.cpsservice.service.impl;

import com.cyvonor.mfs.cpsservice.service.IXmlParserService;

import java.util.List;

import org.jdom.Element;
import org.springframework.stereotype.Service;

/**
 * The Class XmlParserService.
 */
@Service
public class XmlParserService implements IXmlParserService {

	/** The nodevalue. */
	String nodevalue = "";

	/** The element node. */
	Element elementNode;

	/**
	 * Gets the value.
	 *
	 * @param children the children
	 * @param tageName the tage name
	 * @return the value
	 */
	@Override
	public String getValue(final List<Element> children, String tageName) {

		// Returns the text of the first match in document order, or "" when there is no match.
		for (final Element element : children) {

			if (tageName.equalsIgnoreCase(element.getName())) {
				return element.getText();
			}

			final Element found = getElement(element.getChildren(), tageName);
			if (found != null) {
				return found.getText();
			}
		}

		return "";
	}

	/**
	 * Gets the element.
	 *
	 * @param children the children
	 * @param tageName the tage name
	 * @return the element
	 */
	@Override
	public Element getElement(final List<Element> children, String tageName) {

		// Same search as getValue, but returns the matching element, or null when there is no match.
		for (final Element element : children) {

			if (tageName.equalsIgnoreCase(element.getName())) {
				return element;
			}

			final Element found = getElement(element.getChildren(), tageName);
			if (found != null) {
				return found;
			}
		}

		return null;
	}

	/**
	 * Gets the value parameter.
	 *
	 * @param children the children
	 * @param parameterName the parameter name
	 * @return the value parameter
	 */
	@Override
	public String getValueParameter(final List<Element> children, String parameterName) {

		for (final Element element : children) {

			// Expects Key and Value siblings: an element whose full text equals the name is
			// followed by its value element.
			String keyTagValue = element.getValue();

			if (parameterName.equalsIgnoreCase(keyTagValue)) {

				int indexOf = children.indexOf(element);
				String value = "";

				// A matching key in the last position gives "".
				if (indexOf + 1 < children.size()) {

					value = children.get(indexOf + 1).getValue();
					// A BeneficiaryName value is always returned as "".
					if (value != null && "BeneficiaryName".equalsIgnoreCase(keyTagValue)) {
						value = "";
					}
				}
				return value;
			}

			if (containsKey(element.getChildren(), parameterName)) {
				return getValueParameter(element.getChildren(), parameterName);
			}
		}

		return "";
	}

	private boolean containsKey(final List<Element> children, final String parameterName) {
		for (final Element element : children) {
			if (parameterName.equalsIgnoreCase(element.getValue())
					|| containsKey(element.getChildren(), parameterName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Reset node value.
	 */
	@Override
	public void resetNodeValue() {
		this.nodevalue = "";
	}

	/**
	 * Reset element node.
	 */
	@Override
	public void resetElementNode() {
		this.elementNode = null;
	}
}
