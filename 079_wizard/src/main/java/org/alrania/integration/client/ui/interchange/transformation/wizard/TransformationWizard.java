/*
 * Wraps transformation editing in an entity wizard. The constructor checks its collaborators, then
 * hands the explorer's window, the entity and the parent folder to the base wizard. The base
 * wizard builds its pages with createPageChain, and those pages reach the project's item lookup,
 * the file store and the configuration through the getters here. When the wizard applies page
 * information, the chain writes into the transformation. A page failure is reported, the wizard is
 * flagged as saved, and the exception is rethrown.
 */
package org.alrania.integration.client.ui.interchange.transformation.wizard;

import static com.google.common.base.Preconditions.checkNotNull;

import org.alrania.application.filestore.FileStore;
import org.alrania.application.ui.wizard.WizardPageChain;
import org.alrania.application.ui.wizard.WizardPageException;
import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.client.ui.entity.wizard.AbstractEntityWizard;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.data.entity.Transformation;

/**
 * Transformation wizard.
 */
public final class TransformationWizard
extends AbstractEntityWizard<Transformation> {

    private final WizardConfiguration configuration;
    private final EntityExplorerSupport projectBrowser;
    private final FileStore fileStore;

    /**
     * Constructs a transformation wizard.
     *
     * @param configuration  wizard configuration, not <code>null</code>
     * @param transformation initial entity to edit, not <code>null</code>
     * @param newFolder      new folder parent
     * @param projectBrowser entity explorer support, not <code>null</code>
     * @param fileStore      file store, not <code>null</code>
     */
    public TransformationWizard(WizardConfiguration configuration,
                                Transformation transformation,
                                Folder newFolder,
                                EntityExplorerSupport projectBrowser,
                                FileStore fileStore) {

        super(projectBrowser.getWindow(), transformation, newFolder);

        // Each collaborator is required, and checkNotNull throws a NullPointerException that
        // carries the parameter name.
        this.configuration = checkNotNull(configuration, "configuration");
        this.projectBrowser = checkNotNull(projectBrowser, "projectBrowser");
        this.fileStore = checkNotNull(fileStore, "fileStore");
    }

    /**
     * Returns the item lookup.
     */
    public IntegrationEntityLookup getItemLookup() {
        // Resolved through the explorer's project on every call rather than stored, so it follows
        // whatever project the explorer returns at that moment.
        return projectBrowser.getProject().getItemLookup();
    }

    /**
     * Returns the entity explorer support.
     */
    public EntityExplorerSupport getEntityExplorerSupport() {
        return projectBrowser;
    }

    /**
     * Returns the file store.
     */
    public FileStore getFileStore() {
        return fileStore;
    }

    /**
     * Returns the wizard configuration.
     */
    public WizardConfiguration getConfiguration() {
        return configuration;
    }

    /**
     * Returns the transformation being created.
     */
    public Transformation getTransformation() {
        return getEntityBeingCreated();
    }

    @Override
    protected WizardPageChain createPageChain(Transformation transformation,
                                              Folder newFolder) {
        // A new chain is built on each call and holds this wizard, so its pages can reach the
        // configuration, item lookup and displayer.
        return new TransformationWizardPageChain(this, transformation, newFolder);
    }

    /**
     * Names the section shown with the first page; the page chain switches back to this same
     * section whenever navigation returns to the start page.
     */
    protected String getStartSection() {
        return WizardSections.START;
    }

    @Override
    protected void applyPageInformation(Transformation transformation)
    throws WizardPageException {

        // The failure is reported to the user and the wizard is flagged as saved before the
        // rethrow, so the base wizard still sees the exception.
        try {
            applySuper(transformation);
        } catch (WizardPageException e) {
            handlePageException(e.getMessage(), e);
            flagAsSaved();

            throw e;
        }
    }

    private void applySuper(Transformation transformation)
    throws WizardPageException {

        // The cast relies on getPageChain returning the chain built by createPageChain.
        TransformationWizardPageChain chain =
            (TransformationWizardPageChain)getPageChain();

        chain.applyTo(transformation);
    }
}
