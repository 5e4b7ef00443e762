/*
 * Renames folders by checking the new name with FolderNameValidator and, only if it passes,
 * delegating to DefaultEntityRenamer built on the given persistor.
 */
package org.alrania.integration.client.ui.interchange.entity;

import org.alrania.application.ui.Alert;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.folder.FolderNameValidator;
import org.alrania.integration.data.persist.EntityPersistor;
import org.alrania.util.name.IllegalNameException;

final class FolderRenamer implements EntityRenamer {

    private final DefaultEntityRenamer impl;
    private final FolderNameValidator folderNameValidator = new FolderNameValidator();

    public FolderRenamer(EntityPersistor persistor) {
        impl = new DefaultEntityRenamer(persistor);
    }

    @Override
    public boolean setNewName(IntegrationEntity folder, String name) {
        try {
            // An invalid name throws IllegalNameException, so the delegate is never called.
            // Instead an error alert with the exception's message is shown and false is returned.
            folderNameValidator.validateName(name);
            return impl.setNewName(folder, name);
        } catch (IllegalNameException e) {
            Alert.error(e.getMessage(), "Invalid Name");
            return false;
        }
    }
}
