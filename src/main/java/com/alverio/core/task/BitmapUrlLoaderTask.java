/*
 * Loads an image: the parent task opens the URL stream, then this task decodes it into a Bitmap
 * that replaces the stream as the result. A download failure keeps the exception for the alert,
 * and a stream that cannot be decoded leaves a null result, so the listener is not called.
 */
package com.alverio.core.task;

import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class BitmapUrlLoaderTask extends UrlLoaderTask {

  public BitmapUrlLoaderTask(String loadingTitle, String loadingMessage){
    super(loadingTitle, loadingMessage);
  }

  @Override
  protected Void doInBackground(Object... params){
	super.doInBackground(params);
    if(this.type == UrlLoaderTask.TYPE_RESULT){
      InputStream stream = (InputStream) result;
      this.result = BitmapFactory.decodeStream(stream);
      // A close failure is ignored because the bitmap has already been decoded.
      try {
        stream.close();
      } catch (IOException e) {
      }
    }
    return null;
  }

  public  AbstractAsyncTask clone(){
    return new BitmapUrlLoaderTask(this.loadingTitle, this.loadingMessage)
        .setTaskListener(this.listener);
  }
}
