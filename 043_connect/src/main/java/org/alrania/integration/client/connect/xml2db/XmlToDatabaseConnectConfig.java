/*
 * Entity configuration for the XmlToDatabaseConnect type; it supplies the factory for new entities
 * and the wizard factory that opens the XML-to-database wizard.
 */
package org.alrania.integration.client.connect.xml2db;

import org.alrania.integration.client.connect.xml2db.wizard.WizardFactory;
import org.alrania.integration.client.ui.entity.wizard.EntityWizardFactory;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPage;
import org.alrania.integration.client.ui.interchange.entity.AbstractEntityConfig;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.factory.DefaultIntegrationEntityFactory;
import org.alrania.integration.data.entity.factory.IntegrationEntityFactory;

public final class XmlToDatabaseConnectConfig extends AbstractEntityConfig {

	public XmlToDatabaseConnectConfig() {
		super(EntityType.XmlToDatabaseConnect);
	}

	/**
	 * The factory builds Operation entities rather than entities of the XmlToDatabaseConnect type;
	 * a new instance is returned on each call.
	 */
	public IntegrationEntityFactory getFactory() {
		return new DefaultIntegrationEntityFactory(EntityType.Operation);
	}

	protected IntegrationEntityPage createNewPage(IntegrationEntity entity) {
		return null;
	}

	/**
	 * A new WizardFactory is returned on each call.
	 */
	public EntityWizardFactory getEntityWizardFactory() {
		return new WizardFactory();
	}

}
