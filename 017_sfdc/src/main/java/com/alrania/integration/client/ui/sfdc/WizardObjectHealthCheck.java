/*
 * Reports whether a Salesforce wizard item has the pieces it needs to run. Every item needs an
 * implementing operation, and SOAP methods also need a web service call plus request and response
 * transformations.
 */
package com.alrania.integration.client.ui.sfdc;

import org.alrania.integration.data.entity.SalesforceWizardEntity;
import org.alrania.integration.data.entity.sfdc.WizardItemBrowser;

public final class WizardObjectHealthCheck {
    public static boolean isHealthy(SalesforceWizardEntity object) {
        WizardItemBrowser browser = new WizardItemBrowser(object);

        if (browser.getImplementingOperation() == null) {
            return false;
        }

        // Non-SOAP methods need nothing beyond the operation.
        if (!object.getMethod().usesSoap()) {
            return true;
        }

        // required for SOAP methods below:
        if (browser.getWebServiceCall() == null) {
            return false;
        }
        if (browser.getRequestTransformation() == null) {
            return false;
        }
        if (browser.getResponseTransformation() == null) {
            return false;
        }
        return true;
    }

    private WizardObjectHealthCheck() {}
}
