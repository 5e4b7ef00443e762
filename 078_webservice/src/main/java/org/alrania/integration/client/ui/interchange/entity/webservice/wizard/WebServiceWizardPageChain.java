/*
 * Drives the three-step web service wizard as a fixed chain of start, operation and details pages,
 * all created once when the chain is built. Moving forward copies data from one page into the next
 * and switches the wizard's section marker. Moving back only switches the section. Any page
 * outside the chain gets null from the navigation methods and false from the boolean checks.
 */
package org.alrania.integration.client.ui.interchange.entity.webservice.wizard;

import org.alrania.application.ui.wizard.WizardPage;
import org.alrania.application.ui.wizard.WizardPageChain;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.WebServiceCall;

public class WebServiceWizardPageChain implements WizardPageChain {

    private final WebServiceWizard wizard;
    private final WebServiceWizardStartPage startPage;
    private final WebServiceWizardOperationPage operationPage;
    private final WebServiceWizardDetailsPage detailsPage;

    public WebServiceWizardPageChain(WebServiceWizard wizard, WebServiceCall call, Folder folder) {
        this.wizard = wizard;
        startPage = new WebServiceWizardStartPage(wizard, call, folder);
        operationPage = new WebServiceWizardOperationPage(wizard);
        detailsPage = new WebServiceWizardDetailsPage(wizard);
    }

    @Override
    public WizardPage getFirstPage() {
        return startPage;
    }

    @Override
    public WizardPage getLastPage() {
        return detailsPage;
    }

    @Override
    public WizardPage getNextPage(WizardPage page) {
        if (page == startPage) {
            // Forward from the start page hands over the WSDL file and service info that the start
            // page currently holds.
            operationPage.setWsdlFile(startPage.getWsdlFile());
            operationPage.setWebServiceInfo(startPage.getWebServiceInfo());
            setSection(WizardSections.OPERATION);
            return operationPage;
        }
        if (page == operationPage) {
            detailsPage.setWebServiceInfo(operationPage.getWebServiceInfo());
            // The details page receives whatever operation is selected in the combo at this
            // moment.
            detailsPage.setOperationInfo(operationPage.getSelectedOperation());
            setSection(WizardSections.DETAILS);
            return detailsPage;
        }
        return null;
    }

    private void setSection(String section) {
        wizard.getDisplayer().setSection(section);
    }

    @Override
    public WizardPage getPreviousPage(WizardPage page) {
        if (page == detailsPage) {
            setSection(WizardSections.OPERATION);
            return operationPage;
        }
        if (page == operationPage) {
            setSection(WizardSections.WSDL);
            return startPage;
        }
        return null;
    }

    @Override
    public boolean hasNextPage(WizardPage page) {
        return page == startPage || page == operationPage;
    }

    @Override
    public boolean hasPreviousPage(WizardPage page) {
        return page == operationPage || page == detailsPage;
    }

    @Override
    public boolean canFinish(WizardPage page) {
        // Finishing is allowed only on the details page, and only while that page reports it can
        // continue.
        return page == detailsPage && page.canContinue();
    }
}
