/*
 * Runs a login screen that switches among four panels in one layout: the login form, the
 * forgot-password form, a reset-success panel and a reset-failure panel. currentViewId records
 * which panel is shown, and each show method animates from that panel to its target before
 * updating it. onCreate builds both tasks and all click listeners before any view exists;
 * onCreateView then builds the two forms, whose valid submits start the tasks. Task results drive
 * the panels: a reset result picks the success or failure panel, and a login result clears the
 * login form. Listeners are attached on resume and detached on destroy, and a back press returns
 * to the login panel from any other panel.
 */
package com.alverio.kathmandu.fragment.login;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.alverio.core.application.AbstractApplication;
import com.alverio.core.controller.FormController;
import com.alverio.core.controller.FormController.OnFormSubmit;
import com.alverio.core.controller.FormController.TextInputField;
import com.alverio.core.fragment.AbstractFragment;
import com.alverio.core.interfaces.BasicAsyncTaskListener;
import com.alverio.core.interfaces.IBackPressed;
import com.alverio.core.util.AnimUtils;
import com.alverio.core.util.TaskUtils;
import com.alverio.core.util.ViewUtils;
import com.alverio.kathmandu.KMDApplication;
import com.alverio.kathmandu.data.entities.CustomerResetPasswordResult;
import com.alverio.kathmandu.tasks.data.LoginTask;
import com.alverio.kathmandu.tasks.data.ResetPasswordTask;

import nz.co.quavazo.R;

public class LoginFrag extends AbstractFragment implements IBackPressed {

	/**
	 * Created in onCreate, then replaced by whatever TaskUtils.execute returns on each valid
	 * submit, so later cancel calls act on the instance most recently stored here.
	 */
	private LoginTask loginTask;
	private ResetPasswordTask passTask;
	/**
	 * Layout id of the panel now shown; set to the login panel in onCreate, so the first
	 * onPageSelect focuses the login field.
	 */
	private Integer currentViewId;
	
	/**
	 * Built in onCreateView but read by the task listeners made in onCreate, so those listeners
	 * rely on the view having been created before a task completes.
	 */
	private FormController loginForm;
	private FormController resetPassForm;

