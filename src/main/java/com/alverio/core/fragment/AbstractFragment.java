/*
 * Base support fragment that gives each instance a random UUID, forwards its lifecycle callbacks
 * to an optional listener, and tracks whether its page is selected. onPageSelectedAndResumed fires
 * once both onPageSelect and onResume have happened, in either order: whichever comes second
 * triggers it. onPause clears the selection. On detach it clears the support Fragment's private
 * child fragment manager field through reflection, looked up once when the class loads.
 */
package com.alverio.core.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.util.UUID;

public abstract class AbstractFragment extends Fragment
{
	/**
	 * A fresh random value per instance; equals(AbstractFragment) compares only this.
	 */
	public UUID ID;
	
	/**
	 * Null when the lookup failed, in which case removeChildFragmentManager does nothing.
	 */
	private static final Field sChildFragmentManagerField;
	
	/**
	 * While this is false, logLifecycleEvent writes nothing.
	 */
	public static final Boolean LIFECYCLE_LOGGING_ENABLED = false;
	
	static 
	{
	    Field f = null;
	    try
	    {
	        // Reaches the support Fragment's private member by name, which is why setAccessible is
	        // needed.
	        f = Fragment.class.getDeclaredField("mChildFragmentManager");
	        f.setAccessible(true);
	    }
	    catch (NoSuchFieldException e) 
	    {
	    	Log.e("AbstractFragment", "Error getting mChildFragmentManager field", e);
	    }
	    sChildFragmentManagerField = f;
	}
	
	public AbstractFragment()
	{
		ID = UUID.randomUUID();
	}
	
	/**
	 * Because this overload takes an AbstractFragment, it is chosen only when the argument's
	 * static type is AbstractFragment; Object.equals is otherwise unchanged.
	 */
	public boolean equals(AbstractFragment frag)
	{
		return ID.equals(frag.ID);
	}
	
	private boolean isPageSelected;
	
	private FragmentLifecycleListener listener;
	
	public void setFragmentLifecycleListener(FragmentLifecycleListener listener)
	{
		this.listener = listener;
	}
	
	public void onPageSelect()
	{
		isPageSelected = true;
		logLifecycleEvent("onPageSelect");
		
		// If the fragment is not resumed yet, onResume fires the combined callback later.
		if (isResumed())
		{
			onPageSelectedAndResumed();
		}
	}
	
	public void onPageDeselect()
	{
		isPageSelected = false;
		logLifecycleEvent("onPageDeselect");
	}
	
	public final boolean isPageSelected()
	{
		return isPageSelected;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		logLifecycleEvent("onResume");
		
		// The listener gets either onPageSelectedAndResumed or onResume for a resume, never both.
		if (isPageSelected())
		{
			onPageSelectedAndResumed();
		}
		else if (listener != null)
		{
			listener.onResume(this);
		}
	}
	
	public void onPageSelectedAndResumed()
	{
		logLifecycleEvent("onPageSelectedAndResumed");
		
		if (listener != null)
		{
			listener.onPageSelectedAndResumed(this);
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		logLifecycleEvent("onPause");
		// After a pause, the page has to be selected again before the combined callback can fire
		// on the next resume.
		isPageSelected = false;
		
		if (listener != null)
		{
			listener.onPause(this);
		}
	}
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		logLifecycleEvent("onAttach");

		if (listener != null)
		{
			listener.onAttach(this);
		}
	}
	
	@Override
	public void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		logLifecycleEvent("onCreate");
		
		if (listener != null)
		{
			listener.onCreate(this);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The listener is told before the base implementation builds the view, and this returns
		// whatever view that builds.
		logLifecycleEvent("onCreateView");
		
		if (listener != null)
		{
			listener.onCreateView(this);
		}

		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onActivityCreated(Bundle bundle)
	{
		super.onActivityCreated(bundle);
		logLifecycleEvent("onActivityCreated");

		if (listener != null)
		{
			listener.onActivityCreated(this);
		}
	}
	
	@Override
	public void onViewStateRestored(Bundle bundle)
	{
		super.onViewStateRestored(bundle);
		logLifecycleEvent("onViewStateRestored");

		if (listener != null)
		{
			listener.onViewStateRestored(this);
		}
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		logLifecycleEvent("onStart");
		
		if (listener != null)
		{
			listener.onStart(this);
		}
	}
	
	@Override
	public void onDestroyView()
	{
		// The listener runs before super, so it sees the fragment before the base teardown.
		logLifecycleEvent("onDestroyView");

		if (listener != null)
		{
			listener.onDestroyView(this);
		}
		
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy()
	{
		logLifecycleEvent("onDestroy");
		
		if (listener != null)
		{
			listener.onDestroy(this);
		}

		super.onDestroy();
	}
	
	/**
	 * Clears the field on this instance; any failure is logged and swallowed.
	 */
	private void removeChildFragmentManager()
	{
		if (sChildFragmentManagerField != null)
		{
			try
			{
				sChildFragmentManagerField.set(this, null);
			}
			catch (Exception e)
			{
				Log.e("AbstractFragment", "Error setting mChildFragmentManager field", e);
			}
		}
	}
	
	@Override
	public void onDetach()
	{
		logLifecycleEvent("onDetach");

		if (listener != null)
		{
			listener.onDetach(this);
		}
		
		super.onDetach();
		
		// Runs after super.onDetach, so the base detach still sees the child manager.
		removeChildFragmentManager();
	}
	
 	/**
 	 * Needs an attached activity; only portrait gives true, so landscape or an undefined
 	 * orientation gives false.
 	 */
 	protected boolean isVertical()
 	{
 		return (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
 	}
 	
 	private void logLifecycleEvent(String event)
 	{
 		if (LIFECYCLE_LOGGING_ENABLED)
 		{
 			Log.v("KMD", getClass().getSimpleName() + ": " + event);
 		}
 	}
	
 	/**
 	 * One method per forwarded callback, each receiving the fragment.
 	 */
 	public interface FragmentLifecycleListener
 	{
 		void onAttach(AbstractFragment frag);
 		void onCreate(AbstractFragment frag);
 		void onCreateView(AbstractFragment frag);
 		void onActivityCreated(AbstractFragment frag);
 		void onViewStateRestored(AbstractFragment frag);
 		void onResume(AbstractFragment frag);
 		void onPageSelectedAndResumed(AbstractFragment frag);
 		void onPause(AbstractFragment frag);
 		void onStart(AbstractFragment frag);
 		void onDestroyView(AbstractFragment frag);
 		void onDestroy(AbstractFragment frag);
 		void onDetach(AbstractFragment frag);
 	}
 	
 	
 	
}
