package com.quadelia.multipay;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Blocking HTTP calls for the background tasks. Each returns the reply body as a stream.
 */
public class HttpRequester {

	public static InputStream getStreamHttpGet(String url) throws IOException {
		HttpURLConnection connection = open(url);
		connection.setRequestMethod("GET");
		return connection.getInputStream();
	}

	/**
	 * Sends the caller's string as the raw UTF-8 body.
	 */
	public static InputStream getStreamHttpPost(String url, String body) throws IOException {
		HttpURLConnection connection = open(url);
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
		OutputStream out = connection.getOutputStream();
		try {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		} finally {
			out.close();
		}
		return connection.getInputStream();
	}

	/**
	 * Callers append values without encoding them: characters a URL cannot carry (spaces, non-ASCII
	 * text...) are percent-encoded here, the separators stay as built.
	 */
	private static HttpURLConnection open(String url) throws IOException {
		URL raw = new URL(url);
		URL encoded;
		try {
			encoded = new URL(new URI(raw.getProtocol(), raw.getAuthority(), raw.getPath(), raw.getQuery(), raw.getRef())
					.toASCIIString());
		} catch (URISyntaxException e) {
			throw new MalformedURLException(e.getMessage());
		}
		HttpURLConnection connection = (HttpURLConnection) encoded.openConnection();
		connection.setConnectTimeout(Constants.CONNECT_TIME_OUT);
		connection.setReadTimeout(Constants.CONNECT_TIME_OUT);
		return connection;
	}
}
