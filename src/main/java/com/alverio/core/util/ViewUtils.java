package com.alverio.core.util;

import android.content.res.Resources;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;

public class ViewUtils {
	
	// retrieves EditText field value
	public static String getEditTextFieldValue(View view, int fieldId)
	{
		// A null view gives null, while a missing field gives an empty string, so callers can tell
		// the two cases apart.
		String textValue = null;
		
		if(view != null)
		{
			EditText editText = (EditText) view.findViewById(fieldId);
			if(editText != null)
			{
				textValue = editText.getText().toString();
			}else{
				textValue = "";
			}
		}
		return textValue;
	}
	
	// sets EditText field error and returns the field
	public static EditText setEditTextFieldError(View view, int fieldId, String error)
	{
		EditText editText = null;
		
		if (view != null)
		{
			editText = (EditText) view.findViewById(fieldId);
			if (editText != null)
			{
				Log.v("KMD", "setEditTextFieldError: " + error);
				editText.setError(error);
			}
		}
		
		return editText;
	}
	
	// remove EditText field error
	public static void removeEditTextFieldError(View view, int fieldId)
	{
		if (view != null)
		{
			EditText editText = (EditText) view.findViewById(fieldId);
			if (editText != null)
			{
				editText.setError(null);
			}
		}
	}
	
	// requests focus to a view
	public static void requestViewFocus(View view, int fieldId)
	{
		if (view != null)
		{
			View v = view.findViewById(fieldId);
			if (v != null)
			{
				v.requestFocus();
			}
		}
	}
	
	// converts dp value to pixels
	public static float convertDpToPixels(float dp){
	    // These are the system metrics, not the ones from the activity, so a resource density
	    // override is ignored.
	    DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
	    // 160 dpi is the baseline density, so at 480 dpi, 10 dp becomes 30 px.
	    float px = dp * (metrics.densityDpi / 160f);
	    return px;
	}

	// converts pixel value to dp
	public static float convertPixelsToDp(float px)
	{
	    DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
	    float dp = px / (metrics.densityDpi / 160f);
	    return dp;
	}
	
	// sets onClickListener to a view
	public static void setViewOnClickListener(View view, int fieldId, View.OnClickListener listener)
	{
		if (view != null)
		{
			View v = view.findViewById(fieldId);
			if (v != null)
			{
				v.setOnClickListener(listener);
			}
		}
	}
	
	// sets TextChangedListener for all EditText fields
	public static void setOnTextChangeListenerForAll(View view, TextWatcher listener, Boolean remove)
	{
		if (view != null)
		{
			// Only focusable views are returned, so a disabled or non-focusable EditText is
			// skipped.
			ArrayList<View> views = view.getFocusables(View.FOCUS_DOWN);
			for(View v : views)
			{
				if(v instanceof EditText){
					// Passing true removes the watcher, and a null remove throws on unboxing.
					if(!remove){
						((EditText) v).addTextChangedListener(listener);
					}else{
						((EditText) v).removeTextChangedListener(listener);
					}
				}
			}
		}
	}
	
	// reset Edit text field
	public static void resetEditTextField(View view, int fieldId)
	{
		if(view != null)
		{
			EditText et = (EditText) view.findViewById(fieldId);
			if(et != null)
			{
				Log.v("KMD", "resetEditTextField: " + et.getError());
				et.setText(null);
				et.setError(null);
			}
		}
	}
}
