/*
 * Sends HTTP requests to paths below a fixed base url and returns the whole reply body as UTF-8
 * text. Both calls pass their parameters through encode: the POST call writes them as a form body,
 * and the GET call appends them as a query only when there is at least one. read drains the reply
 * and then closes the stream and disconnects.
 */
package com.alverio.core.data.service;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Calls a JSON service below a base url and returns the reply's text.
 */
public class JsonFeedReader
{
	private String baseUrl;
	
	public JsonFeedReader(String baseUrl)
	{
		this.baseUrl = baseUrl;
	}
	
	/**
	 * Posts the map form-encoded to base url + path.
	 */
	public String callJSONFeedPost(String path, Map<String, String> params) throws IOException
	{
		// The path is appended to baseUrl unchanged, so any slash between them must come from one
		// or the other.
		HttpURLConnection con = (HttpURLConnection) new URL(baseUrl + path).openConnection();
		con.setRequestMethod("POST");
		con.setDoOutput(true);
		con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = con.getOutputStream();
		out.write(encode(params).getBytes("UTF-8"));
		out.close();
		return read(con);
	}
	
	/**
	 * Gets base url + path with the map as its query.
	 */
	public String callJSONFeedGet(String path, Map<String, String> params) throws IOException
	{
		String query = encode(params);
		// An empty map encodes to an empty query, so no bare "?" is added.
		HttpURLConnection con = (HttpURLConnection) new URL(baseUrl + path + (query.isEmpty() ? "" : "?" + query)).openConnection();
		return read(con);
	}
	
	private static String encode(Map<String, String> params) throws IOException
	{
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet())
		{
			if (sb.length() > 0)
			{
				sb.append('&');
			}
			// Entries follow the map's own order, and a null value is sent as empty, e.g. {q=null}
			// becomes "q=".
			sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
			  .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
		}
		return sb.toString();
	}
	
	private static String read(HttpURLConnection con) throws IOException
	{
		// For an HTTP error status, getInputStream throws IOException, so the caller gets an
		// exception instead of the error body.
		InputStream in = con.getInputStream();
		try
		{
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			for (int n; (n = in.read(chunk)) != -1;)
			{
				buffer.write(chunk, 0, n);
			}
			return buffer.toString("UTF-8");
		}
		finally
		{
			in.close();
			con.disconnect();
		}
	}
}
