/*
 * Page chain for the database-to-database wizard, made of two database structure page chains, one
 * flagged Source and one flagged Target. The getters read the structure each side has defined.
 * applyInsertMode forwards to the target chain only.
 */
package org.alrania.integration.client.connect.db2db.wizard;

import org.alrania.integration.client.connect.wizard.ConnectWizardPageChain;
import org.alrania.integration.client.connect.wizard.Folders;
import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.client.ui.structure.editor.db.DatabaseStructureWizardPageChain;
import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.structure.DatabaseStructure;

final class WizardPages extends
		ConnectWizardPageChain<DatabaseStructure, DatabaseStructure> {

	public WizardPages(DatabaseToDatabaseWizard wizard, Folders folders,
			EntityExplorerSupport projectExplorer) {
		// The first chain is flagged Source and the second Target. getSourcePages and
		// getTargetPages below expect them in that order.
		super(wizard, folders, new DatabaseStructureWizardPageChain(wizard,
				projectExplorer, SourceTarget.Source),
				new DatabaseStructureWizardPageChain(wizard, projectExplorer,
						SourceTarget.Target));
	}

	@Override
	public DatabaseStructure getSourceStructure() {
		// These casts hold because the constructor builds both chains as
		// DatabaseStructureWizardPageChain.
		return ((DatabaseStructureWizardPageChain) getSourcePages())
				.getDefinedStructure();
	}

	@Override
	public DatabaseStructure getTargetStructure() {
		return ((DatabaseStructureWizardPageChain) getTargetPages())
				.getDefinedStructure();
	}

	public void applyInsertMode(Transformation transformation) {
		((DatabaseStructureWizardPageChain) getTargetPages())
				.applyInsertMode(transformation);
	}
}
