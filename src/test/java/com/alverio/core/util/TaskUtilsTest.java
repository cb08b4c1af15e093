/*
 * Checks how TaskUtils.execute treats a task according to its status. A pending task is started
 * and returned as is, a finished one is replaced by a new instance that runs, and a running one is
 * cancelled and replaced by a new one that runs. The store fetch in the test setup gives 13
 * stores.
 */
package com.alverio.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;

import com.alverio.core.task.AbstractAsyncTask;
import com.alverio.kathmandu.AppTestSupport;
import com.alverio.kathmandu.KMDApplication;
import com.alverio.kathmandu.tasks.data.GetStoresTask;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class TaskUtilsTest extends AppTestSupport {

	@Test
	public void pendingRunsFinishedRunsAClone() {
		startDashboard();
		AbstractAsyncTask task = new GetStoresTask();
		assertSame(task, TaskUtils.execute(task));
		idle();
		assertEquals(AsyncTask.Status.FINISHED, task.getStatus());
		assertEquals(13, KMDApplication.app.dataStore.getStoreData().size());

		AbstractAsyncTask again = TaskUtils.execute(task);
		assertNotSame(task, again);
		idle();
		assertEquals(AsyncTask.Status.FINISHED, again.getStatus());
	}

	@Test
	public void runningIsCancelledForAFreshClone() {
		startDashboard();
		List<Runnable> queued = new ArrayList<Runnable>();
		// The executor only queues the work, so the first task stays RUNNING until the queued
		// runnables are run by hand below.
		ShadowPausedAsyncTask.overrideExecutor(queued::add);
		AbstractAsyncTask running = TaskUtils.execute(new GetStoresTask());
		assertEquals(AsyncTask.Status.RUNNING, running.getStatus());

		AbstractAsyncTask fresh = TaskUtils.execute(running);
		assertNotSame(running, fresh);
		assertTrue(running.isCancelled());
		assertEquals(AsyncTask.Status.RUNNING, fresh.getStatus());
		// The loop runs over a copy, so runnables added to queued while it runs cannot break it.
		for (Runnable work : new ArrayList<Runnable>(queued)) {
			work.run();
		}
		idle();
		assertEquals(AsyncTask.Status.FINISHED, fresh.getStatus());
		// The fresh task, not the cancelled one, finishes and fills the store data.
		assertEquals(13, KMDApplication.app.dataStore.getStoreData().size());
	}
}
