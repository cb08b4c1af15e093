/*
 * Registers a new customer from five string parameters plus the app's device ID and, on success,
 * logs in with the token from the registration result. An ExistingEmailException becomes
 * TYPE_EXISTING_EMAIL and shows a neutral alert; other exceptions become TYPE_EXCEPTION with no
 * alert.
 */
package com.alverio.kathmandu.tasks.data;

import com.alverio.core.task.AbstractAsyncTask;
import com.alverio.kathmandu.KMDApplication;
import com.alverio.kathmandu.data.entities.CustomerRegisterResult;
import com.alverio.kathmandu.data.exception.ExistingEmailException;
import com.alverio.kathmandu.data.service.CustomerService;
import com.alverio.kathmandu.tasks.BaseKMDTask;

public class RegisterCustomerTask extends BaseKMDTask<Object, Void, Void>
{
	/**
	 * Must differ from the inherited codes and from TYPE_TOKEN_EXPIRED_EXCEPTION, because the base
	 * onPostExecute switches on the same field.
	 */
	public static final int TYPE_EXISTING_EMAIL = 405;

	public RegisterCustomerTask()
	{
		super("Registering...");
	}

	@Override
	public Void doInBackground(Object... objects)
	{
		try
		{
			type = TYPE_RESULT;
			// objects[0] to objects[4] must exist; null entries throw inside the try and are
			// recorded as TYPE_EXCEPTION.
			result =
					CustomerService.getInstance().register(objects[0].toString(), objects[1].toString(), objects[2].toString(),
					objects[3].toString(), objects[4].toString(), KMDApplication.app.getDeviceID());

		}
		catch (ExistingEmailException e)
		{
			type = TYPE_EXISTING_EMAIL;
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
	public void onPostExecute(Void r)
	{
		switch (type)
		{
			case TYPE_RESULT:
				String token = ((CustomerRegisterResult) result).auth.getToken();
				KMDApplication.app.authManager.login(token);
				break;

			case TYPE_EXCEPTION:
				break;

			case TYPE_EXISTING_EMAIL:
				KMDApplication.app.showAlertDialogNeutral("Trailhead", "That email address is already registered. Please try again.");
				break;
		}
		super.onPostExecute(r);
	}

	@Override
	public AbstractAsyncTask clone()
	{
		return new RegisterCustomerTask().setTaskListener(listener);
	}
}
