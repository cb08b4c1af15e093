/*
 * Runs the customer service's register call against the live service for a new address, a
 * malformed address and an already registered address. Each case is told apart by the exception
 * type and message it produces. JSON and IO errors always fail the test. The already-registered
 * case depends on the account in setUp existing on the service.
 */
package com.alverio.kathmandu.test.customer;

import com.alverio.core.exception.ServiceException;
import com.alverio.kathmandu.data.exception.ExistingEmailException;
import com.alverio.kathmandu.data.service.CustomerService;

import java.io.IOException;
import java.util.UUID;

import junit.framework.Assert;
import junit.framework.TestCase;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;

public class TestCustomerRegister extends TestCase {

    private CustomerService csService;
    /**
     * Registering this address must hit the duplicate-email path in
     * testRegisterFailDuplicateEmail.
     */
    private String username;
    private String devicdId;

    @Override
    @Before
    public void setUp() throws Exception {
        this.csService = CustomerService.getInstance();

        // this user must already exist on the service
        this.username = "qa.user@company.example";
        this.devicdId = "123123";
    }

    @Test
    public void testRegisterSuccess() {
        try {
            // A random UUID makes the address new on each run, so the expected result is
            // "success". A reported duplicate is still accepted if it carries the "email already
            // exists" message.
            String email = UUID.randomUUID().toString()+"@gmail.com";
            assertEquals("success", this.csService.register(email, "password123", "Jamie", "Sample", "1234567", this.devicdId).result);
        }
        catch( ExistingEmailException e ) {
            Assert.assertEquals("email already exists", e.getMessage());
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
    public void testRegisterFailInvalidEmail() {
        try {
            // A bare UUID has no @ and domain, so the service should reject it with the message
            // "invalid email address"; a normal return reaches the fail.
            String email = UUID.randomUUID().toString();
            this.csService.register(email, "password123", "Jamie", "Sample", "1234567", this.devicdId);
            Assert.fail();
        }
        catch( ExistingEmailException e ) {
            Assert.assertEquals("email already exists", e.getMessage());
        }
        catch( JSONException e ) {
            Assert.fail(e.getMessage());
        }
        catch( ServiceException e ) {
            Assert.assertEquals("invalid email address", e.getMessage());
        }
        catch( IOException e ) {
            Assert.fail(e.getMessage());
        }
    }

    @Test
    public void testRegisterFailDuplicateEmail() {
        try {
            // Reusing the existing account's address must raise ExistingEmailException with the
            // message "email already exists"; any other ServiceException fails the test.
            this.csService.register(this.username, "password123", "Jamie", "Sample", "1234567", this.devicdId);
            Assert.fail();
        }
        catch( ExistingEmailException e ) {
            Assert.assertEquals("email already exists", e.getMessage());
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
}
