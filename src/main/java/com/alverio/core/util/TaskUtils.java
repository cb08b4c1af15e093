package com.alverio.core.util;

import android.os.AsyncTask;

import com.alverio.core.task.AbstractAsyncTask;

public class TaskUtils {
	
	/**
	 * Returns the instance that actually ran, so callers must keep the returned task rather than
	 * the one they passed in.
	 */
	public static AbstractAsyncTask execute(AbstractAsyncTask task, Object... params)
    {
		if(task.getStatus().equals(AsyncTask.Status.PENDING)){
			// run the task normally
			task.execute(params);
			
		}else if(task.getStatus().equals(AsyncTask.Status.FINISHED) || task.isCancelled()){
			// clone a new instance
			task = task.clone();
			task.execute(params);
			
		}else if(task.getStatus().equals(AsyncTask.Status.RUNNING)){
			// cancel the running task and execute a fresh instance
			task.cancel(true);
			// The recursion hits the PENDING branch because the clone has not started yet.
			task = execute(task.clone(), params);
			
		}
		return task;
    }
}
