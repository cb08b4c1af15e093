/*
 * Collects a customer's registration details, validates them with FormController and submits them
 * through RegisterCustomerTask, then animates from the form to a thanks panel when the task
 * completes. The form is built in onCreateView, while the task and the account button's listener
 * are built in onCreate. That listener is bound on each resume and cleared on destroy. Selecting
 * the page shows the form's last error or focuses its next unedited field, and deselecting the
 * page removes that error.
 */
package com.alverio.kathmandu.fragment.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alverio.core.controller.FormController;
import com.alverio.core.fragment.AbstractFragment;
import com.alverio.core.interfaces.BasicAsyncTaskListener;
import com.alverio.core.util.AnimUtils;
import com.alverio.core.util.TaskUtils;
import com.alverio.core.util.ViewUtils;
import com.alverio.kathmandu.KMDApplication;
import com.alverio.kathmandu.tasks.data.RegisterCustomerTask;

import nz.co.quavazo.R;

public class AccountRegisterFrag extends AbstractFragment
{
	private FormController	registerForm;
	private RegisterCustomerTask registerTask;
	private View.OnClickListener accountClickListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.screen_register, container, false);
		
		// Only a valid submit starts any work; onInvalidSubmit does nothing in this class.
		registerForm = new FormController(view, R.id.submit, new FormController.OnFormSubmit()
		{
			public void onValidSubmit()
			{
				doRegisterTask();
			}

			public void onInvalidSubmit(int lastInvalidFieldId)
			{
			}
		});
		
		// Several rules share a view id, for example three for the password, so each field gets
		// separate checks and each check carries its own message.
		registerForm.addField(new FormController.TextInputField(R.id.first_name, "Please enter your first name.", FormController.TextInputField.TYPE_IS_NOT_EMPTY));
		registerForm.addField(new FormController.TextInputField(R.id.last_name, "Please enter your last name.", FormController.TextInputField.TYPE_IS_NOT_EMPTY));
		registerForm.addField(new FormController.TextInputField(R.id.telephone, "Please enter a valid phone number.", FormController.TextInputField.TYPE_IS_PHONE));
		registerForm.addField(new FormController.TextInputField(R.id.email, "Please enter your email address.", FormController.TextInputField.TYPE_IS_NOT_EMPTY));
		registerForm.addField(new FormController.TextInputField(R.id.email, "Please enter a valid email address.", FormController.TextInputField.TYPE_IS_EMAIL));
		registerForm.addField(new FormController.TextInputField(R.id.confirm_email,"Please enter your confirmation email address.", FormController.TextInputField.TYPE_IS_NOT_EMPTY));
		// The extra Integer is the id of the field whose value the confirmation must equal.
		registerForm.addField(new FormController.TextInputField(R.id.confirm_email,"Your confirmation email does not match your email.", FormController.TextInputField.TYPE_VALUE_MATCHES_VALUE, Integer.valueOf(R.id.email)));
		registerForm.addField(new FormController.TextInputField(R.id.password, "Please enter your password.", FormController.TextInputField.TYPE_IS_NOT_EMPTY));
		registerForm.addField(new FormController.TextInputField(R.id.password, "Your password must be at least six characters long.", FormController.TextInputField.TYPE_LENGTH_GREATER_THAN, Integer.valueOf(6), Boolean.valueOf(true)));
		// Accepts one or more ASCII letters or digits from start to end: "abc123" passes, while
		// "abc 123" or a word with an accented letter fails.
		registerForm.addField(new FormController.TextInputField(R.id.password, "Your password must only container alpha numeric characters and no spaces", FormController.TextInputField.TYPE_MATCHES_REGEX, "^[a-zA-Z0-9]+$"));
		registerForm.addField(new FormController.TextInputField(R.id.confirm_password,"Please enter your confirmation password.", FormController.TextInputField.TYPE_IS_NOT_EMPTY));
		registerForm.addField(new FormController.TextInputField(R.id.confirm_password,"Your confirmation password does not match.", FormController.TextInputField.TYPE_VALUE_MATCHES_VALUE, Integer.valueOf(R.id.password)));
		return view;
	}

	@Override
	public void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		registerTask = new RegisterCustomerTask();
		registerTask.setTaskListener(new BasicAsyncTaskListener() {
			@Override
			public void onComplete(Object result)
			{
				showThanks();
			}

			@Override
			public void onCancelled() { }
		});
		
		accountClickListener = new View.OnClickListener() {
			@Override public void onClick(View v) {
				// Tapping the account view hands control to the main activity's login state
				// handling.
				KMDApplication.app.getMainActivity().onLoginStateChange();
			}
		};
	}
	
	@Override
	public void onResume()
	{
		ViewUtils.setViewOnClickListener(getView(), R.id.account, accountClickListener);
		super.onResume();
	}
	
	@Override
	public void onPause()
	{
		// Leaving the page cancels any registration in flight; the listener's onCancelled does
		// nothing, so no message follows.
		registerTask.cancel(true);
		super.onPause();
	}
	
	@Override
	public void onPageSelectedAndResumed()
	{
		super.onPageSelectedAndResumed();
		// registerForm is set only once onCreateView has run; when showLastError returns false,
		// focus moves to the next field not yet edited.
		if (registerForm != null
				&& registerForm.showLastError() == false)
		{
			registerForm.focusNextUneditedField();
		}
	}
	
	@Override
	public void onPageDeselect()
	{
		super.onPageDeselect();
		if (registerForm != null)
		{
			registerForm.removeLastError();
		}
	}
	
	@Override
	public void onDestroy()
	{
		ViewUtils.setViewOnClickListener(getView(), R.id.account, null);
		registerForm.destroy();
		super.onDestroy();
	}
	
	private void showThanks()
	{
		AnimUtils.transitionViews(
			getView().findViewById(R.id.register_container), 
			getView().findViewById(R.id.thanks_container), 
			false
		);
	}
	
	private void doRegisterTask()
	{
		// The field is replaced with whatever TaskUtils.execute returns, so a later cancel in
		// onPause targets that task.
		if (registerTask != null)
		{
			registerTask = (RegisterCustomerTask) TaskUtils.execute(registerTask, 
				getStringValue(R.id.email),
				getStringValue(R.id.password),
				getStringValue(R.id.first_name),
				getStringValue(R.id.last_name),
				getStringValue(R.id.telephone)
			);
		}
	}
	
	private String getStringValue(int viewId)
	{
		// Reads the text of the EditText with that id under this fragment's root view, so it works
		// only while that view exists.
		return ViewUtils.getEditTextFieldValue(getView(), viewId);
	}
}
