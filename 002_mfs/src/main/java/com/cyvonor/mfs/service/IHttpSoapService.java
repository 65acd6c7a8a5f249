/*
 * Contract for posting a SOAP message body to an endpoint with a timeout and SOAP action, and for
 * turning off SSL verification.
 */
package com.cyvonor.mfs.service;

import java.io.IOException;
import java.net.MalformedURLException;

public interface IHttpSoapService {

	String sendRequest(String endpoint, int timeout, String soapAction, String xmlMessageBody) throws MalformedURLException, IOException;

	void disableSslVerification();

}
