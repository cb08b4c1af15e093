package com.alverio.kathmandu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alverio.core.fragment.AbstractFragment;

import nz.co.quavazo.R;

/**
 * Stands in for a section that needs the network while there is none.
 */
public class OfflineFrag extends AbstractFragment
{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.screen_offline, container, false);
	}
}
