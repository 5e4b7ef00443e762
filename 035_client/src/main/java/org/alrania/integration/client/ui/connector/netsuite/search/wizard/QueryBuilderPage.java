/*
 * Wizard page that shows QueryBuilderUi over a shared QueryBuilderModel and drives test queries
 * through a TestQueryController. setEndpointAndNetSuiteObject prepares the model for the chosen
 * endpoint and object and points the test controller at the same pair. Navigating in either
 * direction first cancels running test jobs; going forward also requires the UI's validation to
 * pass. applyTo copies the model's freshly built query parameters into a NetSuiteQuery under that
 * query's data lock.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.wizard;

import javax.swing.JPanel;

import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.application.ui.wizard.AbstractWizardPage;
import org.alrania.application.ui.wizard.Wizard;
import org.alrania.application.ui.wizard.WizardPageLayout;
import org.alrania.integration.client.connector.serverapi.TestNetSuiteQueryApi;
import org.alrania.integration.client.ui.connector.netsuite.lookup.NetSuiteCustomFieldsQueryBuilderLookup;
import org.alrania.integration.client.ui.connector.netsuite.lookup.NetSuiteDefinitionQueryBuilderLookup;
import org.alrania.integration.data.connector.NetSuiteEndpoint;
import org.alrania.integration.data.connector.NetSuiteQuery;
import org.alrania.integration.jitterbitconnector.netsuite.NetSuiteConnectorObject;
import org.alrania.integration.jitterbitconnector.netsuite.NetSuiteSearchCategory;
import org.alrania.ui.widget.text.KongaTextArea;

/**
 * Wizard page for building the query:
 *     a tab for selecting the columns to return and
 *     a tab for defining the filter criteria.
 */
final class QueryBuilderPage extends AbstractWizardPage {

    final static boolean TEST_MODE = false;

    private final QueryBuilderModel model;
    private final KongaTextArea xmlArea = new KongaTextArea(16, 80);
    private final TestQueryController testController;
    private final QueryBuilderUi ui;
    private final NetSuiteDefinitionQueryBuilderLookup searchDefLookup;
    private final NetSuiteCustomFieldsQueryBuilderLookup customFieldsLookup ;

    public QueryBuilderPage(
        Wizard wizard,
        QueryBuilderModel model,
        TestQueryController testController,
        PageSizeSelectorAndTestButtonUi testUi,
        NetSuiteDefinitionQueryBuilderLookup searchDef, 
        NetSuiteCustomFieldsQueryBuilderLookup customFields,
        TestNetSuiteQueryApi testQueryApi)
    {
        super(wizard, "Build Advanced Query");
        this.model = model;
        this.testController = testController;
        this.ui = new QueryBuilderUi(model, testUi);
        this.searchDefLookup = searchDef;
        this.customFieldsLookup = customFields;

        // Continuing is always enabled; validity is checked only when navigating forward.
        setCanContinue(true);
    }

    public void setEndpointAndNetSuiteObject(
        NetSuiteEndpoint endpointUiData,
        NetSuiteConnectorObject nsObject)
    {
        // The model is filled using both lookups, with the page's wait service passed along.
        ModelPreparer.prepareModel(model, endpointUiData, nsObject, searchDefLookup, customFieldsLookup, getWaitService());
        testController.setEndpointAndObject(endpointUiData,  nsObject);
    }

    public void setNetSuiteSearchCategory(NetSuiteSearchCategory category) {
        ui.setNetSuiteSearchCategory(category);
    }

    @Override
    protected void onFirstDisplay() {
        // The test controller receives the wait service only once the page is first displayed.
        testController.setWaitService(getWaitService());
    }

    public void applyTo(NetSuiteQuery operation) {
        // The parameters, including the regenerated XML, are built and stored while holding the
        // query's data lock, so the update happens as one locked step.
        synchronized(operation.getDataLock()) {
            operation.setQueryParams(model.getDefinedParams());
        }
    }
    @Override
    public boolean prepareForForwardNavigation() {
        testController.cancelRunningJobs();
        // Validation regenerates the model's result and may show an error alert before forward
        // navigation is refused.
        return ui.isValid();
    }

    @Override
    public boolean prepareForBackwardNavigation() {
        testController.cancelRunningJobs();
        // Backward navigation is never blocked, but running test jobs are still cancelled.
        return true;
    }

    @Override
    protected JPanel layoutPage() {
        WizardPageLayout layout = WizardStyleSheet.emptyPageLayout(null);
        layout.add(ui, true, true);
        return layout.asCenterBorderLayout();
    }

}
