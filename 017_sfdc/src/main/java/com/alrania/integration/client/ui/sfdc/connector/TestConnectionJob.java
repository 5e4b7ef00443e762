/*
 * Runs one Salesforce credential test as a UI job named for the test. It posts a message with the
 * org's user name before the blocking call, then hands the tester's ConnectionResult to
 * resultWasComputed.
 */
package com.alrania.integration.client.ui.sfdc.connector;

import org.alrania.application.ui.job.ResultProducingUiJob;
import org.alrania.integration.salesforce.ConnectionResult;
import org.alrania.integration.salesforce.OrgIdentifier;
import org.alrania.integration.salesforce.SalesforceConnectionTester;

public final class TestConnectionJob extends ResultProducingUiJob<ConnectionResult> {

    private final SalesforceConnectionTester connectionTester;
    private final OrgIdentifier orgId;

    public TestConnectionJob(SalesforceConnectionTester connectionTester, OrgIdentifier orgId) {
        super("Test Salesforce Connection");
        this.connectionTester = connectionTester;
        this.orgId = orgId;
    }

    @Override
    protected void runImpl() throws InterruptedException {
        // The message is set first so it is in place while testConnection runs, and orgId must be
        // non-null for getUserName.
        setStartMessage();
        resultWasComputed( connectionTester.testConnection(orgId) );
    }

    private void setStartMessage() {
        setMessage("Testing the credentials for " + orgId.getUserName());
    }

}
