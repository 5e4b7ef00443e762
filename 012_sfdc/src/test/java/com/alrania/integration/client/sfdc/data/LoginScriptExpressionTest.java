/*
 * Writes login credentials into a login script with LoginScriptExpression and checks that reading
 * them back out of that script gives the same credentials.
 */
package com.alrania.integration.client.sfdc.data;

import static org.junit.Assert.assertEquals;

import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.integration.salesforce.LoginCredentials;
import org.junit.Test;

public class LoginScriptExpressionTest {

    @Test
    public void credentialsWithQuotesAndBackslashesAreReadBackUnchanged() {
        // Each value mixes double quotes and backslashes, including a trailing backslash, so any
        // escaping applied while writing the script must be undone exactly on reading.
        LoginCredentials credentials = new LoginCredentials("\"ann\"", "pa\"ss\\word\\", "to\\\"ken");
        String script = LoginScriptExpression.createLoginScript(new Operation(new OperationId(), "Login"), credentials);

        assertEquals(credentials, LoginScriptExpression.getCredentials(script));
    }
}
