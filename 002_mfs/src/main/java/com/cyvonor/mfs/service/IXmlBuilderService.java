/*
 * Contract for converting between objects and XML. It also builds XML success responses from an
 * object or list, and XML error responses from error maps, throwables, codes, parameters or
 * messages.
 */
package com.cyvonor.mfs.service;

import java.util.HashMap;
import java.util.List;

public interface IXmlBuilderService {

	Object getObjectFromXml(String subTag);

	String getXMLFromObject(Object object);

	String getError(HashMap errors);

	String getError(Throwable throwable);

	String getError(String errorCode, String message);

	String getError(Object object, String errorCode, String[] params);

	String getSuccess(Object object, String objectName, String message);

	String getSuccess(List object, String objectName, String message);

	String getError(String message);

	String getError(String[] messages);
	
	String generateObjectToXML(Object object);

}
