/*
 * Builds a form-encoded body from the name and value pairs collected by AddParam, posts it to the
 * constructor's URL and keeps the answer's body, decoded as UTF-8, for getResponse. The calls go
 * in order: AddParam any number of times, then Execute, then getResponse. getResponse returns null
 * until an Execute succeeds.
 */
package com.cyvavex.android.aeye.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends the added parameters to one URL and keeps the answer's body.
 */
public class RestClient {

	public enum RequestMethod {
		POST
	}

	private final String mUrl;
	private final List<String[]> mParams = new ArrayList<String[]>();
	private String mResponse;

	public RestClient(String url) {
		mUrl = url;
	}

	public void AddParam(String name, String value) {
		mParams.add(new String[] { name, value });
	}

	/**
	 * Sends the parameters form-encoded in the body.
	 * @throws IOException when the request fails or the answer is not 2xx
	 */
	public void Execute(RequestMethod method) throws IOException {
		StringBuilder body = new StringBuilder();
		for (String[] param : mParams) {
			// '&' goes only between pairs, so one pair gives name=value and no pairs give an empty
			// body.
			if (body.length() > 0)
				body.append('&');
			// URLEncoder turns a space into '+', '&' into %26 and '=' into %3D, so a value like "a
			// b&c=d" cannot split the form.
			body.append(URLEncoder.encode(param[0], "UTF-8")).append('=')
					.append(URLEncoder.encode(param[1], "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
		try {
			connection.setRequestMethod(method.name());
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			int code = connection.getResponseCode();
			// Integer division maps 200 to 299 onto 2. A 400 gives 4 and throws before any body is
			// read, so mResponse keeps its earlier value.
			if (code / 100 != 2)
				throw new IOException("HTTP " + code + " from " + mUrl);
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;)
				answer.write(buffer, 0, n);
			mResponse = answer.toString("UTF-8");
		} finally {
			// In finally, so the connection is released even when writing or reading throws.
			connection.disconnect();
		}
	}

	public String getResponse() {
		return mResponse;
	}
}
