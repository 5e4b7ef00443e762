/*
 * Wraps the persistor the factory creates for the project, refusing every save while read-only is
 * set and notifying the project after each successful entity save. getFile answers only when the
 * wrapped persistor is file-based and returns null otherwise.
 */
package org.alrania.integration.client.project;

import java.io.File;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.persist.InterchangeSavingException;

/**
 * Persistor decorator, which updates the {@link ManagedProjectImpl} after a successful
 * save.
 *
 * @see ProjectPersistorFactory
 */
final class ManagedProjectPersistor implements ExtendedProjectPersistor, FileBasedProjectPersistor {

    private final ManagedProjectImpl project;
    private final ExtendedProjectPersistor impl;
    /**
     * Defaults to false, so saves are allowed until setReadOnly(true) is called.
     */
    private boolean readOnly;

    ManagedProjectPersistor(ManagedProjectImpl project) {
        this.project = project;
        this.impl = ProjectPersistorFactory.newPersistor(project);
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    @Override
    public File getFile(IntegrationEntity entity) {
        return impl instanceof FileBasedProjectPersistor ? ((FileBasedProjectPersistor) impl).getFile(entity) : null;
    }

    @Override
    public void saveDeletedItemsInformation() throws InterchangeSavingException {
        checkReadOnly();

        impl.saveDeletedItemsInformation();
    }

    private void checkReadOnly() {
        if (readOnly) {
            // Unchecked, so callers that catch only InterchangeSavingException will not handle a
            // save attempted in the read-only state.
            throw new UnsupportedOperationException("The project is in a read-only state");
        }
    }

    @Override
    public void save(IntegrationEntity entity) throws InterchangeSavingException {
        checkReadOnly();

        impl.save(entity);
        // The project is notified only after impl.save returns; if saving throws, entityWasSaved
        // is not called.
        project.entityWasSaved(entity);
    }

    @Override
    public void savePluginInfo() throws InterchangeSavingException {
        checkReadOnly();

        impl.savePluginInfo();
    }

    @Override
    public void saveProjectRelations() throws InterchangeSavingException {
        checkReadOnly();

        impl.saveProjectRelations();
    }

    @Override
    public void saveUiState(ProjectUiState uiState) throws InterchangeSavingException {
        checkReadOnly();

        impl.saveUiState(uiState);
    }

}
