/*
 * Registers the database-to-database connect entity type with the client. It links that type to a
 * factory for new entities and to the wizard factory that opens its creation dialog.
 */
package org.alrania.integration.client.connect.db2db;

import org.alrania.integration.client.connect.db2db.wizard.WizardFactory;
import org.alrania.integration.client.ui.entity.wizard.EntityWizardFactory;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPage;
import org.alrania.integration.client.ui.interchange.entity.AbstractEntityConfig;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.factory.DefaultIntegrationEntityFactory;
import org.alrania.integration.data.entity.factory.IntegrationEntityFactory;

public final class DatabaseToDatabaseConnectConfig extends AbstractEntityConfig {

	public DatabaseToDatabaseConnectConfig() {
		super(EntityType.DatabaseToDatabaseConnect);
	}

	@Override
	public IntegrationEntityFactory getFactory() {
		// The factory is keyed to the Operation entity type, not to the connect type given to the
		// super constructor.
		return new DefaultIntegrationEntityFactory(EntityType.Operation);
	}

	@Override
	protected IntegrationEntityPage createNewPage(IntegrationEntity entity) {
		// No editor page is built for this type; null is returned for every entity.
		return null;
	}

	@Override
	public EntityWizardFactory getEntityWizardFactory() {
		// A new wizard factory is created on each call.
		return new WizardFactory();
	}
}
