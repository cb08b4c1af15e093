/*
 * Logs a customer in by passing three string parameters to the customer service. On success it
 * stores the returned auth token and refreshes the main screen. A LoginFailException is shown to
 * the user in a neutral alert using its message; other exceptions are recorded as TYPE_EXCEPTION
 * with no alert.
 */
package com.alverio.kathmandu.tasks.data;

import com.alverio.core.application.AbstractApplication;
import com.alverio.core.data.auth.Auth;
import com.alverio.core.task.AbstractAsyncTask;
import com.alverio.kathmandu.KMDApplication;
import com.alverio.kathmandu.data.exception.LoginFailException;
import com.alverio.kathmandu.data.service.CustomerService;
import com.alverio.kathmandu.tasks.BaseKMDTask;

public class LoginTask extends BaseKMDTask<Object, Void, Void>
{
	public static final int TYPE_LOGIN_FAIL_EXCEPTION = 2;

	public LoginTask()
	{
		super("Logging in...");
	}

	@Override
	protected Void doInBackground(Object... params)
	{
		try
		{
			type = TYPE_RESULT;
			// params[0] to params[2] must be present; each is converted with toString inside the
			// try, so a null entry is caught as TYPE_EXCEPTION.
			result = CustomerService.getInstance().login(params[0].toString(), params[1].toString(), params[2].toString());
		}
		catch (LoginFailException e)
		{
			type = TYPE_LOGIN_FAIL_EXCEPTION;
			result = e;
		}
		catch (Exception e)
		{
			type = TYPE_EXCEPTION;
			result = e;
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void voidResult)
	{
		switch (type)
		{
			case TYPE_RESULT:
				Auth auth = (Auth) result;
				AbstractApplication.app.authManager.login(auth.getToken());
				KMDApplication.app.getMainActivity().onLoginStateChange();
				break;

			case TYPE_LOGIN_FAIL_EXCEPTION:
				KMDApplication.app.showAlertDialogNeutral("Trailhead", ((LoginFailException) result).getMessage());

			case TYPE_EXCEPTION:
				break;
		}
		super.onPostExecute(voidResult);
	}

	@Override
	public AbstractAsyncTask clone()
	{
		return new LoginTask().setTaskListener(listener);
	}
}
