/*
 * Supplies the entities that depend on an entity as an observable list property, plus an emptiness
 * check, and is Disposable.
 */
package org.alrania.integration.client.ui.interchange.component.page.entity.dependencies;

import java.util.List;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.system.Disposable;
import org.alrania.util.Property;

public interface EntityDependenciesModel extends Disposable {

    boolean isEmpty();

    Property<List<IntegrationEntity>> getDependants();
}
