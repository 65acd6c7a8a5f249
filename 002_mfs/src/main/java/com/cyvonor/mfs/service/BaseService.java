/*
 * A base Spring service that other services can extend for XML lookups and response checks. The
 * XML lookups delegate to the injected IXmlParserService. Each lookup first clears the parser's
 * held state and then runs one search. isErrorResponse judges a legacy communicator DTO by its
 * service status and its response code. The test flag and the test sleep time are injected as raw
 * property strings.
 */
package com.cyvonor.mfs.service;

import com.cyvonor.mfs.cpsservice.client.constant.CPS_RESPONSE_CODE;
import com.cyvonor.mfs.cpsservice.client.constant.CPS_SERVICE_STATUS;
import com.cyvonor.mfs.cps.dto.BaseLegacyCommunicatorDTO;
import com.cyvonor.mfs.log.service.ILoggingService;

import java.util.List;

import org.jdom.Element;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class BaseService {

	@Autowired
	public ILoggingService loggingService;

	/**
	 * Both test settings arrive as plain strings; no parsing or range check happens in this class.
	 */
	@Value("${isTest}")
	public String isTest;

	@Value("${testSleepTimeMilliSec}")
	public String testSleepTimeMilliSec;

	@Autowired
	public IXmlParserService xmlParserService;

	/**
	 * Only the element's descendants are searched, because the parser receives
	 * element.getChildren(). The element's own name is never compared. Both parser resets run
	 * first, so every lookup starts from cleared parser fields.
	 */
	public String getValue(Element element, String tagName) {
		xmlParserService.resetElementNode();
		xmlParserService.resetNodeValue();
		String value = xmlParserService.getValue(element.getChildren(), tagName);
		return value;
	}

	public String getValue(List<Element> elements, String tagName) {
		xmlParserService.resetElementNode();
		xmlParserService.resetNodeValue();
		String value = xmlParserService.getValue(elements, tagName);
		return value;
	}

	/**
	 * Unlike getValue, only the node value is reset here. The parser matches a key element by its
	 * text and answers with its next sibling's value.
	 */
	public String getValueParameter(List<Element> elements, String parameterName) {
		xmlParserService.resetNodeValue();
		String value = xmlParserService.getValueParameter(elements, parameterName);
		return value;
	}

	public Element getElement(final List<Element> children, String tageName) {
		Element element = xmlParserService.getElement(children, tageName);
		return element;
	}

	/**
	 * Status is checked before the response code. A DTO with a status other than normal or delay
	 * is an error whatever its code; the code decides only when the status is normal or delay.
	 */
	protected boolean isErrorResponse(BaseLegacyCommunicatorDTO dto) {
		if (CPS_SERVICE_STATUS.isNotNormalOrDelay(dto.getServiceStatus())) {
			return true;
		} else if (CPS_RESPONSE_CODE.isNotSuccess(dto.getResponseCode())) {
			return true;
		} else {
			return false;
		}
	}
}
