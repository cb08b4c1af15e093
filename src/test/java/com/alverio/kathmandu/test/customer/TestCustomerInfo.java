/*
 * Checks the customer profile and account-pages calls against the live service, each with a fresh
 * login token and with an invalid token. The success tests log in first because both calls need a
 * token. The failure tests pass a made-up token and require exactly NotFoundException. JSON and IO
 * errors always fail the test, and the catch blocks do not swallow assertion failures.
 */
package com.alverio.kathmandu.test.customer;

import com.alverio.core.data.auth.Auth;
import com.alverio.core.exception.NotFoundException;
import com.alverio.core.exception.ServiceException;
import com.alverio.kathmandu.data.entities.CustomerInfoResult;
import com.alverio.kathmandu.data.entities.CustomerPagesResult;
import com.alverio.kathmandu.data.service.CustomerService;

import java.io.IOException;

import junit.framework.Assert;
import junit.framework.TestCase;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;

public class TestCustomerInfo extends TestCase {

    private CustomerService csService;
    private String username;
    private String password;
    /**
     * Device identifier passed on each login.
     */
    private String devicdId;

    @Override
    @Before
    public void setUp() throws Exception {
        this.csService = CustomerService.getInstance();

        // this user must already exist on the service
        this.username = "qa.user@company.example";
        this.password = "PASSWORD_PLACEHOLDER";
        this.devicdId = "123123";
    }

    @Test
    public void testCustomerInfoSuccess() {
        try {
            Auth auth = this.csService.login(username, password, devicdId);

            Assert.assertEquals(auth.getLogin(), username);
            Assert.assertNotNull(auth.getToken());

            CustomerInfoResult result = this.csService.getCustomerInfo(auth.getToken());
            Assert.assertEquals("success", result.result);
            // The account's profile must carry store_id "3", and its name and the barcode's high
            // value must be present.
            Assert.assertEquals(result.profile.store_id, "3");
            Assert.assertNotNull(result.profile.name);
            Assert.assertNotNull(result.profile.barcode.high);
        }
        catch( JSONException e ) {
            Assert.fail(e.getMessage());
        }
        catch( ServiceException e ) {
            Assert.fail(e.getMessage());
        }
        catch( IOException e ) {
            Assert.fail(e.getMessage());
        }
    }

    @Test
    public void testCustomerInfoFailWrongToken() {
        try {
            // An unknown token must make the call throw; a normal return reaches the fail below.
            this.csService.getCustomerInfo("wrongtoken");
            Assert.fail();
        }
        catch( JSONException e ) {
            Assert.fail(e.getMessage());
        }
        catch( ServiceException e ) {
            // Comparing the class with equals against true is an exact-class check, the same as
            // assertEquals on the classes.
            Assert.assertEquals(e.getClass().equals(NotFoundException.class), true);
        }
        catch( IOException e ) {
            Assert.fail(e.getMessage());
        }
    }

    @Test
    public void testGetAccountPagesSuccess() {
        try {
            Auth auth = this.csService.login(username, password, devicdId);

            Assert.assertEquals(auth.getLogin(), username);
            Assert.assertNotNull(auth.getToken());

            CustomerPagesResult result = this.csService.getAccountPages(auth.getToken());
            Assert.assertEquals("success", result.result);
            // The service must return exactly six page names for this account; any change to the
            // page set breaks this test.
            Assert.assertEquals(6, result.getNameList().size());
        }
        catch( JSONException e ) {
            Assert.fail(e.getMessage());
        }
        catch( ServiceException e ) {
            Assert.fail(e.getMessage());
        }
        catch( IOException e ) {
            Assert.fail(e.getMessage());
        }
    }

    @Test
    public void testGetAccountPagesFailWrongToken() {
        try {
            // Like the profile call, account pages must reject an unknown token with exactly
            // NotFoundException.
            this.csService.getAccountPages("wrongtoken");
            Assert.fail();
        }
        catch( JSONException e ) {
            Assert.fail(e.getMessage());
        }
        catch( ServiceException e ) {
            Assert.assertEquals(e.getClass().equals(NotFoundException.class), true);
        }
        catch( IOException e ) {
            Assert.fail(e.getMessage());
        }
    }
}
