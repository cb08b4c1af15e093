/*
 * Shows a screen of three region buttons, each opening its own fixed shop link in the native
 * browser. The listeners are built once in onCreate through getButtonClickHandler, attached in
 * onResume and cleared in onPause, so a paused fragment holds no button handlers.
 */
package com.alverio.kathmandu.fragment.shop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.alverio.core.application.AbstractApplication;
import com.alverio.core.fragment.AbstractFragment;
import com.alverio.core.util.ViewUtils;

import nz.co.quavazo.R;

public class ShopOnlineFrag extends AbstractFragment {
	
	private OnClickListener auClickListener;
	private OnClickListener nzClickListener;
	private OnClickListener ukClickListener;
	
	public static ShopOnlineFrag newInstance() 
	{
		ShopOnlineFrag fragment = new ShopOnlineFrag();
		// The fragment is given an empty argument bundle; nothing is read from it.
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.screen_shoponline, container, false);
		return view;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Each call captures its own link, so the three listeners differ only in the address they
		// open.
		auClickListener = getButtonClickHandler("http://au.shop.example/?intcmp=android_app");
		ukClickListener = getButtonClickHandler("http://uk.shop.example/?intcmp=android_app");
		nzClickListener = getButtonClickHandler("http://nz.shop.example/?intcmp=android_app");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The buttons are wired on resume, when getView() returns the inflated layout.
		ViewUtils.setViewOnClickListener(getView(), R.id.AU, auClickListener);
		ViewUtils.setViewOnClickListener(getView(), R.id.NZ, nzClickListener);
		ViewUtils.setViewOnClickListener(getView(), R.id.UK, ukClickListener);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Handlers are cleared after super.onPause, while the view is still available.
		ViewUtils.setViewOnClickListener(getView(), R.id.AU, null);
		ViewUtils.setViewOnClickListener(getView(), R.id.NZ, null);
		ViewUtils.setViewOnClickListener(getView(), R.id.UK, null);
	}
	
	/**
	 * The link is final so the anonymous listener can capture it; clicking passes it unchanged to
	 * showNativeBrowser.
	 */
	private OnClickListener getButtonClickHandler(final String link) {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				// show the native browser
				AbstractApplication.app.showNativeBrowser(link);
			}
		};
	}
}
