/*
 * Creates the database-to-database wizard. The base factory gets the entity type and title, and
 * createWizardImpl builds the wizard from the window and project explorer held by the context.
 */
package org.alrania.integration.client.connect.db2db.wizard;

import org.alrania.application.ui.wizard.Wizard;
import org.alrania.integration.client.connect.wizard.AbstractConnectWizardFactory;
import org.alrania.integration.client.ui.entity.wizard.EntityWizardContext;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Operation;

public final class WizardFactory extends AbstractConnectWizardFactory {

	public WizardFactory() {
		super(EntityType.DatabaseToDatabaseConnect, "Database To Database");
	}

	@Override
	protected Wizard<Operation> createWizardImpl(EntityWizardContext context,
			Operation operation) {
		// A new wizard is made on each request, bound to the given operation.
		return new DatabaseToDatabaseWizard(context.getWindow(), operation,
				context.getProjectExplorer());
	}
}
