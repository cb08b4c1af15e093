/*
 * Requests a password reset for the first parameter's string value. A non-null service reply is
 * marked successful, while a not-found reply is converted into an ordinary result whose success
 * flag is false. Other exceptions stay as TYPE_EXCEPTION.
 */
package com.alverio.kathmandu.tasks.data;

import com.alverio.core.exception.NotFoundException;
import com.alverio.core.task.AbstractAsyncTask;
import com.alverio.kathmandu.data.entities.CustomerResetPasswordResult;
import com.alverio.kathmandu.data.service.CustomerService;
import com.alverio.kathmandu.tasks.BaseKMDTask;

public class ResetPasswordTask extends BaseKMDTask<Object, Void, Void>
{
	public static final int TYPE_NOT_FOUND = 404;

	public ResetPasswordTask()
	{
		super("Submitting...");
	}

	@Override
	protected Void doInBackground(Object... params)
	{
		try
		{
			type = TYPE_RESULT;
			result = CustomerService.getInstance().resetPassword(params[0].toString());
		}
		catch (NotFoundException e)
		{
			type = TYPE_NOT_FOUND;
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
				CustomerResetPasswordResult res = (CustomerResetPasswordResult) result;
				// A null reply stays null, so TYPE_RESULT can arrive with a null result.
				if (res != null)
					res.success = true;
				break;

			case TYPE_NOT_FOUND:
				// Unknown account: report a normal result marked unsuccessful
				type = TYPE_RESULT;
				CustomerResetPasswordResult notFoundResult = new CustomerResetPasswordResult();
				notFoundResult.success = false;
				result = notFoundResult;
				break;

			case TYPE_EXCEPTION:
				break;
		}
		super.onPostExecute(voidResult);
	}

	@Override
	public AbstractAsyncTask clone()
	{
		return new ResetPasswordTask().setTaskListener(listener);
	}
}
