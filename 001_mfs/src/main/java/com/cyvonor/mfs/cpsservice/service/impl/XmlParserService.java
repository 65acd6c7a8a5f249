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

		// Fields are shared by every caller of this bean and keep the last match until reset.
		// Results of the recursive calls are discarded, so a nested match only lands in nodevalue
		// and the scan continues, where a later match can replace it. With no match, this returns
		// what nodevalue already held.
		for (final Element element : children) {

			if (tageName.equalsIgnoreCase(element.getName())) {
				this.nodevalue = element.getText();
				return this.nodevalue;
			}

			getValue(element.getChildren(), tageName);
		}

		return this.nodevalue;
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

		// Same search as getValue, but stores the matching element in elementNode.
		for (final Element element : children) {

			if (tageName.equalsIgnoreCase(element.getName())) {
				this.elementNode = element;
				return this.elementNode;
			}

			getElement(element.getChildren(), tageName);
		}

		return this.elementNode;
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

				// A matching key in the last position leaves nodevalue unchanged.
				if (indexOf + 1 < children.size()) {

					this.nodevalue = children.get(indexOf + 1).getValue();
					// A BeneficiaryName value is always returned as "".
					if (this.nodevalue != null && "BeneficiaryName".equalsIgnoreCase(keyTagValue)) {
						this.nodevalue = "";
					}
				}
				return this.nodevalue;
			}

			getValueParameter(element.getChildren(), parameterName);
		}

		return this.nodevalue;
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
