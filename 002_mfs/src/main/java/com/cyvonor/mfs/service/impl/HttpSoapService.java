package com.cyvonor.mfs.service.impl;

import com.cyvonor.mfs.service.IHttpSoapService;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.springframework.stereotype.Service;

/**
 * The transport of every CPS call: POSTs the SOAP XML and returns the reply body. The timeout (ms)
 * applies to connecting and to reading; an HTTP error status reaches the caller as IOException.
 */
@Service
public class HttpSoapService implements IHttpSoapService {

	@Override
	public String sendRequest(String endpoint, int timeout, String soapAction, String xmlMessageBody)
			throws MalformedURLException, IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(endpoint).openConnection();
		try {
			connection.setRequestMethod("POST");
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "text/xml;charset=UTF-8");
			connection.setRequestProperty("SOAPAction", soapAction);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(xmlMessageBody.getBytes(StandardCharsets.UTF_8));
			}
			try (InputStream in = connection.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * Makes every later HTTPS connection of this JVM accept any certificate and any host name.
	 */
	@Override
	public void disableSslVerification() {
		TrustManager[] trustAll = { new X509TrustManager() {
			@Override
			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[0];
			}

			@Override
			public void checkClientTrusted(X509Certificate[] certs, String authType) {
			}

			@Override
			public void checkServerTrusted(X509Certificate[] certs, String authType) {
			}
		} };
		try {
			SSLContext sslContext = SSLContext.getInstance("TLS");
			sslContext.init(null, trustAll, new java.security.SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
			HttpsURLConnection.setDefaultHostnameVerifier((hostname, session) -> true);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
