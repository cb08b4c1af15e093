package com.alverio.kathmandu.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.alverio.kathmandu.KMDApplication;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Restores and downloads the background image, caching it on disk under a name derived from the
 * name and url pair kept in shared prefs.
 */
public class BgImageHelper {

	private Context context;
	
	public static final String SHARED_PREFS_NAME = "BackgroundImage";
	public static final String SHARED_PREFS_KEY_NAME = "name";
	public static final String SHARED_PREFS_KEY_URL = "url";
	
	public BgImageHelper(Context context) {
		this.context = context;
	}

	/**
	 * Checks if we already have the image from shared prefs stored locally. If we do,
	 * the cached image is put into the data store.
	 * 
	 * Always returns null.
	 * 
	 * @return null
	 */
	public Bitmap process() {
		// The url key is the marker for a saved image. Without it, nothing is loaded and the
		// in-memory image is left as it is.
		SharedPreferences sp = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		if (sp.contains(SHARED_PREFS_KEY_URL)) {
			String name = sp.getString(SHARED_PREFS_KEY_NAME, "");
			String url = sp.getString(SHARED_PREFS_KEY_URL, "");
			// Build the filename
			String filename = "image_" + 
								(name + url).hashCode() + ".jpg";
			
			// A missing file and a null result from loading are handled the same way: the
			// in-memory image is left unchanged.
			try {
				Bitmap bitmap = KMDApplication.app.fileUtils.loadImageFile(filename);
				if(bitmap == null)throw new FileNotFoundException();
				KMDApplication.app.dataStore.backgroundImage = bitmap;
				Log.v("KMD", "Using saved bg image");
			} catch (FileNotFoundException e) {
				Log.v("KMD", "Could not load saved bg image");
				e.printStackTrace();
			}
		}
		
		// The result only arrives through the data store, so callers must read it from there.
		return null;
	}
	
	/**
	 * Takes a name and url - downloads the image - caches it locally
	 * along with shared prefs data so we can check the local store
	 * next time.
	 * 
	 * @param url
	 * @param name
	 * @return the downloaded image, or null if it was already stored locally or could not be decoded
	 * @throws IOException
	 */
	public Bitmap process(String url, String name) throws IOException {
		// This stays null when the file is already cached, so a null return alone does not mean
		// failure.
		Bitmap bitmap = null;

		// Build the filename
		String filename = "image_" + 
							(name + url).hashCode() + ".jpg";
		
		// The prefs name the server's current image, cached or not. They are written before the
		// download, so they can point at a file that was never saved if decoding fails.
		SharedPreferences sp = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		sp.edit().putString(SHARED_PREFS_KEY_NAME, name).putString(SHARED_PREFS_KEY_URL, url).commit();

		// Only FileNotFoundException leads to a download. The same name and url always give the
		// same filename, e.g. "image_-1234.jpg", because hashCode can be negative.
		try {
			// If still exists locally, don't bother downloading this.
			KMDApplication.app.fileUtils.loadImageFile(filename);
			Log.v("KMD", "Remote image is same as curent bg image. Skipping download.");
		} catch (FileNotFoundException e) {
			// File doesn't exist locally, so download the image
			// Use a http connection to grab the image
			URL address = new URL(url);
			HttpURLConnection con = (HttpURLConnection) address.openConnection();
	
			InputStream inputStream = con.getInputStream();
			bitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
			con.disconnect();
			
			// Make sure we got some results
			if(bitmap != null) {
				// Saved at quality 90, under the same filename that the no-argument process()
				// rebuilds from the prefs.
				KMDApplication.app.fileUtils.saveImageFile(bitmap, filename, 90);
				// Store this in memory for easy access (no need to hit disk to use app, but now we save results locally)
				KMDApplication.app.dataStore.backgroundImage = bitmap;
				Log.v("KMD", "Downloaded and saved bg image");
			} else {
				Log.v("KMD", "Failed to download image");
			}
		}
		
		return bitmap;
	}

}
