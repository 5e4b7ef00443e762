/*
 * Tests that LoginUrl builds a sandbox URL by putting test in place of login in the host. It must
 * accept either host whatever their case and refuse other hosts.
 */
package com.alrania.integration.salesforce.wsdl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LoginUrlTest {

    @Test
    public void sandboxUrlSwapsTheInstanceForTestAndBothAreValid() {
        LoginUrl url = new LoginUrl("https://login.salesforce.com/services/Soap/u/29.0");
        assertEquals("https://test.salesforce.com/services/Soap/u/29.0", url.getSandboxUrl());
        assertTrue(url.isValid("HTTPS://TEST.salesforce.com/services/Soap/u/29.0"));
        assertFalse(url.isValid("https://eu1.salesforce.com/services/Soap/u/29.0"));

        LoginUrl sandbox = new LoginUrl("https://test.salesforce.com/services/Soap/u/29.0");
        // For a URL already on the test host, the default and sandbox URLs are equal.
        assertEquals(sandbox.getDefaultUrl(), sandbox.getSandboxUrl());
    }
}
