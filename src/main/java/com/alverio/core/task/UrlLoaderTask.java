/*
 * Opens an HTTP connection to a URL and stores its input stream as the result, or stores the
 * thrown exception with TYPE_EXCEPTION. The stream is left open for the consumer, such as a
 * subclass or the listener, to close.
 */
package com.alverio.core.task;

import java.net.HttpURLConnection;
import java.net.URL;

public class UrlLoaderTask  extends AbstractAsyncTask<Object, Void, Void>{

  public UrlLoaderTask(String loadingTitle, String loadingMessage) {
    super(loadingTitle, loadingMessage);
  }

  @Override
  protected Void doInBackground(Object... params) {
    // The first parameter must be the URL as a String.
    String url = (String) params[0];
	URL address;
	
    try {  
      // Set before the attempt so that any exception below can overwrite it.
      this.type = TYPE_RESULT;

      address = new URL(url);  
      HttpURLConnection con = (HttpURLConnection) address.openConnection();  
      this.result = con.getInputStream();
    }catch (Exception e) {  
       this.type = TYPE_EXCEPTION;
       this.result = e;
    }
    return null;
  }

  @Override
  public  AbstractAsyncTask clone(){
    return new UrlLoaderTask(this.loadingTitle, this.loadingMessage)
        .setTaskListener(this.listener);
  }
}
