/*
 * Target half of the database-to-text wizard. The first page chooses or generates the text
 * document; the second chooses the file target it is written to. The wizard feeds the source
 * structure in through setSourceStructure so the document page can generate a matching structure.
 * The chosen document, its structure and the target are read back through the getters.
 */
package org.alrania.integration.client.connect.db2text.wizard;

import org.alrania.application.ui.wizard.ApplicationWindowWizard;
import org.alrania.application.ui.wizard.WizardPage;
import org.alrania.application.ui.wizard.WizardPageList;
import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.client.ui.entity.wizard.EntitySelectionPage;
import org.alrania.integration.client.ui.entity.wizard.NewFileLocationCallback;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.entity.TextDocument;
import org.alrania.integration.data.functors.FileBasedLocationFilter;
import org.alrania.integration.data.structure.DatabaseStructure;
import org.alrania.integration.data.structure.TextStructure;

final class TargetPages extends WizardPageList {

	private final TargetTextStructurePage documentSelectionPage;
	private final EntitySelectionPage<Target> targetSelectionPage;

	public TargetPages(DatabaseToTextWizard wizard,
			EntityExplorerSupport projectExplorer) {
		this.documentSelectionPage = new TargetTextStructurePage(wizard,
				projectExplorer);
		this.targetSelectionPage = createTargetSelectionPage(wizard,
				projectExplorer);

		// Pages run in the order they are added: document first, then target.
		addPage(documentSelectionPage);
		addPage(targetSelectionPage);
	}

	private EntitySelectionPage<Target> createTargetSelectionPage(
			ApplicationWindowWizard<?> wizard, EntityExplorerSupport explorer) {
		// Target entities are listed through a FileBasedLocationFilter, and
		// NewFileLocationCallback handles a request for a new one.
		EntitySelectionPage<Target> result = new EntitySelectionPage<Target>(
				wizard, "Select a Target", explorer, EntityType.Target,
				Target.class, new FileBasedLocationFilter(true));
		result.setNewEntityCallback(new NewFileLocationCallback());
		result.setMainCaption("Select a File Target");
		result.setSubCaption("Select the location of the target file that will be used in this connect operation.");
		return result;
	}

	public void setSourceStructure(DatabaseStructure sourceStructure) {
		documentSelectionPage.setSourceStructure(sourceStructure);
	}

	public TextStructure getTextStructure() {
		TextDocument selectedDocument = getTextDocument();
		// Returns null while no document is selected, instead of failing on the missing document.
		return selectedDocument == null ? null : selectedDocument
				.getDataStructure();
	}

	public TextDocument getTextDocument() {
		return documentSelectionPage.getSelectedDocument();
	}

	public Target getTarget() {
		return targetSelectionPage.getSelectedEntity();
	}

	@Override
	public boolean canFinish(WizardPage page) {
		// Finish is offered only on the target page, so the document page has to be passed first.
		return page == targetSelectionPage;
	}
}
