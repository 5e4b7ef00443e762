package com.alrania.integration.client.ui.sfdc.wizard;

import org.alrania.application.config.ApplicationConfiguration;

public final class SalesforceWizardConstants
{
    private SalesforceWizardConstants()
    {
        // prevent instantiation
    }

    /**
     * A wizard page variable holding an object representing the salesforce operation chosen by the user.
     */
    public static final String SALESFORCE_OPERATION_VARIABLE = "wizard.salesforce.operation";

    public static final int CHUNK_SIZE = 200; // 200 is the limit set by Salesforce
    /**
     * Read from the configuration key Sfdc.Soap.Threads, and 2 when it is not set.
     */
    public static final int THREADS = ApplicationConfiguration.getInt("Sfdc.Soap.Threads", 2);
}
