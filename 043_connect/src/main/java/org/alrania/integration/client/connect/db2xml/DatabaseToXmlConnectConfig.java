/*
 * Registers the database-to-XML connect entity type and supplies its entity factory and its
 * creation wizard factory.
 */
package org.alrania.integration.client.connect.db2xml;

import org.alrania.integration.client.connect.db2xml.wizard.WizardFactory;
import org.alrania.integration.client.ui.entity.wizard.EntityWizardFactory;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPage;
import org.alrania.integration.client.ui.interchange.entity.AbstractEntityConfig;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.factory.DefaultIntegrationEntityFactory;
import org.alrania.integration.data.entity.factory.IntegrationEntityFactory;

public final class DatabaseToXmlConnectConfig extends AbstractEntityConfig
{

    public DatabaseToXmlConnectConfig()
    {
        super(EntityType.DatabaseToXmlConnect);
    }
    
    public IntegrationEntityFactory getFactory()
    {
        // The factory creates entities of type Operation, not DatabaseToXmlConnect, so a finished
        // connect is stored as an ordinary operation.
        EntityType type = EntityType.Operation;
        return new DefaultIntegrationEntityFactory(type);
    }

    protected IntegrationEntityPage createNewPage(IntegrationEntity entity)
    {
        return null;
    }

    public EntityWizardFactory getEntityWizardFactory()
    {
        // A new wizard factory is returned on each call.
        return new WizardFactory();
    }
}
