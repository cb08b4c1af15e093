/*
 * Maps integer ids to fragment classes and caches one instance per id, created on the first
 * request through the no-argument constructor. Later requests reuse the cached instance and merge
 * any new bundle into its existing arguments.
 */
package com.alverio.core.fragment;

import android.util.Log;
import android.util.SparseArray;

public class FragmentFactory
{
	private SparseArray<Class<? extends AbstractFragment>> classes;
	private SparseArray<AbstractFragment> instances;
	
	public FragmentFactory()
	{
		classes = new SparseArray<Class<? extends AbstractFragment>>();
		instances = new SparseArray<AbstractFragment>();
	}
	
	public void addClass(int id, Class<? extends AbstractFragment> fragment)
	{
		classes.put(id, fragment);
	}
	
	public Class<? extends AbstractFragment> getClass(int id)
	{
		return classes.get(id);
	}
	
	public AbstractFragment getInstance(FragmentBundleCoupler fragCoupler)
	{
		try
		{
			// The cache is keyed only by fragmentId, so couplers with different bundles share one
			// instance.
			AbstractFragment frag = instances.get(fragCoupler.fragmentId);
			if(frag == null)
			{
				Log.v("KMD", "getting new instance " + getClass(fragCoupler.fragmentId).getName());
				frag = getClass(fragCoupler.fragmentId).newInstance();
				instances.put(fragCoupler.fragmentId, frag);
			}
			else
			{
				Log.v("KMD", "getting existing instance " + getClass(fragCoupler.fragmentId).getName());
			}
			if(fragCoupler.bundle != null)
			{
				if(frag.getArguments() == null)
				{
					frag.setArguments(fragCoupler.bundle);
				}
				else
				{
					// putAll overwrites matching keys and keeps any others.
					frag.getArguments().putAll(fragCoupler.bundle);
				}
			}
			return frag;
		}
		catch (InstantiationException e)
		{
			e.printStackTrace();
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}
		
		// Reached only when instantiation throws; the error is printed and null is returned.
		return null;
	}
}
