/*
 * Exercises the customer service's login, logout and password-reset calls against the live
 * service, using one account that must already exist there. setUp runs before every test, fetches
 * the service singleton and sets the credentials and device id. Each test catches the three
 * checked exceptions. JSON and IO errors always fail the test. A ServiceException either fails the
 * test or, in the negative cases, must be exactly the expected exception class.
 */
package com.alverio.kathmandu.test.customer;

import com.alverio.core.data.auth.Auth;
import com.alverio.core.exception.NotFoundException;
import com.alverio.core.exception.ServiceException;
import com.alverio.kathmandu.data.entities.CustomerLogoutResult;
import com.alverio.kathmandu.data.exception.LoginFailException;
import com.alverio.kathmandu.data.service.CustomerService;

import java.io.IOException;

import junit.framework.Assert;
import junit.framework.TestCase;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;

public class TestCustomerAuth extends TestCase {

    private CustomerService csService;
    private String username;
    private String password;
    /**
     * Device identifier sent along with every login call.
     */
    private String devicdId;

    @Override
    @Before
    public void setUp() throws Exception {
        this.csService = CustomerService.getInstance();

        // this user must already exist on the service
        this.username = "qa.user@company.example";
        // Login tests succeed only if this matches the account's password on the service.
        this.password = "PASSWORD_PLACEHOLDER";
        this.devicdId = "123123";
    }

    @Test
    public void testCustomerLoginSuccess() {
        try {
            Auth auth = this.csService.login(this.username, this.password, this.devicdId);

            // The service must echo back the same login name and issue a token.
            Assert.assertEquals(auth.getLogin(), this.username);
            Assert.assertNotNull(auth.getToken());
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
    public void testCustomerLoginWrongPassword() {
        try {
            // Expected to throw LoginFailException. Comparing with getClass requires that exact
            // class, so a subclass would fail the check.
            this.csService.login(this.username, "wrongpassword", this.devicdId);
            // Reached only if login returns normally. The AssertionFailedError that fail raises is
            // not a subtype of any caught exception, so it ends the test.
            Assert.fail("did not throw exception");
        }
        catch( JSONException e ) {
            Assert.fail(e.getMessage());
        }
        catch( ServiceException e ) {
            Assert.assertEquals(e.getClass(), LoginFailException.class);
        }
        catch( IOException e ) {
            Assert.fail(e.getMessage());
        }
    }

    @Test
    public void testCustomerLogoutFail() {
        try {
            // An invalid token should make logout throw NotFoundException. If it returns instead,
            // the test fails with the service's message.
            CustomerLogoutResult result = this.csService.logout("wrongtoken");
            Assert.fail(result.message);
        }
        catch( JSONException e ) {
            Assert.fail(e.getMessage());
        }
        catch( ServiceException e ) {
            Assert.assertEquals(e.getClass(), NotFoundException.class);
        }
        catch( IOException e ) {
            Assert.fail(e.getMessage());
        }
    }

    @Test
    public void testCustomerLogoutSuccess() {
        try {
            // Logs in first to get a real token, because logout is expected to report "success"
            // only for a live session.
            Auth auth = this.csService.login(this.username, this.password, this.devicdId);

            Assert.assertEquals(auth.getLogin(), this.username);
            Assert.assertNotNull(auth.getToken());

            CustomerLogoutResult result = this.csService.logout(auth.getToken());
            Assert.assertEquals("success", result.result);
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
    public void testCustomerResetPasswordSuccess() {
        try {
            // Requesting a reset for the existing account must return result "success".
            Assert.assertEquals("success", this.csService.resetPassword(this.username).result);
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
    public void testCustomerResetPasswordFail() {
        try {
            // An address with no account should throw exactly NotFoundException; a normal return
            // reaches the fail.
            this.csService.resetPassword("wrongemail");
            Assert.fail();
        }
        catch( JSONException e ) {
            Assert.fail(e.getMessage());
        }
        catch( ServiceException e ) {
            Assert.assertEquals(e.getClass(), NotFoundException.class);
        }
        catch( IOException e ) {
            Assert.fail(e.getMessage());
        }
    }
}
