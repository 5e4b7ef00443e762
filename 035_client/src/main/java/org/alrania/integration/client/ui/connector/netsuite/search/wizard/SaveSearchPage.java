/*
 * A wizard page, titled "Build Advanced Query", where the user picks a NetSuite saved search and
 * can test the query. Once it is given an endpoint and object, it prepares the query-builder
 * model, fills the saved-search sub-model from a background lookup, and passes the same pair to
 * the test controller. Navigating in either direction first cancels running test jobs. Moving
 * forward also requires a selected saved search. applyTo copies the model's defined parameters
 * into a query while holding that query's data lock.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.wizard;

import javax.swing.JPanel;

import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.application.ui.wizard.AbstractWizardPage;
import org.alrania.application.ui.wizard.Wizard;
import org.alrania.application.ui.wizard.WizardPageLayout;
import org.alrania.integration.client.connector.serverapi.TestNetSuiteQueryApi;
import org.alrania.integration.client.ui.connector.netsuite.lookup.NetSuiteDefinitionQueryBuilderLookup;
import org.alrania.integration.client.ui.connector.netsuite.lookup.NetSuiteSearchObjectSavedSearchLookup;
import org.alrania.integration.data.connector.NetSuiteEndpoint;
import org.alrania.integration.data.connector.NetSuiteQuery;
import org.alrania.integration.jitterbitconnector.netsuite.NetSuiteConnectorObject;
import org.alrania.ui.widget.text.KongaTextArea;

@SuppressWarnings("serial")
final class SaveSearchPage extends AbstractWizardPage {
    
    static final boolean TEST_MODE = false;   
    private final KongaTextArea xmlArea = new KongaTextArea(16, 80);
    
    private final QueryBuilderModel model;    
    private final TestQueryController testController;
    private final SavedSearchUi ui;
    
    private final NetSuiteDefinitionQueryBuilderLookup searchDefLookup;
    private final NetSuiteSearchObjectSavedSearchLookup savedSearchLookup;

    public SaveSearchPage(Wizard wizard,             
    		QueryBuilderModel model,
    		TestQueryController testController, 
    		PageSizeSelectorAndTestButtonUi ui,    		
    		NetSuiteDefinitionQueryBuilderLookup searchDefLookup,
    		NetSuiteSearchObjectSavedSearchLookup savedSearchLookup,
    		TestNetSuiteQueryApi testNetSuiteQueryApi) {
    	
        super(wizard, "Build Advanced Query");
        this.model = model;
        this.testController = testController;
        // The caller's page-size and test-button UI is wrapped in a SavedSearchUi bound to the
        // query model's saved-search sub-model, and only the wrapper is kept.
        this.ui = new SavedSearchUi(model.getSaveSearchModel(), ui);   
        this.searchDefLookup = searchDefLookup; 
        this.savedSearchLookup = savedSearchLookup;  
        // Continue is enabled from the start because the selection check runs in
        // prepareForForwardNavigation instead.
        setCanContinue(true);
    }

    public void setEndpointAndNetSuiteObject(NetSuiteEndpoint endpoint, NetSuiteConnectorObject netsuiteObject) {
        // Both preparers start their lookups with this page's wait service. The test controller
        // then gets the same endpoint and object, which enables its test action.
        ModelPreparer.prepareModel(model, endpoint, netsuiteObject, searchDefLookup, null, getWaitService());
        SaveSearchModelPreparer.prepareModel(model.getSaveSearchModel(), endpoint, netsuiteObject, savedSearchLookup, getWaitService());
        testController.setEndpointAndObject(endpoint, netsuiteObject);
    }

    @Override
    protected void onFirstDisplay() {
        // The controller holds WaitService.NONE until this first display, so a test started
        // earlier would show no wait message.
        testController.setWaitService(getWaitService());
    }

    public void applyTo(NetSuiteQuery query) {
        // Holding the query's data lock keeps this update ordered with other code that
        // synchronizes on the same lock.
        synchronized (query.getDataLock()) {
            query.setQueryParams(model.getDefinedParams());
        }
    }
    
    public boolean prepareForForwardNavigation() {
        testController.cancelRunningJobs();
        // Returns false, and the UI raises an error alert, when no saved search is selected.
        return ui.isValid();
    }

    public boolean prepareForBackwardNavigation() {
        testController.cancelRunningJobs();
        // Going back never blocks, but any test job still running is cancelled first.
        return true;
    }

    protected JPanel layoutPage() {
      
        WizardPageLayout layout = WizardStyleSheet.emptyPageLayout(null);
        layout.add(ui, true, true);
        
        return layout.asCenterBorderLayout();
    }
}
