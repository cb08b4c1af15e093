/*
 * Checks that CMSService returns exactly three resources, and that ResourceHelper reports one
 * image address as available and another as unavailable. Each test turns a checked service, I/O or
 * JSON exception into a failure carrying the exception's message.
 */
package com.alverio.kathmandu.test.cms;

import com.alverio.core.exception.ServiceException;
import com.alverio.kathmandu.data.helper.ResourceHelper;
import com.alverio.kathmandu.data.service.CMSService;

import java.io.IOException;

import junit.framework.TestCase;

import org.json.JSONException;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class TestResourceService extends TestCase {
	private CMSService cmsService;

	/**
	 * Fetches the shared CMSService instance before each test method runs.
	 */
	@Override
	@Before
	public void setUp() throws Exception {
		cmsService = CMSService.getInstance();
	}

	@Test
	public void testResourceServiceSuccess() {
		try {
			assertEquals(3, cmsService.getResource().size());
		} catch (ServiceException e) {
			Assert.fail(e.getMessage());
		} catch (IOException e) {
			Assert.fail(e.getMessage());
		} catch (JSONException e) {
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testResourceAvailableSuccess() {
		try {
			final Boolean result = ResourceHelper
					.checkResourceAvalibility("http://www.outdoor-retailer.example/media/mobile/fullsize320x480.png");
			final Boolean expected = true;
			assertEquals(expected, result);
		} catch (IOException e) {
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testResourceAvailableFail() {
		try {
			// The second address is expected to come back as false rather than make the helper
			// throw an IOException.
			final Boolean result = ResourceHelper
					.checkResourceAvalibility("http://www.app-agency.example/wp-content/themes/boilerplate/images/agency_logotest.png");
			final Boolean expected = false;
			assertEquals(expected, result);
		} catch (IOException e) {
			Assert.fail(e.getMessage());
		}
	}

}
