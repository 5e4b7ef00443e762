/*
 * Configures the wizard item for SalesforceUpsert entities and picks one of two page
 * implementations depending on whether the entity is based on the partner WSDL. createNewPage and
 * createPageConfig run the same test on the entity. A partner-WSDL entity gets SalesforceUcuPage
 * with a SalesforceUcuPageConfig, which, unlike the create and update configs, also receives an
 * external-id field selector. Any other entity gets SalesforceUcuPageV4 with
 * SalesforceUcuPageConfigV4.
 */
package com.alrania.integration.client.ui.sfdc.ucu;

import com.alrania.integration.client.sfdc.facade.FacadeFactory;
import com.alrania.integration.client.sfdc.facade.SalesforceFacade;
import com.alrania.integration.client.ui.sfdc.AbstractSfdcWizardItemConfig;
import com.alrania.integration.client.ui.sfdc.LinkType;
import com.alrania.integration.client.ui.sfdc.ucu.page.ExternalIdFieldSelector;
import com.alrania.integration.client.ui.sfdc.ucu.page.SalesforceUcuPage;
import com.alrania.integration.client.ui.sfdc.ucu.page.SalesforceUcuPageConfig;
import com.alrania.integration.client.ui.sfdc.ucu.page.v4.SalesforceUcuPageConfigV4;
import com.alrania.integration.client.ui.sfdc.ucu.page.v4.SalesforceUcuPageV4;

import java.util.List;

import org.alrania.application.ui.action.ApplicationAction;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.ui.entity.wizard.EntityWizardFactory;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPage;
import org.alrania.integration.client.ui.interchange.component.page.entity.PageConfig;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.SalesforceUpsert;
import org.alrania.integration.data.persist.ProjectPersistor;

public final class SalesforceUpsertConfig extends AbstractSfdcWizardItemConfig {
    /**
     * Null until setShowHistoryAction is called, and read each time createPageConfig runs, so only
     * configs created after the setter see it.
     */
    private ApplicationAction showHistoryAction;

    public SalesforceUpsertConfig(FacadeFactory fac, EntityWizardFactory wizardFactory, List<LinkType> linkTypes) {
        super(EntityType.SalesforceUpsert, fac, wizardFactory, linkTypes);
    }

    @Override protected IntegrationEntityPage createNewPage(IntegrationEntity entity) {
        // The cast assumes the entity is a SalesforceUpsert; any other type throws
        // ClassCastException.
        final SalesforceUpsert upsert = (SalesforceUpsert) entity;
        if (upsert.isBasedOnPartnerWsdl()) {
            return new SalesforceUcuPage(upsert);
        } else {
            return new SalesforceUcuPageV4(upsert);
        }
    }

    @Override protected PageConfig createPageConfig(
            final ApplicationWindow window, 
            final IntegrationEntity entity,
            final ProjectPersistor projectPersistor) {
        final SalesforceUpsert upsert = (SalesforceUpsert) entity;
        if (upsert.isBasedOnPartnerWsdl()) {
            final SalesforceUcuPageConfig config = new SalesforceUcuPageConfig(window, projectPersistor);
            installDefaultCapabilitiesInPageConfig(config);
            // The facade is kept in a local variable so that the config and the external-id
            // selector receive the same instance from a single newSalesforceFacade call.
            final SalesforceFacade facade = newSalesforceFacade();
            config.setSalesforceFacade(facade);
            // The selector is built from this upsert entity and the shared facade.
            config.setExternalIdSelector(new ExternalIdFieldSelector(upsert, facade));
            // Skipped while no history action has been set.
            if (null != showHistoryAction) config.setShowHistoryAction(showHistoryAction);
            return config;
        } else {
            // The V4 config receives only the runner and tester factories from the parent, with no
            // facade or external-id selector.
            return new SalesforceUcuPageConfigV4(window, projectPersistor, getOperationRunnerFactory(),
                    getOperationTesterFactory());
        }
    }

    public void setShowHistoryAction(ApplicationAction showHistoryAction) {
        this.showHistoryAction = showHistoryAction;
    }
}
