/*
 * Checks that CMSService's store list is not empty and that every store has a name, a place_id,
 * and at least one hours entry and one category entry. Checked exceptions are turned into failures
 * that carry their message.
 */
package com.alverio.kathmandu.test.cms;

import com.alverio.core.exception.ServiceException;
import com.alverio.kathmandu.data.entities.CmsStoreResult;
import com.alverio.kathmandu.data.service.CMSService;

import java.io.IOException;
import java.util.List;

import junit.framework.Assert;
import junit.framework.TestCase;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;

public class TestStoreService extends TestCase {
	private CMSService cmsService;

	@Override
	@Before
	public void setUp() throws Exception {
		cmsService = CMSService.getInstance();
	}

	@Test
	public void testGetStoreSuccess() {
		try {
			final List<CmsStoreResult> list = cmsService.getStores();
			// assertNotSame compares references, and Integer.valueOf(0) returns a cached instance.
			// A size of 0 therefore yields the same object and fails, while any other size yields
			// a different object and passes.
			Assert.assertNotSame(Integer.valueOf(0), Integer.valueOf(list.size()));
			for (CmsStoreResult store : list) {
				Assert.assertNotNull(store.name);
				Assert.assertNotNull(store.place_id);
				Assert.assertNotSame(Integer.valueOf(0), Integer.valueOf(store.hours.size()));
				Assert.assertNotSame(Integer.valueOf(0), Integer.valueOf(store.category.size()));
			}
		} catch (JSONException e) {
			Assert.fail(e.getMessage());
		} catch (ServiceException e) {
			Assert.fail(e.getMessage());
		} catch (IOException e) {
			Assert.fail(e.getMessage());
		}
	}

}
