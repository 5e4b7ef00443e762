/*
 * Ties the TextToDatabaseConnect entity type to an entity factory keyed to EntityType.Operation
 * and to the wizard factory that builds the text-to-database connect wizard.
 */
package org.alrania.integration.client.connect.text2db;

import org.alrania.integration.client.connect.text2db.wizard.WizardFactory;
import org.alrania.integration.client.ui.entity.wizard.EntityWizardFactory;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPage;
import org.alrania.integration.client.ui.interchange.entity.AbstractEntityConfig;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.factory.DefaultIntegrationEntityFactory;
import org.alrania.integration.data.entity.factory.IntegrationEntityFactory;

public final class TextToDatabaseConnectConfig extends AbstractEntityConfig
{
    public TextToDatabaseConnectConfig()
    {
        super( EntityType.TextToDatabaseConnect );
    }

    @Override
    public IntegrationEntityFactory getFactory()
    {
        // The factory is keyed to EntityType.Operation, while this configuration itself is
        // registered under TextToDatabaseConnect in the constructor.
        return new DefaultIntegrationEntityFactory( EntityType.Operation );
    }

    @Override
    protected IntegrationEntityPage createNewPage( IntegrationEntity entity )
    {
        return null;
    }

    @Override
    public EntityWizardFactory getEntityWizardFactory()
    {
        // A fresh WizardFactory is returned on each call; it holds only the fixed connect type and
        // wizard name.
        return new WizardFactory();
    }
}
