/*
 * Builds Salesforce delete wizards. Each wizard gets a Salesforce facade, a delete page chain
 * driven by the request source configuration and the object-summary flag, and the base wizard
 * configuration. The nested completer, created per wizard, writes the request and response mapping
 * trees before saving, offers the request transformation for mapping and supplies a request
 * auto-mapper job.
 */
package com.alrania.integration.client.ui.sfdc.delete.wizard;

import com.alrania.integration.client.sfdc.facade.FacadeFactory;
import com.alrania.integration.client.ui.sfdc.wizard.AbstractSfdcWizardFactory;
import com.alrania.integration.client.ui.sfdc.wizard.MappingStructureWriter;
import com.alrania.integration.client.ui.sfdc.wizard.RequestSourceConfig;
import com.alrania.integration.client.ui.sfdc.wizard.SalesforceWizard;
import com.alrania.integration.client.ui.sfdc.wizard.SalesforceWizardCompleter;
import com.alrania.integration.data.entity.SalesforceDelete;

import org.alrania.application.ui.wizard.Wizard;
import org.alrania.integration.client.ui.entity.wizard.EntityWizardContext;
import org.alrania.integration.client.ui.interchange.entity.transformation.page.TransformationPage;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.persist.ProjectPersistor;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.salesforce.wsdl.partner.crom.DeleteRequestCromBuilder;
import org.alrania.integration.salesforce.wsdl.partner.crom.DeleteResponseCromBuilder;

public final class DeleteWizardFactory
    extends AbstractSfdcWizardFactory<SalesforceDelete>
{
    /**
     * One instance is handed to every page chain this factory creates.
     */
    private final RequestSourceConfig sourceConfig;


    /**
     * Creates an instance of {@code DeleteWizardFactory}.
     * 
     * @param facadeFactory the Salesforce facade factory
     * @param sourceConfig the request source configuration
     */
    public DeleteWizardFactory(final FacadeFactory facadeFactory,
        final RequestSourceConfig sourceConfig)
    {
        super(facadeFactory);
        this.sourceConfig = sourceConfig;
        setSaveText("Map && Finish");
    }


    protected String[] getSections()
    {
        return WizardSections.all(getIncludeObjectSummary());
    }


    public Wizard<?> createWizard(final EntityWizardContext context,
        final IntegrationEntity object, final Folder folder)
    {
        // The incoming object must be a SalesforceDelete, otherwise the cast throws.
        final SalesforceDelete item = (SalesforceDelete)object;
        final DeleteWizard wizard = new DeleteWizard(context, item, folder, createSfdcFacade());
        wizard.setPageChain(new DeleteWizardPageChain(wizard, sourceConfig,
            getIncludeObjectSummary()));
        configureWizard(wizard, context, item, folder);

        return wizard;
    }


    protected SalesforceWizardCompleter<SalesforceDelete> createCompleter(
        final SalesforceWizard<SalesforceDelete> wizard,
        final EntityWizardContext context, final Folder folder)
    {
        // Casts to DeleteWizard, so the wizard must be one created by createWizard.
        return new Completer((DeleteWizard)wizard, context.getProject(),
            context.getProjectPersistor(), folder);
    }


    /**
     * Completer bound to one DeleteWizard. It reads that wizard's request and response
     * transformations through getWizard.
     */
    private static class Completer
        extends SalesforceWizardCompleter<SalesforceDelete>
    {
        public Completer(final DeleteWizard wizard,
            final IntegrationProject project,
            final ProjectPersistor persistor, final IntegrationEntity folder)
        {
            super(wizard, project, persistor, folder);
        }


        /**
         * Runs before the item is saved, so the mapping trees exist by the time the save happens.
         */
        protected void doPreSaveWork()
        {
            createMappingTrees();
        }


        private void createMappingTrees()
        {
            final DeleteWizard wizard = (DeleteWizard)getWizard();
            final Transformation request = wizard.getRequestTransformation();
            final Transformation response = wizard.getResponseTransformation();

            // The writer gets both transformations, the delete-specific request and response CROM
            // builders and the project, and writeJtrs performs the writing.
            new MappingStructureWriter(request, response,
                new DeleteRequestCromBuilder(), new DeleteResponseCromBuilder(),
                getProject()).writeJtrs();
        }


        protected Transformation getMappingTransformation()
        {
            // Mapping is offered only against the request transformation. The response
            // transformation is never returned here.
            return ((DeleteWizard)getWizard()).getRequestTransformation();
        }


        @Override
        protected RequestAutoMapper createAutoMappingJob(
            final TransformationPage page)
        {
            // Auto-mapping for the given transformation page is done by a RequestAutoMapper.
            return new RequestAutoMapper(page);
        }
    }
}
