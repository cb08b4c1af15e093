/*
 * Looks up a country code for a Location passed as the first parameter, using the map service's
 * latitude/longitude lookup, and keeps the code as the result. A null code yields
 * NO_LOCATION_FOUND with a null result; the completion switch takes no action of its own and
 * leaves the outcome to the base class.
 */
package com.alverio.kathmandu.tasks.data;

import android.location.Location;

import com.alverio.core.task.AbstractAsyncTask;
import com.alverio.kathmandu.data.service.GoogleMapService;
import com.alverio.kathmandu.tasks.BaseKMDTask;

public class GetAddressFromLocation extends BaseKMDTask<Object, Void, Void>
{
	public static final int NO_LOCATION_FOUND = 4;

	public GetAddressFromLocation()
	{
		super(null);
	}

	@Override
	protected Void doInBackground(Object... params)
	{
		// params[0] must be a Location; a missing or wrongly typed argument throws here, outside
		// the try.
		Location location = (Location) params[0];
		try
		{
			String country_code = GoogleMapService.getInstance().getCountryByLatlng(location.getLatitude(), location.getLongitude());

			if (country_code != null)
			{
				type = TYPE_RESULT;
				result = country_code;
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
			case TYPE_RESULT:
				break;

			case TYPE_EXCEPTION:
				break;

		}
		super.onPostExecute(r);
	}

	@Override
	public AbstractAsyncTask clone()
	{
		return new GetAddressFromLocation().setTaskListener(listener);
	}
}
