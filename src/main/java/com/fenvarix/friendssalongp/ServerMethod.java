/*
 * Sends HTTP requests to the salon server and returns the reply body as text. getSourceCode sends
 * a GET, while post and its two wrappers send name, value pairs as a form body. Every call goes
 * through request, which blocks until the reply is read or a 15-second timeout passes.
 */
package com.fenvarix.friendssalongp;

import android.content.Context;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking calls to the salon server, for use off the UI thread. A failed request gives "", which
 * the callers' JSON parsing treats as an error.
 */
public class ServerMethod {

	public static String getSourceCode(String url) {
		return request(url, null);
	}

	public static String postNewsLetter(Context ctx, String url, String email) {
		return post(url, "email", email);
	}

	public static String getBeaconInfo(String url, String major, String minor) {
		return post(url, "major", major, "minor", minor);
	}

	/** Form POST of the given name, value pairs. */
	public static String post(String url, String... namesAndValues) {
		Uri.Builder form = new Uri.Builder();
		// Pairs are taken two at a time, so an odd last name has no value and is skipped: ("a",
		// "1", "b") posts only a=1.
		for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
			form.appendQueryParameter(namesAndValues[i], namesAndValues[i + 1]);
		}
		return request(url, form.build().getEncodedQuery());
	}

	private static String request(String url, String form) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			// A null form means a GET; only a form turns the connection into a POST with an
			// urlencoded body.
			if (form != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(form.getBytes("UTF-8"));
				out.close();
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure comes back as an empty string, including an HTTP error status that makes
			// getInputStream throw.
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
