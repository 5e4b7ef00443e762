/*
 * Creates the text-to-database wizard for a selected Operation, passing the connect type and the
 * dialog title prefix to the shared connect wizard factory.
 */
package org.alrania.integration.client.connect.text2db.wizard;

import org.alrania.application.ui.wizard.Wizard;
import org.alrania.integration.client.connect.wizard.AbstractConnectWizardFactory;
import org.alrania.integration.client.ui.entity.wizard.EntityWizardContext;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Operation;

/**
 * Factory for the Connect Wizard.
 */
public final class WizardFactory extends AbstractConnectWizardFactory
{
    public WizardFactory()
    {
        super( EntityType.TextToDatabaseConnect, "Text To Database" );
    }

    @Override
    protected Wizard<Operation> createWizardImpl( EntityWizardContext context, Operation operation )
    {
        // The window and project explorer come from the context; the operation is the selected
        // entity, already cast to Operation by the base factory.
        return new TextToDatabaseWizard( context.getWindow(), operation, context.getProjectExplorer() );
    }
}
