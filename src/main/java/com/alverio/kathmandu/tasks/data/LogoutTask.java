/*
 * Tells the customer service to end the current login token, then clears the local login, the
 * stored account pages and the customer info, and notifies the app of the state change. A
 * not-found reply is treated like success so the local session is still cleared; other exceptions
 * leave the local login in place.
 */
package com.alverio.kathmandu.tasks.data;

import com.alverio.core.application.AbstractApplication;
import com.alverio.core.exception.NotFoundException;
import com.alverio.core.task.AbstractAsyncTask;
import com.alverio.kathmandu.KMDApplication;
import com.alverio.kathmandu.data.service.CustomerService;
import com.alverio.kathmandu.tasks.BaseKMDTask;

public class LogoutTask extends BaseKMDTask<Object, Void, Void>
{
	public LogoutTask()
	{
		super("Logging out...");
	}

	@Override
	protected Void doInBackground(Object... params)
	{
		try
		{
			type = TYPE_RESULT;
			result = CustomerService.getInstance().logout(AbstractApplication.app.authManager.getLoginToken());
		}
		catch (NotFoundException e)
		{
			// Mapped to TYPE_RESULT rather than TYPE_TOKEN_EXPIRED_EXCEPTION, so cleanup runs in
			// this class's switch instead of the base class.
			type = TYPE_RESULT;
			result = null;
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
				AbstractApplication.app.authManager.logout();
				KMDApplication.app.dataStore.setAccountPages(null);
				KMDApplication.app.dataStore.setCustomerInfo(null);
				KMDApplication.app.onLoginStateChange();
				break;

			case TYPE_EXCEPTION:
				break;
		}
		super.onPostExecute(voidResult);
	}

	@Override
	public AbstractAsyncTask clone()
	{
		return new LogoutTask().setTaskListener(listener);
	}
}
