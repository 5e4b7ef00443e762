/*
 * Null-object dependencies model: it always reports itself empty, has nothing to release on
 * dispose, and returns a newly built dependants property on each call.
 */
package org.alrania.integration.client.ui.interchange.component.page.entity.dependencies;

import java.beans.PropertyChangeSupport;
import java.util.List;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.util.ListProperty;
import org.alrania.util.Property;

/**
 * Default model, does not return any dependent wizards, operations, etc.
 */
public final class NoDependencies implements EntityDependenciesModel {

	@Override
	public boolean isEmpty() {
		return true;
	}

	@Override
	public void dispose() {
	}

	@Override
	public Property<List<IntegrationEntity>> getDependants() {
		// Each call builds a new property and change support, so listeners added to one returned
		// property never hear from another.
		return new ListProperty<>("dependants", new PropertyChangeSupport(this));
	}
}
