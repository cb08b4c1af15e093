/*
 * Geocodes the first parameter's string form through the map service and keeps only the first
 * matching address as the result. A null or empty match list gives NO_LOCATION_FOUND, which shows
 * a neutral alert before the base class completes; thrown errors become TYPE_EXCEPTION with no
 * alert.
 */
package com.alverio.kathmandu.tasks.data;

import com.alverio.core.task.AbstractAsyncTask;
import com.alverio.kathmandu.KMDApplication;
import com.alverio.kathmandu.data.entities.CmsGoogleAddressSearchResult;
import com.alverio.kathmandu.data.service.GoogleMapService;
import com.alverio.kathmandu.tasks.BaseKMDTask;

import java.util.List;

public class GetAddressFromString extends BaseKMDTask<Object, Void, Void>
{
	public static final int NO_LOCATION_FOUND = 4;

	public GetAddressFromString()
	{
		super("Looking up address...");
	}

	@Override
	protected Void doInBackground(Object... params)
	{
		// Runs outside the try, so a null or absent first parameter throws instead of becoming
		// TYPE_EXCEPTION.
		String name = params[0].toString();
		try
		{
			List<CmsGoogleAddressSearchResult> addresses = GoogleMapService.getInstance().getGeoAddress(name);

			if (addresses != null && addresses.size() > 0)
			{
				type = TYPE_RESULT;
				result = addresses.get(0);
			}
			else
			{
				type = NO_LOCATION_FOUND;
				result = null;
			}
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
			case NO_LOCATION_FOUND:
				KMDApplication.app.showAlertDialogNeutral("Trailhead", "Sorry, we could not find your location. Please try again.");
				break;
		}
		super.onPostExecute(r);
	}

	@Override
	public AbstractAsyncTask clone()
	{
		return new GetAddressFromString().setTaskListener(listener);
	}
}
