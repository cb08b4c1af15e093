/*
 * Retrieves the store list from the CMS service in the background and, on success, passes it as a
 * raw List to the app's data store. A thrown exception is kept as the result under TYPE_EXCEPTION.
 */
package com.alverio.kathmandu.tasks.data;

import com.alverio.core.task.AbstractAsyncTask;
import com.alverio.kathmandu.KMDApplication;
import com.alverio.kathmandu.data.service.CMSService;
import com.alverio.kathmandu.tasks.BaseKMDTask;

import java.util.List;

public class GetStoresTask extends BaseKMDTask<Object, Void, Void>
{
	public static final int TYPE_NO_LOCAL_DATA = 3;

	public GetStoresTask()
	{
		super("Retrieving stores...");
	}

	@Override
	protected Void doInBackground(Object... params)
	{
		try
		{
			type = TYPE_RESULT;
			result = CMSService.getInstance().getStores();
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
				// Raw cast: the element type is not checked here.
				KMDApplication.app.dataStore.setStoreData((List) result);
				break;

			case TYPE_NO_LOCAL_DATA:
				break;
		}
		super.onPostExecute(r);
	}

	@Override
	public AbstractAsyncTask clone()
	{
		return new GetStoresTask().setTaskListener(listener);
	}
}
