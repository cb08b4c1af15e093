/*
 * Validates a set of text input fields inside a root view and reports each submit click to an
 * OnFormSubmit listener. The constructor wires a click listener to the submit view and registers a
 * text watcher through ViewUtils. Fields given to addField are checked in the order they were
 * added. The first field that fails gets its error shown and is remembered as lastInvalidField.
 * After the first submit click, every text change re-runs validation without moving focus. destroy
 * removes this wiring and drops the root view.
 */
package com.alverio.core.controller;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.alverio.core.util.ValidationUtils;
import com.alverio.core.util.ViewUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class FormController
{	
	private HashMap<View, TextInputField> fieldsByView;
	private OnFormSubmit listener;
	/**
	 * Insertion order sets the validation order, and so which error shows first.
	 */
	private List<TextInputField> fields;
	
	private View.OnFocusChangeListener focusListener;
	private View.OnClickListener submitClickListener;
	private View rootView;
	private TextWatcher textChangeListener;
	/**
	 * Stays false until the first submit click, so typing before any submit attempt shows no
	 * errors; reset sets it back to false.
	 */
	private Boolean submitClicked = false;
	private int submitId;
	/**
	 * The first failing field from the most recent failing validation; a later validation that
	 * passes does not clear it.
	 */
	private TextInputField lastInvalidField;
	
	/**
	 * The listeners are registered at once, but validate reads the fields list at click time, so
	 * fields added after construction are still checked.
	 */
	public FormController(View root, int submitId, final OnFormSubmit listener)
	{
		rootView = root;
		this.submitId = submitId;
		fields = new LinkedList<TextInputField>();
		fieldsByView = new HashMap<View, FormController.TextInputField>();
		
		this.listener = listener;
		submitClickListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Set before validating so that later edits re-validate as the user types.
				submitClicked = true;
				if (validate(true))
				{
					listener.onValidSubmit();
				}
				else
				{
					// validate(true) has just stored the failing field here, so its id names the
					// field that stopped validation.
					listener.onInvalidSubmit(lastInvalidField != null ? lastInvalidField.id : null);
				}
			}
		};
		ViewUtils.setViewOnClickListener(rootView, submitId, submitClickListener);

		textChangeListener = new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count){}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after){}

			@Override
			public void afterTextChanged(Editable s)
			{
				if(submitClicked)
				{
					// Passing false re-validates on each edit without pulling focus away from the
					// field being typed in.
					validate(false);
				}
			}
		};
		// destroy calls the same method with this watcher and true.
		ViewUtils.setOnTextChangeListenerForAll(rootView, textChangeListener, false);
	}

	/**
	 * Adding the same instance twice does nothing, because TextInputField keeps identity equality.
	 * init must run before getField, since getField looks the view up under the stored root.
	 */
	public void addField(TextInputField field)
	{
		if (fields.contains(field) == false)
		{
			// init the field
			field.init(rootView);
			fieldsByView.put(field.getField(), field);
			fields.add(field);
		}
	}
	
	/**
	 * Stops at the first invalid field. Example: for fields A, B, C where only B fails, A's error
	 * is removed, B's is set, C is left as it was, and the result is false.
	 */
	private boolean validate(boolean forceFocus)
	{
		for (int i = 0; i < fields.size(); i++)
		{
			TextInputField field = fields.get(i);
			if (field.isValid())
			{
				removeFieldError(field.id);
			}
			else
			{
				lastInvalidField = field;
				setFieldError(field.id, field.errorMsg);
				if(forceFocus)
				{
					ViewUtils.requestViewFocus(rootView, lastInvalidField.id);
				}
				return false;
			}
		}
		// made it through everything, so return true
		return true;
	}

	/**
	 * The error is cleared while rootView is still set, because every ViewUtils call here needs
	 * it; the root is dropped last.
	 */
	public void destroy()
	{
		removeLastError();
		for (int i = 0; i < fields.size(); i++)
		{
			TextInputField field = fields.get(i);
			field.destroy();
		}
		ViewUtils.setViewOnClickListener(rootView, submitId, null);
		ViewUtils.setOnTextChangeListenerForAll(rootView, textChangeListener, true);
		rootView = null;
	}

	/**
	 * Hides the error but keeps the field remembered, so showLastError can show it again.
	 */
	public boolean removeLastError()
	{
		if (lastInvalidField != null)
		{
			removeFieldError(lastInvalidField.id);
			return true;
		}
		return false;
	}
	
	public boolean showLastError()
	{
		if(lastInvalidField != null)
		{
			setFieldError(lastInvalidField.id, lastInvalidField.errorMsg);
			ViewUtils.requestViewFocus(rootView, lastInvalidField.id);
			return true;
		}
		return false;
	}
	
	/**
	 * Focuses the first field, in list order, whose text is empty; returns false when every field
	 * has text.
	 */
	public boolean focusNextUneditedField()
	{
		for(int i = 0; i < fields.size(); i++)
		{
			TextInputField field = fields.get(i);
			if(field.isEmpty())
			{
				ViewUtils.requestViewFocus(rootView, field.id);
				return true;
			}
		}
		
		return false;
	}
	
	public void reset()
	{
		for (int i = 0; i < fields.size(); i++)
		{
			TextInputField field = fields.get(i);
			field.reset();
		}
		// Turns off live re-validation until the next submit click.
		submitClicked = false;
		removeLastError();
	}
	
	private void setFieldError(int viewId, String msg)
	{
		ViewUtils.setEditTextFieldError(rootView, viewId, msg);
	}
	
	private void removeFieldError(int viewId)
	{
		ViewUtils.removeEditTextFieldError(rootView, viewId);
	}
	
	public interface OnFormSubmit
	{
		public void onValidSubmit();
		public void onInvalidSubmit(int invalidFieldId);
	}

	public static class FormException extends Exception
	{
		private static final long serialVersionUID = 1L;

		public FormException(String msg)
		{
			super(msg);
		}
	}
	
	// describes what the input in a field should adhere to
	public static class TextInputField
	{
		/**
		 * Extra arguments read by isValid for some types; the three-argument constructor leaves
		 * this null, so types that read params[0] need the varargs constructor.
		 */
		public Object[] params;
		public int id;
		/**
		 * Expected to be one of the TYPE_ constants; any other value passes validation.
		 */
		public int errorType;
		public String errorMsg;
		private View rootView;
		
		public TextInputField(int id, String errorMsg, int errorType, Object...params)
		{
			this.params = params;
			this.id = id;
			this.errorType = errorType;
			this.errorMsg = errorMsg;
		}
		
		public TextInputField(int id, String errorMsg, int errorType)
		{
			this.id = id;
			this.errorType = errorType;
			this.errorMsg = errorMsg;
		}
		
		public void init(View rootView)
		{
			this.rootView = rootView;
		}
		
		/**
		 * Reads the field's current text by id and applies the rule for errorType. Example:
		 * TYPE_LENGTH_GREATER_THAN with params (8, true) parses "8" and "true" from their string
		 * forms.
		 */
		public boolean isValid()
		{
			String value = getStringValue(id);
			boolean valid = false;
			switch(errorType)
			{
				case TYPE_IS_NOT_EMPTY:
				{
					valid = !ValidationUtils.stringIsEmpty(value);
					break;
				}
				case TYPE_IS_PHONE:
				{
					valid = ValidationUtils.stringIsPhone(value);
					break;
				}
				case TYPE_IS_EMAIL:
				{
					valid = ValidationUtils.stringIsEmail(value);
					break;
				}
				case TYPE_MATCHES_REGEX:
				{
					// regex in params[0]
					valid = ValidationUtils.stringMatchesExpression(value, params[0].toString());
					break;
				}
				case TYPE_VALUE_MATCHES_VALUE:
				{
					// id of the other field in params[0]
					String valueTwo = getStringValue(Integer.parseInt(params[0].toString()));
					valid = ValidationUtils.stringMatchesString(value, valueTwo);
					break;
				}
				case TYPE_LENGTH_GREATER_THAN:
				{
					// length in params[0], boolean flag in params[1]
					valid = ValidationUtils.stringLengthGreaterThan(value, 
							Integer.parseInt(params[0].toString()), 
							Boolean.parseBoolean(params[1].toString()));
					break;
				}
				// Unknown types count as valid.
				default:
				{
					valid = true;
					break;
				}
			}
			return valid;
		}
		
		private String getStringValue(int viewId)
		{
			return ViewUtils.getEditTextFieldValue(rootView, viewId);
		}
		
		public boolean isEmpty()
		{
			return ValidationUtils.stringIsEmpty(getStringValue(id));
		}
		
		public View getField()
		{
			return rootView.findViewById(id);
		}
		
		public void reset()
		{
			ViewUtils.resetEditTextField(rootView, id);
		}
		
		/**
		 * Clears the view's focus listener before the root is dropped, because getField needs
		 * rootView.
		 */
		public void destroy()
		{
			getField().setOnFocusChangeListener(null);
			rootView = null;
		}
		
		public static final int TYPE_IS_NOT_EMPTY = 1;
		public static final int TYPE_IS_PHONE = 2;
		public static final int TYPE_IS_EMAIL = 3;
		public static final int TYPE_MATCHES_REGEX = 4;
		public static final int TYPE_VALUE_MATCHES_VALUE = 5;
		public static final int TYPE_LENGTH_GREATER_THAN = 6;
	}
}
