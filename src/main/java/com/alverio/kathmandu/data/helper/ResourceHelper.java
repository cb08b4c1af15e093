/*
 * Probes a URL with one HTTP request and treats it as available unless the server answers 404.
 */
package com.alverio.kathmandu.data.helper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class ResourceHelper {
	
	public static Boolean checkResourceAvalibility(String input) throws IOException {
		URL url = new URL(input);
		HttpURLConnection huc = (HttpURLConnection) url.openConnection();
		// Any network failure is thrown as IOException rather than returning false.
		int code = huc.getResponseCode();
		huc.disconnect();
		if(code == HttpURLConnection.HTTP_NOT_FOUND){
			return false;
		}
		return true;
	}

}
