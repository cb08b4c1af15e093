/*
 * Fetches the first CMS resource in the background and hands its url and name to the app's
 * background-image helper, keeping the helper's return value as the result.
 */
package com.alverio.kathmandu.tasks.data;

import com.alverio.core.task.AbstractAsyncTask;
import com.alverio.kathmandu.KMDApplication;
import com.alverio.kathmandu.data.entities.CmsResourceResult;
import com.alverio.kathmandu.data.service.CMSService;

public class BackgroundImageTask extends AbstractAsyncTask<Object, Void, Void>
{
	public BackgroundImageTask()
	{
		super("Trailhead", null);
	}

	@Override
	protected Void doInBackground(Object... params)
	{
		try
		{
			// An empty list makes get(0) throw, which the catch below records as TYPE_EXCEPTION; a
			// null first entry leaves type and result untouched.
			CmsResourceResult res = CMSService.getInstance().getResource().get(0);
			if (res != null)
			{
				type = TYPE_RESULT;
				result = KMDApplication.app.bgImageHelper.process(res.url, res.name);
			}
		}
		catch (Exception e)
		{
			type = TYPE_EXCEPTION;
			result = e;
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public AbstractAsyncTask clone()
	{
		return new BackgroundImageTask().setTaskListener(listener);
	}
}
