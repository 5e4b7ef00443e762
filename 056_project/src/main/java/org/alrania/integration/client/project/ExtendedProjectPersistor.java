/*
 * Extends the base persistor with saves for deleted-item information, the project's UI state and
 * plugin information, each able to fail with InterchangeSavingException.
 */
package org.alrania.integration.client.project;

import org.alrania.integration.data.persist.InterchangeSavingException;
import org.alrania.integration.data.persist.ProjectPersistor;

/**
 * Adds functionality to the {@link ProjectPersistor}.
 */
public interface ExtendedProjectPersistor extends ProjectPersistor {

    void saveDeletedItemsInformation() throws InterchangeSavingException;

    void saveUiState(ProjectUiState uiState) throws InterchangeSavingException;

    void savePluginInfo() throws InterchangeSavingException;

}
