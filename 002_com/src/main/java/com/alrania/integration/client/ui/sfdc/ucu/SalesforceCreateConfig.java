/*
 * Configures the wizard item for SalesforceCreate entities and picks one of two page
 * implementations depending on whether the entity is based on the partner WSDL. createNewPage and
 * createPageConfig run the same test on the entity. A partner-WSDL entity gets SalesforceUcuPage
 * with SalesforceUcuPageConfig, and any other entity gets SalesforceUcuPageV4 with
 * SalesforceUcuPageConfigV4. The optional history action reaches only the partner-WSDL config.
 */
package com.alrania.integration.client.ui.sfdc.ucu;

import com.alrania.integration.client.sfdc.facade.FacadeFactory;
import com.alrania.integration.client.ui.sfdc.AbstractSfdcWizardItemConfig;
import com.alrania.integration.client.ui.sfdc.LinkType;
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
import org.alrania.integration.data.entity.SalesforceCreate;
import org.alrania.integration.data.persist.ProjectPersistor;

public final class SalesforceCreateConfig extends AbstractSfdcWizardItemConfig {
    /**
     * Null until setShowHistoryAction is called, and read each time createPageConfig runs, so only
     * configs created after the setter see it.
     */
    private ApplicationAction showHistoryAction;

    public SalesforceCreateConfig(FacadeFactory fac, EntityWizardFactory wizardFactory, List<LinkType> linkTypes) {
        super(EntityType.SalesforceCreate, fac, wizardFactory, linkTypes);
    }

    @Override protected IntegrationEntityPage createNewPage(IntegrationEntity entity) {
        // The cast assumes the entity is a SalesforceCreate; any other type throws
        // ClassCastException.
        final SalesforceCreate create = (SalesforceCreate) entity;
        if (create.isBasedOnPartnerWsdl()) {
            return new SalesforceUcuPage(create);
        } else {
            return new SalesforceUcuPageV4(create);
        }
    }

    @Override protected PageConfig createPageConfig(
            final ApplicationWindow window, 
            final IntegrationEntity entity,
            final ProjectPersistor projectPersistor) {
        if (((SalesforceCreate) entity).isBasedOnPartnerWsdl()) {
            final SalesforceUcuPageConfig config = new SalesforceUcuPageConfig(window, projectPersistor);
            // Installs the parent's default capabilities first and then a facade obtained from
            // newSalesforceFacade, which is called once for each config built.
            installDefaultCapabilitiesInPageConfig(config);
            config.setSalesforceFacade(newSalesforceFacade());
            // Skipped while no history action has been set.
            if (null != showHistoryAction) config.setShowHistoryAction(showHistoryAction);
            return config;
        } else {
            // The V4 config receives only the runner and tester factories from the parent, with
            // none of the capability, facade or history setup of the other branch.
            return new SalesforceUcuPageConfigV4(window, projectPersistor, getOperationRunnerFactory(),
                    getOperationTesterFactory());
        }
    }
    
    public void setShowHistoryAction(ApplicationAction showHistoryAction) {
        this.showHistoryAction = showHistoryAction;
    }
}
