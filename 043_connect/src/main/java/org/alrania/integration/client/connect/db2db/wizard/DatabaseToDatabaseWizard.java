/*
 * Wizard that builds a database-to-database connect operation, with a database structure on each
 * side. The base class gets its page chain from createPages and passes a chain to
 * createOperationBuilder. The cast there holds only if that chain is the one createPages made.
 */
package org.alrania.integration.client.connect.db2db.wizard;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.connect.wizard.AbstractConnectWizard;
import org.alrania.integration.client.connect.wizard.ConnectWizardPageChain;
import org.alrania.integration.client.connect.wizard.Folders;
import org.alrania.integration.client.connect.wizard.OperationBuilder;
import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.structure.DatabaseStructure;

public final class DatabaseToDatabaseWizard
		extends
		AbstractConnectWizard<DatabaseStructure, DatabaseStructure> {

	public DatabaseToDatabaseWizard(ApplicationWindow window,
			Operation operation, EntityExplorerSupport projectExplorer) {
		// This title matches the one that WizardFactory passes for the same entity type.
		super("Database To Database", window, operation, projectExplorer);
	}

	@Override
	protected WizardPages createPages(Folders folders,
			EntityExplorerSupport projectExplorer) {
		return new WizardPages(this, folders, projectExplorer);
	}

	@Override
	protected OperationBuilder<DatabaseStructure, DatabaseStructure> createOperationBuilder(
			IntegrationProject project,
			Operation operation,
			Folders folders,
			ConnectWizardPageChain<DatabaseStructure, DatabaseStructure> pages) {
		// If the chain passed in was not made by createPages, this cast throws ClassCastException.
		return new OperationBuilderImpl(project, operation, folders,
				(WizardPages) pages);
	}
}
