/*
 * Sends an HTTP POST with no body to a URL, reads the whole response as UTF-8 text and parses it
 * as a JSON array. Network errors are printed and the method carries on, so a failed request shows
 * up first as a read error and then as a parse error. Because the response text and the result are
 * fields, a failed call on a reused instance returns the array from the previous call, while on a
 * fresh instance it returns null.
 */
package com.welnodor.hindi.gkquiz;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;

public class JsonFetcher {
	private InputStream responseStream = null;
	private String responseText = "";
	private JSONArray json = null;

	public JSONArray fetchJson(String url) {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			HttpPost httpPost = new HttpPost(url);
			Log.v("log_tag", url);

			HttpResponse response = httpClient.execute(httpPost);
			HttpEntity entity = response.getEntity();
			responseStream = entity.getContent();
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (ClientProtocolException cpe) {
			cpe.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			// Decodes as UTF-8 with an 8-char buffer. If the request failed, responseStream
			// is null and reading fails, which is logged as Buffer Error.
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					responseStream, "UTF-8"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			responseStream.close();
			// An empty body leaves the earlier text in place; on a fresh instance that is the
			// empty string, which JSONArray rejects.
			if (sb.length() != 0) {
				responseText = sb.toString();
			}
		} catch (Exception e) {
			Log.e("TAG", "Buffer Error: " + e.getMessage());
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		try {
			json = new JSONArray(responseText);
		} catch (JSONException e) {
			Log.e("TAG", "Parsing Error: " + e.getMessage());
		}
		return json;
	}
}
