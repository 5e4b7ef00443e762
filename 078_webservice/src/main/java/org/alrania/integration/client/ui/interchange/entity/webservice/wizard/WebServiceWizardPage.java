/*
 * Wizard page contract for writing the page's input into a web service call, failing with a page
 * exception.
 */
package org.alrania.integration.client.ui.interchange.entity.webservice.wizard;

import org.alrania.application.ui.wizard.WizardPage;
import org.alrania.application.ui.wizard.WizardPageException;
import org.alrania.integration.data.entity.WebServiceCall;

public interface WebServiceWizardPage extends WizardPage {
    void applyToWebServiceCall(WebServiceCall call) throws WizardPageException;
}
