/*
 * Shared factory for the connect wizards. createWizard asks the subclass for the concrete wizard
 * and attaches a Completer that listens to it. It also builds a dialog displayer whose title is
 * prefixed with the wizard name and whose sections come from WizardSections. The Completer reads
 * the transformation, the created folders and the auto-map choice back from AbstractConnectWizard.
 * For that reason createWizardImpl must return an AbstractConnectWizard, or those casts fail.
 */
package org.alrania.integration.client.connect.wizard;

import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.application.ui.wizard.Wizard;
import org.alrania.application.ui.wizard.WizardDialogDisplayer;
import org.alrania.integration.client.connect.mapper.AutoMappingJob;
import org.alrania.integration.client.ui.entity.wizard.EntityWizardContext;
import org.alrania.integration.client.ui.entity.wizard.EntityWizardFactory;
import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.integration.client.ui.interchange.entity.transformation.page.TransformationPage;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.persist.ProjectPersistor;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.ui.wait.WaitLock;

/**
 * Factory class for the Connect Wizards.
 */
public abstract class AbstractConnectWizardFactory extends EntityWizardFactory
{
    private final EntityType connectType;
    private final String wizardName;

    public AbstractConnectWizardFactory( EntityType connectType, String wizardName )
    {
        this.connectType = connectType;
        this.wizardName = wizardName;
    }

    @Override
    public final Wizard<?> createWizard( EntityWizardContext context, IntegrationEntity selectedEntity, Folder entityRoot )
    {
        // Assumes the selected entity is an Operation; any other entity type throws
        // ClassCastException here.
        Wizard<Operation> wizard = createWizardImpl( context, ( Operation )selectedEntity );

        // entityRoot fills the constructor parameter documented as the location selected in the
        // Explorer panel.
        Completer completer = new Completer( wizard, context.getProject(), context.getProjectPersistor(), entityRoot );
        // The application window serves as the completer's wait service.
        completer.setWaitService( context.getWindow() );

        wizard.addWizardListener( completer );
        createWizardDisplayer( wizard, context, connectType, ClientIcons.ALRANIA_CONNECT_16 );

        return wizard;
    }

    protected abstract Wizard<Operation> createWizardImpl( EntityWizardContext context, Operation operation );

    @Override
    protected final WizardDialogDisplayer createEmptyDialogDisplayer( WaitLock waiter )
    {
        return new WizardDialogDisplayer( waiter )
        {
            @Override
            protected String constructDialogTitle( String name, String section )
            {
                // For example, with wizardName "Text To Database" the title is "Text To Database -
                // " followed by the base title built from name and section.
                return wizardName + " - " + super.constructDialogTitle( name, section );
            }
        };
    }

    @Override
    protected final String[] getSections()
    {
        // The wizard and page chain switch sections by the names Source, Target and Summary.
        return WizardSections.all();
    }

    /**
     * Wizard listener that finishes a connect: each method casts the wizard to
     * AbstractConnectWizard to read state produced when the wizard finished.
     */
    private static class Completer extends AbstractConnectWizardCompleter<Operation>
    {
        /**
         * Creates a new completer.
         *
         * @param wizard the wizard to listen to
         * @param project the project to add the entity to
         * @param persistor the persistor to add the entity to
         * @param selectedEntity the location selected in the Explorer panel, if any
         */
        public Completer( Wizard<Operation> wizard, IntegrationProject project, ProjectPersistor persistor, IntegrationEntity selectedEntity )
        {
            super( wizard, project, persistor, selectedEntity );
        }

        @Override
        protected Transformation getMappingTransformation()
        {
            AbstractConnectWizard<?, ?> connect = ( AbstractConnectWizard<?, ?> )getWizard();
            // Null until finishWizard has built the operation.
            return connect.getTransformation();
        }

        @Override
        protected List<IntegrationEntity> getAdditionalItemsToSave()
        {
            List<IntegrationEntity> items = Lists.newArrayList();
            // The mapping transformation is listed first, followed by every folder the Folders
            // helper created for this wizard.
            items.add( getMappingTransformation() );
            items.addAll( getCreatedFolders() );
            return items;
        }

        private List<Folder> getCreatedFolders()
        {
            AbstractConnectWizard<?, ?> connect = ( AbstractConnectWizard<?, ?> )getWizard();
            return connect.getCreatedFolders();
        }

        @Override
        protected boolean isAutoMap()
        {
            AbstractConnectWizard<?, ?> connect = ( AbstractConnectWizard<?, ?> )getWizard();
            // Comes from the summary page's auto-map selection.
            return connect.isAutoMapSelected();
        }

        @Override
        protected AutoMappingJob createAutoMappingJob( TransformationPage mappingPage )
        {
            // A new AutoMapper bound to the given mapping page is created on each call.
            return new AutoMapper( mappingPage );
        }
    }
}
