/*
 * Lists account page names from the app data store and, when a name is tapped, opens that name's
 * URL in the main activity's account section through showWebpage. When the page is selected and
 * resumed, stored pages are shown at once. Otherwise, if the device is online, GetAccountPagesTask
 * runs and its completion re-reads the store to fill the list. The task is cancelled on pause.
 */
package com.alverio.kathmandu.fragment.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alverio.core.fragment.AbstractFragment;
import com.alverio.core.interfaces.BasicAsyncTaskListener;
import com.alverio.core.util.TaskUtils;
import com.alverio.kathmandu.KMDApplication;
import com.alverio.kathmandu.data.entities.CustomerPagesResult;
import com.alverio.kathmandu.tasks.data.GetAccountPagesTask;
import com.alverio.kathmandu.ui.adapter.ZebraArrayAdapter;

import java.util.List;

public class AccountPagesFrag extends AbstractFragment {

	private AdapterView.OnItemClickListener onClickListener;
	private ListView view;
	private GetAccountPagesTask accountPagesTask;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = new ListView(getActivity());
		// Android saves and restores a view's state, such as the list's scroll position, only when
		// the view has an id.
		view.setId(1);
		view.setDivider(null);
		view.setScrollingCacheEnabled(true);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		accountPagesTask = new GetAccountPagesTask();
		// The task result is ignored; displayAccountPages reads the data store, so the list
		// reflects whatever the task stored there.
		accountPagesTask.setTaskListener(new BasicAsyncTaskListener() {
			public void onComplete(Object result) {
				displayAccountPages();
			}

			public void onCancelled() {
			}
		});
		onClickListener = new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				// Items are the strings from getNameList, so the tapped name is the key used to
				// look up its URL.
				String item = (String) parent.getItemAtPosition(position);
				String url = KMDApplication.app.dataStore.getAccountPages()
						.getURL(item);
				KMDApplication.app.getMainActivity().showWebpage(
						KMDApplication.SECTION_ACCOUNT, url);
			}
		};
	}

	@Override
	public void onPageSelectedAndResumed() {
		if (KMDApplication.app.dataStore.hasValidAccountPages()) {
			displayAccountPages();
		} else if (KMDApplication.app.hasInternetConnection()) {
			// The field takes the task that TaskUtils.execute returns, and that is the task
			// onPause later cancels.
			accountPagesTask = (GetAccountPagesTask) TaskUtils
					.execute(accountPagesTask);
		}
		super.onPageSelectedAndResumed();
	}

	@Override
	public void onPause() {
		accountPagesTask.cancel(true);
		super.onPause();
	}

	@Override
	public void onDestroy() {
		view.setOnItemClickListener(null);
		super.onDestroy();
	}

	public void displayAccountPages() {
		CustomerPagesResult result = KMDApplication.app.dataStore
				.getAccountPages();
		List<String> list = result.getNameList();
		ArrayAdapter<String> listAdapter = new ZebraArrayAdapter<String>(view
				.getContext(), list);
		view.setAdapter(listAdapter);
		view.setOnItemClickListener(onClickListener);
	}

}
