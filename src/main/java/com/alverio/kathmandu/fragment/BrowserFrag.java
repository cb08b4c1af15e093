/*
 * Shows web pages in a WebView with JavaScript and the app cache enabled, loading whatever URL was
 * last passed to load. The WebViewClient built in onCreate is attached on every resume and
 * detached on destroy. It opens the app-wide loading dialog when a page starts and closes it when
 * the page finishes.
 */
package com.alverio.kathmandu.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alverio.core.fragment.AbstractFragment;
import com.alverio.kathmandu.KMDApplication;

import nz.co.quavazo.R;

public class BrowserFrag extends AbstractFragment
{
	protected WebView	browser;
	protected String	url;
	private WebViewClient webclient;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.element_browser, container, false);
		browser = (WebView) view.findViewById(R.id.browser);
		browser.getSettings().setJavaScriptEnabled(true);
		browser.getSettings().setAppCacheEnabled(true);
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		webclient = new WebViewClient()
		{
			@Override
			public void onPageFinished(WebView view, String url)
			{
				KMDApplication.app.closeLoadingDialog();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				KMDApplication.app.showLoadingDialog("Kathmandu", "One moment...");
			}
		};
	}

	@Override
	public void onDestroy()
	{
		// The dialog is closed here too, because a page still loading when the fragment is
		// destroyed gets no onPageFinished once the client is detached.
		KMDApplication.app.closeLoadingDialog();
		browser.setWebViewClient(null);
		super.onDestroy();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		browser.setWebViewClient(webclient);
		showPage();
	}

	public void load(String url)
	{
		this.url = url;
		showPage();
	}

	private void showPage()
	{
		// getView is null before onCreateView has run, so a load call made earlier only stores the
		// URL, and onResume loads it.
		if (getView() != null && !"".equals(url))
		{
			Log.v("KMD", "loading browser: " + url);
			browser.loadUrl(url);
		}
	}
}
