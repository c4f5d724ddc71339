/*
 * Small HTTP helpers. sendPostRequest builds a form body from a map, posts it and returns the
 * reply text, using readAll to drain and close the reply stream. Replies with a status other than
 * 200 come back as a string rather than an exception, so callers tell failure by the http_error_
 * prefix.
 */
package com.ixvevio.auyouwzs;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class pubfunc {
	/**
	 * 以表单方式POST，返回网页内容；HTTP错误时返回 "http_error_"+状态码
	 */
	public static String sendPostRequest(String tmp_url, Map<String, String> params, String encoding, int tmp_timeout) throws Exception {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// Pairs are joined with & in the map's iteration order. Keys go in as given, values
			// are encoded, and a null value sends an empty one: {a=1, b=null} gives a=1&b=.
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(entry.getKey()).append('=')
					.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), encoding));
		}
		byte[] data = body.toString().getBytes(encoding);
		HttpURLConnection conn = (HttpURLConnection) new URL(tmp_url).openConnection();
		// tmp_timeout is in seconds and is used for both connecting and reading.
		conn.setConnectTimeout(tmp_timeout * 1000);
		conn.setReadTimeout(tmp_timeout * 1000);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + encoding);
		OutputStream out = conn.getOutputStream();
		out.write(data);
		out.close();
		// Asking for the code sends the request and waits for the answer; I/O errors propagate to
		// the caller.
		int code = conn.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK) {
			return "http_error_" + code;
		}
		return readAll(conn.getInputStream(), encoding);
	}

	/** 读完输入流 */
	static String readAll(InputStream in, String encoding) throws Exception {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		// Stops at end of stream (-1); with a non-empty buffer, read never returns 0.
		while ((n = in.read(b)) > 0) {
			buf.write(b, 0, n);
		}
		in.close();
		// The collected bytes are decoded in one pass, so a multi-byte character split across two
		// reads stays intact.
		return buf.toString(encoding);
	}
}
