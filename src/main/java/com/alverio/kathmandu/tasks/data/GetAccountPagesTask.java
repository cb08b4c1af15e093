/*
 * Loads the logged-in customer's account pages with the stored login token and, on success, saves
 * them in the app's data store. A not-found reply is treated as an expired token, so the base
 * class logs the user out; every other failure is recorded as TYPE_EXCEPTION with the exception as
 * result.
 */
package com.alverio.kathmandu.tasks.data;

import com.alverio.core.exception.NotFoundException;
import com.alverio.core.exception.ServiceException;
import com.alverio.core.task.AbstractAsyncTask;
import com.alverio.kathmandu.KMDApplication;
import com.alverio.kathmandu.data.entities.CustomerPagesResult;
import com.alverio.kathmandu.data.service.CustomerService;
import com.alverio.kathmandu.tasks.BaseKMDTask;

import java.io.IOException;

import org.json.JSONException;

public class GetAccountPagesTask extends BaseKMDTask<Object, Void, Void>
{
	public GetAccountPagesTask()
	{
		super("Loading account pages...");
	}

	@Override
	protected Void doInBackground(Object... params)
	{
		try
		{
			// Set before the call so it survives only when the call returns; any catch below
			// overwrites it.
			type = TYPE_RESULT;
			result = CustomerService.getInstance().getAccountPages(KMDApplication.app.authManager.getLoginToken());
		}
		catch (NotFoundException e)
		{
			// Picked up by BaseKMDTask.onPostExecute, which logs out and refreshes the main
			// screen.
			type = TYPE_TOKEN_EXPIRED_EXCEPTION;
			result = e;
		}
		catch (ServiceException e)
		{
			type = TYPE_EXCEPTION;
			result = e;
		}
		catch (JSONException e)
		{
			type = TYPE_EXCEPTION;
			result = e;
		}
		catch (IOException e)
		{
			type = TYPE_EXCEPTION;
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
				KMDApplication.app.dataStore.setAccountPages((CustomerPagesResult) result);
				break;

			case TYPE_EXCEPTION:
				break;
		}
		super.onPostExecute(r);
	}

	@Override
	public AbstractAsyncTask clone()
	{
		return new GetAccountPagesTask().setTaskListener(listener);
	}
}
