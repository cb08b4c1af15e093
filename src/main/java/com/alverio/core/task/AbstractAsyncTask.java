/*
 * Base for background tasks that show an optional loading dialog while they run and report back
 * through a listener. Subclasses do their work in doInBackground and leave the outcome in the
 * shared result and type fields rather than returning it. onPostExecute then closes the dialog and
 * either shows the exception's message in an alert or passes a non-null result to the listener.
 * Cancellation notifies the listener and closes the dialog.
 */
package com.alverio.core.task;

import android.os.AsyncTask;

import com.alverio.core.application.AbstractApplication;
import com.alverio.core.interfaces.BasicAsyncTaskListener;

public abstract class AbstractAsyncTask<Params,Progress, Result>
    extends AsyncTask<Params, Progress, Result> {

  public static final int TYPE_RESULT = 10000;
  public static final int TYPE_EXCEPTION  = 10001;
  /**
   * Outcome written by doInBackground: either the produced value or the caught exception, with
   * type saying which one.
   */
  protected Object result;
  protected Integer type;
  protected String loadingMessage;
  protected String loadingTitle;
  protected BasicAsyncTaskListener listener;

  /**
   * Gives a fresh task with the same texts and listener, because an AsyncTask instance can be
   * executed only once.
   */
  public abstract AbstractAsyncTask clone();

  public AbstractAsyncTask(String loadingTitle, String loadingMessage){
    this.loadingMessage =  loadingMessage;
    this.loadingTitle = loadingTitle;
  }

  @Override
  protected void onPreExecute(){
    // A null message means no dialog is shown, and none is closed on cancel.
    if(this.loadingMessage != null){
      AbstractApplication.app.showLoadingDialog(this.loadingTitle, this.loadingMessage);      
    }
    super.onPreExecute();
  }
  public AbstractAsyncTask<Params, Progress, Result> setTaskListener(BasicAsyncTaskListener listener){
    this.listener = listener;
    return this; //for future calls
  }
  
  public BasicAsyncTaskListener getTaskListener(){
	  return this.listener;
  }
  
  @Override
  protected Result doInBackground(Params... params) {    
    return null;
  }

  @Override
  protected void onCancelled(){
    if(this.listener != null){
      this.listener.onCancelled();        
    }
    if(this.loadingMessage != null){
      AbstractApplication.app.closeLoadingDialog();
    }

    super.onCancelled();
  }
 
  @Override
  protected void onPostExecute(Result _result){
	AbstractApplication.app.closeLoadingDialog();

    if(this.type == AbstractAsyncTask.TYPE_EXCEPTION){
    	String message = ((Exception)result).getMessage();
    	// An empty message is replaced by the exception's simple class name, so the alert never
    	// shows blank text.
    	if("".equals(message)){
    		message = result.getClass().getSimpleName();
    	}
    	
      AbstractApplication.app.showAlertDialogNeutral(this.loadingTitle, message);
      ((Exception)this.result).printStackTrace();
    }

    if(this.type == AbstractAsyncTask.TYPE_RESULT){
      // A null result is dropped without calling the listener.
      if(this.result != null && this.listener != null)
        this.listener.onComplete(this.result);
    }
    super.onPostExecute(_result);
  }
  
}
