package org.alrania.integration.client.ui.interchange.entity;

import org.alrania.application.ui.Alert;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.persist.EntityPersistor;
import org.alrania.integration.data.persist.InterchangeSavingException;
import org.alrania.util.name.IllegalNameException;

/**
 * Default implementation of the interface {@code EntityRenamer}.
 */
public final class DefaultEntityRenamer implements EntityRenamer {

	private final EntityPersistor persistor;

	public DefaultEntityRenamer(EntityPersistor persistor) {
		this.persistor = persistor;
	}

	public boolean setNewName(IntegrationEntity entity, String newName) {
		// The current name is kept so it can be put back if saving fails.
		String name = entity.getName();
		try {
			entity.setName(newName);
			persistor.save(entity);
			return true;
		}
		catch (IllegalNameException ex) {
			Alert.error(ex.getMessage(), "Invalid Name");
		}
		catch (InterchangeSavingException ex) {
			// The rename did not persist, so the old name is restored. An alert is shown for this
			// case, and false is returned.
			entity.setName(name);
			Alert.error(ex.getMessage(), "Saving Failed");
		}
		return false;
	}

}
