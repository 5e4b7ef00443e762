/*
 * Registers the Database To XML Connect entity type under its display label. For each request it
 * builds a new DatabaseToXmlWizard for the given operation, using the window and project explorer
 * taken from the wizard context.
 */
package org.alrania.integration.client.connect.db2xml.wizard;

import org.alrania.application.ui.wizard.Wizard;
import org.alrania.integration.client.connect.wizard.AbstractConnectWizardFactory;
import org.alrania.integration.client.ui.entity.wizard.EntityWizardContext;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Operation;

/**
 * Creates the wizard for a full Database To XML Connect operation.
 */
public final class WizardFactory extends AbstractConnectWizardFactory {

    /**
     * Creates the factory.
     */
    public WizardFactory() {
        super(EntityType.DatabaseToXmlConnect, "Database To XML");
    }

    @Override
    protected Wizard<Operation> createWizardImpl(EntityWizardContext context, Operation operation) {
        return new DatabaseToXmlWizard(
                context.getWindow(), operation, context.getProjectExplorer());
    }
}
