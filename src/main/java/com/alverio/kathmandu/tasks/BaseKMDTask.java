/*
 * Shared base for the app's background tasks. It passes a fixed dialog title and the caller's
 * loading message upward, and after each run it turns a token-expired outcome into a local logout
 * before normal completion handling.
 */
package com.alverio.kathmandu.tasks;

import com.alverio.core.application.AbstractApplication;
import com.alverio.core.task.AbstractAsyncTask;
import com.alverio.kathmandu.KMDApplication;

public abstract class BaseKMDTask<Params, Progress, Result> extends AbstractAsyncTask<Params, Progress, Result>
{
	public static final int TYPE_TOKEN_EXPIRED_EXCEPTION = 1;

	public BaseKMDTask(String loadingMessage)
	{
		super("Trailhead", loadingMessage);
	}

	@Override
	protected void onPostExecute(Result result)
	{
		switch (type)
		{
			case TYPE_TOKEN_EXPIRED_EXCEPTION:
				// Logs out, refreshes the main screen, then closes the loading dialog, all before
				// the parent's completion step runs.
				KMDApplication.app.authManager.logout();
				KMDApplication.app.getMainActivity().onLoginStateChange();
				AbstractApplication.app.closeLoadingDialog();
				break;

			default:
				break;
		}
		super.onPostExecute(result);
	}

	@Override
	public abstract AbstractAsyncTask clone();
}
