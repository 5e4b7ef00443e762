/*
 * Completes a SalesforceWizard by plugging its results into the connect-wizard completion steps.
 * The items the wizard created are saved alongside the main one, the auto-map flag comes from the
 * wizard, and no mapping transformation or auto-mapping job is supplied. After saving, it opens
 * the wizard item and the mapping transformation on the UI thread. When the mapping editor is a
 * TransformationPage, it adds a finish-and-close panel to it.
 */
package com.alrania.integration.client.ui.sfdc.wizard;

import com.google.common.base.Supplier;

import org.alrania.application.ui.window.editor.Editor;
import org.alrania.integration.client.connect.mapper.AutoMappingJob;
import org.alrania.integration.client.connect.wizard.AbstractConnectWizardCompleter;
import org.alrania.integration.client.ui.interchange.entity.transformation.page.TransformationPage;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.SalesforceWizardEntity;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.persist.ProjectPersistor;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.ui.UiThreadSupplier;

public class SalesforceWizardCompleter<T extends IntegrationEntity & SalesforceWizardEntity>
    extends AbstractConnectWizardCompleter<T>
{
    public SalesforceWizardCompleter(SalesforceWizard<T> wizard, IntegrationProject project,
        ProjectPersistor persistor, IntegrationEntity parent)
    {
        super(wizard, project, persistor, parent);

        // doAdditionalPostSaveWork opens the mapping transformation itself.
        setOpenMappingTransformationAutomatically(false);
    }

    protected final Iterable<IntegrationEntity> getAdditionalItemsToSave()
    {
        // The cast holds because the constructor only accepts a SalesforceWizard.
        return ((SalesforceWizard<?>) getWizard()).getCreatedItems();
    }

    protected final boolean isAutoMap()
    {
        return ((SalesforceWizard<?>) getWizard()).isAutoMap();
    }

    protected Transformation getMappingTransformation()
    {
        return null;
    }

    protected AutoMappingJob createAutoMappingJob(TransformationPage transferPage)
    {
        return null;
    }

    protected void doAdditionalPostSaveWork()
    {
        // UiThreadSupplier.call runs the block on the UI thread. The wizard item editor is opened
        // first so that the finish panel can be given it.
        UiThreadSupplier.call(new Supplier<Void>() {
            @Override
            public Void get()
            {
                Editor wizardItemEditor = openWizardItem();
                Editor mappingEditor = openMappingTransformation();

                // A mapping editor that is null or of another type is left undecorated.
                if (mappingEditor instanceof TransformationPage)
                {
                    decorateTransformationPageWithFinishAndCloseButtons(wizardItemEditor, mappingEditor);
                }

                return null;
            }
        });
    }

    private void decorateTransformationPageWithFinishAndCloseButtons(Editor wizardItemEditor,
        Editor mappingEditor)
    {
        new FinishTransformationControlPanel((TransformationPage) mappingEditor, wizardItemEditor)
            .addToTransformationPage();
    }
}