	private OnClickListener forgotPassClickListener;
	private OnClickListener registerClickListener;
	private OnClickListener backClickListener;
	private OnClickListener callSupportAUClickListener;
	private OnClickListener callSupportNZClickListener;
	private OnClickListener callSupportUKClickListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.screen_login, container, false);
		
		// The background bitmap comes from the shared data store; when it is null the layout's own
		// image is left in place.
		Bitmap background = KMDApplication.app.dataStore.backgroundImage;
		if(background!=null)
		{
			ImageView backgroundView = (ImageView) view.findViewById(R.id.background);
			Log.v("KMD", "Using background image in Login");
			backgroundView.setImageBitmap(background);
		}
		else
		{
			Log.v("KMD", "NOT using background image in Login");
		}
		
		// set up forms - each calls a listener on submit, which starts
		// the webservice task.
		loginForm = new FormController(view.findViewById(R.id.layout_login), R.id.login_submit,
				new OnFormSubmit()
				{
					@Override
					public void onValidSubmit() 
					{
						// Sends login, password and the application's device ID, in that order,
						// and stores the returned task back into the field.
						loginTask = (LoginTask) TaskUtils.execute(
								loginTask, 
								getStringValue(R.id.login_login), 
								getStringValue(R.id.login_password), 
								KMDApplication.app.getDeviceID()
								);
					}

					@Override
					public void onInvalidSubmit(int viewId) {
						
					}
				}
			);
		// Both fields use the not-empty rule, each with its own message text.
		loginForm.addField(new TextInputField(R.id.login_login, "Please enter your login.", TextInputField.TYPE_IS_NOT_EMPTY));
		loginForm.addField(new TextInputField(R.id.login_password, "Please enter your password.", TextInputField.TYPE_IS_NOT_EMPTY));
		
		resetPassForm = new FormController(view.findViewById(R.id.layout_forgotpassword), R.id.forgotpass_submit,
			new OnFormSubmit()
			{
				@Override
				public void onValidSubmit() 
				{
					// Only the login entered on the forgot-password panel is sent.
					passTask = (ResetPasswordTask) TaskUtils.execute(passTask, getStringValue(R.id.forgotpass_login));
				}
	
				@Override
				public void onInvalidSubmit(int viewId) 
				{
					
				}
			}
		);
		resetPassForm.addField(new TextInputField(R.id.forgotpass_login, "Please enter your login.", TextInputField.TYPE_IS_NOT_EMPTY));	
		return view;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Set before onCreateView, so the navigation methods always have a source panel to animate
		// from.
		currentViewId = R.id.layout_login;
		
		// create LOGIN task
		loginTask = new LoginTask();
		loginTask.setTaskListener(new BasicAsyncTaskListener(){
			@Override
			public void onComplete(Object result) {
				// The result is not inspected here; any completed login clears the form.
				loginForm.reset();
			}

			@Override
			public void onCancelled() {
					
			}
		});
		
		// create PASSWORD RESET task
		passTask = new ResetPasswordTask();
		passTask.setTaskListener(new BasicAsyncTaskListener(){
			@Override
			public void onComplete(Object result) {
				// A successful reset clears the form and shows the success panel, while a failure
				// keeps the entered login and shows the failure panel.
				CustomerResetPasswordResult res = (CustomerResetPasswordResult)result;
				if(res.success)
				{
					resetPassForm.reset();
					showPassSuccess();
				}
				else
				{
					showPassFail();
				}
			}

			@Override
			public void onCancelled() {
					
			}
		});
		
		// Built once here and only attached in addListeners, since no view exists yet during
		// onCreate.
		forgotPassClickListener = new OnClickListener(){
			@Override
			public void onClick(View v) {
				showForgotPass();
			}};
		registerClickListener = new OnClickListener(){
			@Override
			public void onClick(View v) {
				KMDApplication.app.getMainActivity().requestRegisterPage();
			}};
		backClickListener = new OnClickListener(){
			@Override
			public void onClick(View v) {
				showLogin();
			}};
		callSupportAUClickListener = new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Each support button passes its fixed number string unchanged to callNumber.
				AbstractApplication.app.callNumber("1800 555 010");
			}};
		callSupportNZClickListener = new OnClickListener(){
			@Override
			public void onClick(View v) {
				AbstractApplication.app.callNumber("0800 555 010");
			}};
		callSupportUKClickListener = new OnClickListener(){
			@Override
			public void onClick(View v) {
				AbstractApplication.app.callNumber("0800 555 0100");
			}};
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Listeners are attached on every resume, after onCreateView, because addListeners looks
		// the buttons up through getView().
		addListeners();
	}
	@Override
	public void onPageSelect(){
		super.onPageSelect();
		// Focus and the form's last error are restored only for the two form panels; the result
		// panels need neither.
		if(currentViewId!=null)
		{
			if(currentViewId==R.id.layout_login)
			{
				// manually set focus on the login
				ViewUtils.requestViewFocus(getView(), R.id.login_login);
				loginForm.showLastError();
			}
			if(currentViewId==R.id.layout_forgotpassword)
			{
				ViewUtils.requestViewFocus(getView(), R.id.forgotpass_login);
				resetPassForm.showLastError();
			}
		}
	}
	@Override
	public void onPageDeselect(){
		super.onPageDeselect();
		if(currentViewId!=null)
		{
			// Hides the error of whichever form is showing, matching what onPageSelect shows
			// again.
			if(currentViewId==R.id.layout_login)
				loginForm.removeLastError();
			if(currentViewId==R.id.layout_forgotpassword)
				resetPassForm.removeLastError();
		}
	}
	@Override
	public void onPause() {
		// Only the login request is cancelled on pause.
		loginTask.cancel(true);
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		loginTask.cancel(true);
		passTask.cancel(true);
		// Listeners are cleared before the forms are destroyed, while getView() is still used to
		// find the buttons.
		removeListeners();
		loginForm.destroy();
		resetPassForm.destroy();
		super.onDestroy();
	}

	private void addListeners()
	{
		ViewUtils.setViewOnClickListener(getView(), R.id.login_forgotpass, forgotPassClickListener);
		ViewUtils.setViewOnClickListener(getView(), R.id.not_registered, registerClickListener);
		ViewUtils.setViewOnClickListener(getView(), R.id.forgotpass_back, backClickListener);
		ViewUtils.setViewOnClickListener(getView(), R.id.call_kathmandu_au, callSupportAUClickListener);
		ViewUtils.setViewOnClickListener(getView(), R.id.call_kathmandu_nz, callSupportNZClickListener);
		ViewUtils.setViewOnClickListener(getView(), R.id.call_kathmandu_uk, callSupportUKClickListener);
		// The success panel's back button reuses backClickListener, so both back buttons lead to
		// the login panel.
		ViewUtils.setViewOnClickListener(getView(), R.id.reset_success_back, backClickListener);
	}
	private void removeListeners()
	{
		ViewUtils.setViewOnClickListener(getView(), R.id.login_forgotpass, null);
		ViewUtils.setViewOnClickListener(getView(), R.id.not_registered, null);
		ViewUtils.setViewOnClickListener(getView(), R.id.forgotpass_back, null);
		ViewUtils.setViewOnClickListener(getView(), R.id.call_kathmandu_au, null);
		ViewUtils.setViewOnClickListener(getView(), R.id.call_kathmandu_nz, null);
		ViewUtils.setViewOnClickListener(getView(), R.id.call_kathmandu_uk, null);
		ViewUtils.setViewOnClickListener(getView(), R.id.reset_success_back, null);
	}
	
	private String getStringValue(int viewId) {
		// Reads the text of the EditText with the given id from this fragment's root view.
		return ViewUtils.getEditTextFieldValue(getView(),viewId);
	}
	
    public void showLogin() 
    {
    	// find what view an animation to!
    	if(currentViewId != R.id.layout_login)
    	{
        	// Animates out of the current panel; true is passed here and false in the other show
        	// methods.
        	AnimUtils.transitionViews(getView().findViewById(currentViewId), getView().findViewById(R.id.layout_login), true);
        	currentViewId = R.id.layout_login;
    	}
    }
    public void showForgotPass()
    {
    	// find what view an animation to!
    	if(currentViewId != R.id.layout_forgotpassword)
    	{
        	AnimUtils.transitionViews(getView().findViewById(currentViewId), getView().findViewById(R.id.layout_forgotpassword), false);
        	currentViewId = R.id.layout_forgotpassword;
        	
        	// clear the username
        	EditText login = (EditText)getView().findViewById(R.id.forgotpass_login);
        	// The login field is emptied each time the forgot-password panel is entered, so an
        	// earlier entry is not reused.
        	if(login!=null)
        		login.setText("");
    	}
    }
    public void showPassFail()
    {
    	// find what view an animation to!
    	if(currentViewId != R.id.layout_reset_fail)
    	{
        	AnimUtils.transitionViews(getView().findViewById(currentViewId), getView().findViewById(R.id.layout_reset_fail), false);
        	currentViewId = R.id.layout_reset_fail;
        	
        	// hide the other countries' support numbers if the user's country is known
        	String country_code = KMDApplication.app.dataStore.getUserCountryCode();
        	// With an unknown or unlisted country, the support numbers are left as they are (all three
        	// on a new view); a known country shows its own number again.
        	if(country_code!=null)
        	{
        		// For example, a code of "NZ" shows the NZ button and hides the AU and UK buttons;
        		// "UK" and "GB" both select the UK button.
        		if("AU".equals(country_code))
        		{
                	getView().findViewById(R.id.call_kathmandu_au).setVisibility(View.VISIBLE);
                	getView().findViewById(R.id.call_kathmandu_nz).setVisibility(View.GONE);
                	getView().findViewById(R.id.call_kathmandu_uk).setVisibility(View.GONE);
        		}
        		else if("NZ".equals(country_code))
        		{
                	getView().findViewById(R.id.call_kathmandu_nz).setVisibility(View.VISIBLE);
        			getView().findViewById(R.id.call_kathmandu_au).setVisibility(View.GONE);
                	getView().findViewById(R.id.call_kathmandu_uk).setVisibility(View.GONE);
        		}
        		else if("UK".equals(country_code) || "GB".equals(country_code))
        		{
                	getView().findViewById(R.id.call_kathmandu_uk).setVisibility(View.VISIBLE);
        			getView().findViewById(R.id.call_kathmandu_nz).setVisibility(View.GONE);
                	getView().findViewById(R.id.call_kathmandu_au).setVisibility(View.GONE);
        		}
        	}
    	}
    }
    public void showPassSuccess()
    {
    	// find what view an animation to!
    	if(currentViewId != R.id.layout_reset_success)
    	{
        	// The form was already reset in the task listener before this panel is shown.
        	AnimUtils.transitionViews(getView().findViewById(currentViewId), getView().findViewById(R.id.layout_reset_success), false);
        	currentViewId = R.id.layout_reset_success;
    	}
    }
    
    @Override
	public Boolean onBackPressed()
	{
    	// Stays false on the login panel or when no panel is recorded; true once showLogin has
    	// been called.
    	boolean handled = false;
    	
    	if(currentViewId!=null)
		{
	    	if(currentViewId!=R.id.layout_login)
	    	{
	    		// show LOGIN view
	    		showLogin();
	    		handled = true;
	    	}
		}
    	return handled;
	}

}
