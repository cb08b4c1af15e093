/*
 * Pairs a fragment id with its argument bundle. Equality needs the same id, bundles that are both
 * null or both present, and agreement from CompareUtils.equalBundles.
 */
package com.alverio.core.fragment;

import android.os.Bundle;

import com.alverio.core.util.CompareUtils;

public class FragmentBundleCoupler
{
	public Bundle bundle;
	public int fragmentId;

	public FragmentBundleCoupler(int fragId, Bundle bundle)
	{
		fragmentId = fragId;
		this.bundle = bundle;
	}
	
	public boolean equals(FragmentBundleCoupler obj)
	{
		if(fragmentId != obj.fragmentId)
		{
			return false;
		}
		else
		{
			if(bundle == null && obj.bundle != null)
			{
				return false;
			}
			if(obj.bundle == null && bundle != null)
			{
				return false;
			}
			if(!CompareUtils.equalBundles(bundle, obj.bundle))
			{
				return false;
			}
		}
		return true;
	}
}
