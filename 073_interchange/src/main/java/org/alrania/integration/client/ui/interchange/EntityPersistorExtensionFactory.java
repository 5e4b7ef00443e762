/*
 * Supplies one fixed entity persistor as an extension object, but only for entities whose project
 * is the one given at construction. For any other entity or extension type it returns null.
 */
package org.alrania.integration.client.ui.interchange;

import org.alrania.application.extension.ExtensionObjectFactory;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.persist.EntityPersistor;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.ProjectUtils;

public final class EntityPersistorExtensionFactory implements ExtensionObjectFactory {

	private final IntegrationProject project;
	private final EntityPersistor persistor;

	public EntityPersistorExtensionFactory(IntegrationProject project, EntityPersistor persistor) {
		this.project = project;
		this.persistor = persistor;
	}

	@Override
	public Class[] getExtensionTypes() {
		return new Class[] { EntityPersistor.class };
	}

	@Override
	public Object getExtensionObject(Object targetObject, Class extensionType) {
		// The project match is by reference. The cast runs only once the extension type matches,
		// so a non-entity target fails with ClassCastException only when a persistor is requested.
		if (EntityPersistor.class.equals(extensionType) &&
		    ProjectUtils.getProject((IntegrationEntity)targetObject) == project) {
			return persistor;
		}
		return null;
	}
}
