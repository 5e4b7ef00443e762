/*
 * Wizard page that hosts the advanced search panel and owns its property model. The caller passes
 * the endpoint and NetSuite object through setEndpointAndNetSuiteObject, which starts the
 * preparation that fills the model. Forward navigation succeeds only when the panel reports the
 * subtype selection as valid.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.wizard;

import javax.swing.JPanel;

import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.application.ui.wizard.AbstractWizardPage;
import org.alrania.application.ui.wizard.Wizard;
import org.alrania.application.ui.wizard.WizardPageLayout;
import org.alrania.integration.client.ui.connector.netsuite.lookup.NetSuiteDefinitionQueryBuilderLookup;
import org.alrania.integration.data.connector.NetSuiteEndpoint;
import org.alrania.integration.jitterbitconnector.netsuite.NetSuiteConnectorObject;

public class AdvancedSearchParaPage extends AbstractWizardPage {
    private final AdvancedSearchPropertyModel model;
    private final AdvancedSearchParaUi ui;

    private final NetSuiteDefinitionQueryBuilderLookup searchDefLookup;

    public AdvancedSearchParaPage(Wizard wizard, NetSuiteDefinitionQueryBuilderLookup searchDefLookup) {
        super(wizard, "Advanced Property");
        model = new AdvancedSearchPropertyModel();
        ui = new AdvancedSearchParaUi(model);
        this.searchDefLookup = searchDefLookup;
        // Continue stays enabled. Validation happens in prepareForForwardNavigation, which shows
        // an error and returns false when the selection is invalid.
        setCanContinue(true);
    }

    public void setEndpointAndNetSuiteObject(NetSuiteEndpoint endpoint, NetSuiteConnectorObject netsuiteObject) {
        // Each call starts a new lookup and uses this page's wait service for the progress
        // message.
        AdvancedSearchModelPreparer.prepareModel(model, endpoint, netsuiteObject, searchDefLookup, getWaitService());
    }

    public AdvancedSearchPropertyModel getAdvancedSearchPropertyModel() {
        return model;
    }

    @Override
    protected JPanel layoutPage() {
        WizardPageLayout layout = WizardStyleSheet.emptyPageLayout(null);
        layout.add(ui, true, true);
        return layout.asCenterBorderLayout();
    }

    @Override
    public final boolean prepareForForwardNavigation() {
        return this.ui.isValid();
    }
}
