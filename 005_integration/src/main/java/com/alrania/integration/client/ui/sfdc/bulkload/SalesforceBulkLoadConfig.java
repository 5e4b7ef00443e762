/*
 * Builds the editor page and its configuration for bulk load entities, adding only the editors
 * that suit the entity's action. Load actions get a mappings editor and, if one was supplied, a
 * show-history action. Queries get a SOQL editor limited by the query policy and by a fixed-object
 * rule, and their monitor listener is cleared. The policy and the history action are plain
 * settable fields that are read each time a page configuration is created, so they must be set
 * beforehand to apply.
 */
package com.alrania.integration.client.ui.sfdc.bulkload;

import com.alrania.integration.client.sfdc.facade.FacadeFactory;
import com.alrania.integration.client.ui.sfdc.AbstractSfdcWizardItemConfig;
import com.alrania.integration.client.ui.sfdc.LinkType;
import com.alrania.integration.client.ui.sfdc.bulkload.page.BulkSoqlEditor;
import com.alrania.integration.client.ui.sfdc.bulkload.page.MappingsEditor;
import com.alrania.integration.client.ui.sfdc.bulkload.page.SalesforceBulkLoadPage;
import com.alrania.integration.client.ui.sfdc.bulkload.page.SalesforceBulkLoadPageConfig;

import java.util.List;

import org.alrania.application.ui.action.ApplicationAction;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.ui.entity.wizard.EntityWizardFactory;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPage;
import org.alrania.integration.client.ui.interchange.component.page.entity.PageConfig;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.SalesforceBulkLoad;
import org.alrania.integration.data.persist.ProjectPersistor;
import org.alrania.integration.salesforce.parser.CompoundSupportedQueryPolicy;
import org.alrania.integration.salesforce.parser.FixedObjectPolicy;
import org.alrania.integration.salesforce.parser.NoAggregateFunctionsPolicy;
import org.alrania.integration.salesforce.parser.SupportedQueryPolicy;
import org.alrania.integration.uidelegate.entity.tooltip.IntegrationEntityToolTip;

public final class SalesforceBulkLoadConfig extends AbstractSfdcWizardItemConfig {

    private final FacadeFactory facadeFactory;

    /**
     * Default policy for query editors; setSupportedQueryPolicy replaces it, and installSoqlEditor
     * always adds the fixed-object rule on top of it.
     */
    private SupportedQueryPolicy supportedQueryPolicy = new NoAggregateFunctionsPolicy();

    /**
     * Stays null until it is set, and while null no page gets a history action.
     */
    private ApplicationAction showHistoryAction;

    public SalesforceBulkLoadConfig(
            FacadeFactory facadeFactory, EntityWizardFactory helper, List<LinkType> linkTypes) {
        super(EntityType.SalesforceBulkLoad, facadeFactory, helper, linkTypes);
        this.facadeFactory = facadeFactory;
    }

    public void setSupportedQueryPolicy(SupportedQueryPolicy queryPolicy) {
        supportedQueryPolicy = queryPolicy;
    }

    public void setShowHistoryAction(ApplicationAction showHistoryAction) {
        this.showHistoryAction = showHistoryAction;
    }

    @Override
    protected IntegrationEntityPage createNewPage(IntegrationEntity entity) {
        // An entity of any other type fails this cast.
        SalesforceBulkLoad sfdcBulkLoad = (SalesforceBulkLoad) entity;
        return new SalesforceBulkLoadPage(sfdcBulkLoad);
    }

    @Override
    protected PageConfig createPageConfig(
            ApplicationWindow window, IntegrationEntity entity, ProjectPersistor persistor) {
        SalesforceBulkLoad bulkLoad = (SalesforceBulkLoad) entity;
        SalesforceBulkLoadPageConfig config = new SalesforceBulkLoadPageConfig(window, persistor);
        installMappingsEditor(config, bulkLoad);
        installSoqlEditor(config, bulkLoad);
        configureStatusHistoryCapabilities(bulkLoad, config);
        installDefaultCapabilitiesInPageConfig(config);

        // Placed last, after the default capabilities, so that null is the final monitor listener
        // for queries.
        if (bulkLoad.isQuery()) {
            // Queries get no monitor listener.
            config.setMonitorListener(null);
        }
        return config;
    }

    private void configureStatusHistoryCapabilities(SalesforceBulkLoad bulkLoad, SalesforceBulkLoadPageConfig config) {
        if (showHistoryAction != null && bulkLoad.isLoad()) {
            config.setShowHistoryAction(showHistoryAction);
        }
    }

    private void installMappingsEditor(SalesforceBulkLoadPageConfig config, SalesforceBulkLoad bulkLoad) {
        // Checks the action itself rather than the entity, unlike the history and SOQL checks.
        if (bulkLoad.getAction().isLoad()) {
            // Each mappings editor gets its own new facade from the factory.
            config.setMappingsEditor(new MappingsEditor(bulkLoad, facadeFactory.newFacade()));
        }
    }

    private void installSoqlEditor(SalesforceBulkLoadPageConfig config, SalesforceBulkLoad bulkLoad) {
        if (bulkLoad.isQuery()) {
            BulkSoqlEditor sfdcSoqlEditor = new BulkSoqlEditor(bulkLoad, facadeFactory);
            // The configured policy is combined with a rule fixed to this entity's object name.
            sfdcSoqlEditor.setSupportedQueryPolicy(
                    new CompoundSupportedQueryPolicy(
                            supportedQueryPolicy,
                            new FixedObjectPolicy(bulkLoad.getObjectName())));
            config.setSoqlEditor(sfdcSoqlEditor);
        }
    }

    @Override
    protected boolean openEditorForNewItem() {
        // New bulk load items open straight into their editor.
        return true;
    }

    @Override
    public IntegrationEntityToolTip getToolTip(IntegrationEntity entity) {
        return new SalesforceBulkLoadToolTip((SalesforceBulkLoad) entity);
    }

}
