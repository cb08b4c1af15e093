/*
 * Stores Java-serialized objects and JPEG images as files in the app's private storage under
 * caller-given names, and reads them back. Each method opens its own stream through the Context
 * and closes it in a finally block, so a failed read or write does not leave the file open.
 */
package com.alverio.core.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Keeps serialized objects and images in the app's private files.
 */
public class FileUtils
{
	private Context context;
	
	public FileUtils(Context context)
	{
		this.context = context;
	}
	
	public Object readObjFromFile(String name) throws IOException, ClassNotFoundException
	{
		ObjectInputStream in = new ObjectInputStream(context.openFileInput(name));
		try
		{
			return in.readObject();
		}
		finally
		{
			in.close();
		}
	}
	
	public void saveObjToFile(String name, Serializable obj) throws IOException
	{
		// MODE_PRIVATE replaces any existing file of that name instead of appending to it.
		ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(name, Context.MODE_PRIVATE));
		try
		{
			out.writeObject(obj);
		}
		finally
		{
			out.close();
		}
	}
	
	/**
	 * Throws FileNotFoundException when there is no such file; gives null when it is not an image.
	 */
	public Bitmap loadImageFile(String name) throws FileNotFoundException
	{
		FileInputStream in = context.openFileInput(name);
		try
		{
			return BitmapFactory.decodeStream(in);
		}
		finally
		{
			// A failure while closing is swallowed so it cannot replace the decoded bitmap or the
			// exception already being thrown.
			try
			{
				in.close();
			}
			catch (IOException e) {}
		}
	}
	
	public void saveImageFile(Bitmap bitmap, String name, int quality) throws IOException
	{
		FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE);
		try
		{
			// The image is always written as JPEG, whatever the name, so any transparency is lost;
			// compress takes quality from 0 to 100.
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		finally
		{
			out.close();
		}
	}
}
