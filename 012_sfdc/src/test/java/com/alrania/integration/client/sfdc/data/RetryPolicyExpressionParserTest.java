/*
 * Checks RetryPolicyExpressionParser in both directions. Replacing into a script that holds only a
 * condition must keep that condition as its last line before the closing tag. A script rewritten
 * by replace must parse back to the policy that was passed in.
 */
package com.alrania.integration.client.sfdc.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RetryPolicyExpressionParserTest {

    @Test
    public void replaceKeepsTheConditionRightAfterTheOpeningTag() {
        String replaced = new RetryPolicyExpressionParser("<trans>true</trans>").replace(new RetryPolicy(3, 10));

        // The condition must stand on its own line, right after the inserted text and before the
        // closing tag.
        assertTrue(replaced, replaced.endsWith("\ntrue</trans>"));
    }

    @Test
    public void replaceOfAScriptWithOneRetryFieldAppliesTheNewPolicy() {
        String script = "<trans>\n$alrania.web_service_call.number_of_retries = 5;\ntrue\n</trans>";
        String replaced = new RetryPolicyExpressionParser(script).replace(new RetryPolicy(3, 10));

        // This is a round trip, so the retry count of 5 in the old script must no longer show in
        // the parsed policy.
        assertEquals(new RetryPolicy(3, 10), new RetryPolicyExpressionParser(replaced).parse());
    }
}
