/*
 * Fetches the logged-in customer's details with the stored login token and saves them in the app's
 * data store on success. A not-found reply counts as an expired token, so the base class logs out;
 * any other exception becomes TYPE_EXCEPTION and nothing is stored.
 */
package com.alverio.kathmandu.tasks.data;

import com.alverio.core.exception.NotFoundException;
import com.alverio.core.task.AbstractAsyncTask;
import com.alverio.kathmandu.KMDApplication;
import com.alverio.kathmandu.data.entities.CustomerInfoResult;
import com.alverio.kathmandu.data.service.CustomerService;
import com.alverio.kathmandu.tasks.BaseKMDTask;

public class GetCustomerInfoTask extends BaseKMDTask<Object, Void, Void>
{
	public GetCustomerInfoTask()
	{
		super("Loading your details...");
	}

	@Override
	protected Void doInBackground(Object... params)
	{
		try
		{
			// Assigned first so a successful call keeps it, while either catch replaces it.
			type = TYPE_RESULT;
			result = CustomerService.getInstance().getCustomerInfo(KMDApplication.app.authManager.getLoginToken());
		}
		catch (NotFoundException e)
		{
			type = TYPE_TOKEN_EXPIRED_EXCEPTION;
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
				KMDApplication.app.dataStore.setCustomerInfo((CustomerInfoResult) result);
				break;

			case TYPE_EXCEPTION:
				break;
		}
		super.onPostExecute(r);
	}

	@Override
	public AbstractAsyncTask clone()
	{
		return new GetCustomerInfoTask().setTaskListener(listener);
	}
}
