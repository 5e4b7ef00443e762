/*
 * Checks SOQL content assist after a select list: with the caret at the document's end, after one
 * long field name and a space, the only token offered is "FROM ".
 */
package com.alrania.integration.client.ui.sfdc.query;

import static org.junit.Assert.assertEquals;

import javax.swing.text.PlainDocument;

import org.alrania.integration.salesforce.config.SalesforceConfig;
import org.alrania.ui.text.contentassist.CompletionToken;
import org.junit.Test;

public class SoqlCompletionContextTest {

    /**
     * The ten-second timeout fails the test if computing the tokens for this long name takes
     * longer than that.
     */
    @Test(timeout = 10000)
    public void offersFromAfterALongFieldName() throws Exception {
        PlainDocument document = new PlainDocument();
        document.insertString(0, "select Opportunity_Renewal_Forecast_Amount__c ", null);

        CompletionToken[] tokens = new SoqlCompletionContext(SalesforceConfig.getInstance())
                .getAvailableTokens(document, document.getLength());

        assertEquals(1, tokens.length);
        assertEquals("FROM ", tokens[0].getDisplayValue());
    }
}
