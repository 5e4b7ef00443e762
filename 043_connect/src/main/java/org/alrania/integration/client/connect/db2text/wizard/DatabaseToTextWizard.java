/*
 * Wizard that builds a database-to-text connect operation, reading a database structure and
 * writing a text structure. The base class gets the page chain from createPages and hands a chain
 * to createOperationBuilder. Here the chain is passed on without a cast; the builder casts it to
 * WizardPages later, in its configuration hooks.
 */
package org.alrania.integration.client.connect.db2text.wizard;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.connect.wizard.AbstractConnectWizard;
import org.alrania.integration.client.connect.wizard.ConnectWizardPageChain;
import org.alrania.integration.client.connect.wizard.Folders;
import org.alrania.integration.client.connect.wizard.OperationBuilder;
import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.structure.DatabaseStructure;
import org.alrania.integration.data.structure.TextStructure;

final class DatabaseToTextWizard extends
		AbstractConnectWizard<DatabaseStructure, TextStructure> {

	public DatabaseToTextWizard(ApplicationWindow window,
			Operation operation, EntityExplorerSupport projectExplorer) {
		// This title matches the one that WizardFactory passes for the same entity type.
		super("Database To Text", window, operation, projectExplorer);
	}

	@Override
	protected WizardPages createPages(Folders folders,
			EntityExplorerSupport projectExplorer) {
		return new WizardPages(this, folders, projectExplorer);
	}

	@Override
	protected OperationBuilder<DatabaseStructure, TextStructure> createOperationBuilder(
			IntegrationProject project,
			Operation operation,
			Folders folders,
			ConnectWizardPageChain<DatabaseStructure, TextStructure> pages) {
		// Unlike the database-to-database wizard, the builder takes the generic chain type, so no
		// ClassCastException can happen at this point.
		return new OperationBuilderImpl(project, operation, folders, pages);
	}
}
