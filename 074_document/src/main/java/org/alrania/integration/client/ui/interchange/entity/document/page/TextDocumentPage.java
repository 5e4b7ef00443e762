/*
 * Wraps a text document entity in an editor page whose data panel is a TextDocumentPanel, and adds
 * a save consequence built from the page. For a document that is already persisted, it listens for
 * "document_structure" changes on the entity and rebuilds the panel's definers. That listener is
 * removed when the page's resources are disposed. Undo is gated by a counter of edits recorded
 * since the panel last reported a new document, so edits made on the first card cannot be undone.
 * getStructureRepresentation runs the panel's definers against a throwaway entity to read the
 * structure without altering the edited one.
 */
package org.alrania.integration.client.ui.interchange.entity.document.page;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ResourceBundle;

import javax.swing.event.UndoableEditEvent;

import org.alrania.application.ui.window.AbstractWindowElementResource;
import org.alrania.application.ui.window.WindowElement;
import org.alrania.integration.client.info.ClientInfo;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPage;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPageModel;
import org.alrania.integration.data.entity.TextDocument;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.structure.TextStructure;

public final class TextDocumentPage extends IntegrationEntityPage {

	private static final ResourceBundle RESOURCES = ResourceBundle
			.getBundle("org.alrania.integration.client.ui.interchange.entity.document.page.resources.PageResources");

	private final IntegrationProject project;

	private final ViewStructureTreeAction viewStructureAction;

	public TextDocumentPage(IntegrationProject project, TextDocument entity) {
		super(new IntegrationEntityPageModel(entity));

		this.project = project;

		// Null in the data loader client; the panel's layoutDefiner then shows the definer without
		// a structure-tree button.
		viewStructureAction = ClientInfo.isDataLoader() ? null
				: new ViewStructureTreeAction(this);

		setHelpId("integration.textstructure.main");

		addSaveConsequence(new StructureChangeSaveConsequence(this));

		// A transient entity starts listening only when the panel reports a new document through
		// the listener registered in createDataPanel.
		if (!entity.isTransient())
			listenToStructureChanges();
	}

	private void listenToStructureChanges() {
		// The listener stays bound to the object returned here; the registered resource removes it
		// on disposal, so structure changes stop rebuilding the panel once the page is gone.
		final DocumentListener listener = new DocumentListener(getObject());
		listener.install();
		addResource(new AbstractWindowElementResource() {
			public void dispose(WindowElement element) {
				listener.dispose();
			}
		});
	}

	@Override
	protected TextDocumentPanel createDataPanel() {
		final TextDocumentPanel panel = new TextDocumentPanel(getWindow(),
				project, getObject(), getEntityExplorerSupport(),
				viewStructureAction);
		panel.addNewDocumentListener(new NewDocumentListener() {
			public void newDocumentCreated() {
				listenToStructureChanges();
				// Resetting to zero discards the edits counted on the first card, so canUndo stays
				// false until an edit is made on the structure card.
				availableUndos = 0;
			}
		});
		return panel;
	}

	@Override
	public TextDocument getObject() {
		return (TextDocument) super.getObject();
	}

	public static ResourceBundle getResources() {
		return RESOURCES;
	}

	/**
	 * Counts edits that may still be undone: raised by each forwarded edit and each redo, lowered
	 * by each undo.
	 */
	private int availableUndos;

	@Override
	public void undoableEditHappened(UndoableEditEvent e) {
		// Edits reported while the panel is not sending undo events are neither counted nor passed
		// to the base undo handling.
		if (!getDetailsPanel().isSendingUndoEvents())
			return;
		availableUndos++;
		super.undoableEditHappened(e);
	}

	@Override
	public boolean canUndo() {
		// Both checks must pass: after one edit and one undo the counter is 0, so this returns
		// false even if the base class could still undo older edits.
		return availableUndos > 0 && super.canUndo();
	}

	@Override
	public void redoEdit() {
		super.redoEdit();
		availableUndos++;
	}

	@Override
	public void undoEdit() {
		final TextDocumentPanel panel = getDetailsPanel();
		// Definers stop editing first, so any edit still in progress is ended before the base undo
		// runs.
		panel.stopEditing();
		super.undoEdit();
		availableUndos--;
	}

	@Override
	protected TextDocumentPanel getDetailsPanel() {
		return (TextDocumentPanel) super.getDetailsPanel();
	}

	public void applyStructure(TextDocument entity)
			throws TextDocumentDefinitionException {
		getDetailsPanel().applyStructure(entity);
	}

	public TextStructure getStructureRepresentation()
			throws TextDocumentDefinitionException {
		// A fresh entity with the current doc type receives every definer's output, leaving the
		// edited document and its listeners untouched.
		final TextDocument fakeEntity = new TextDocument("__dummy__");
		fakeEntity.setDocType(getObject().getDocType());
		applyStructure(fakeEntity);
		return fakeEntity.getDataStructure();
	}

	private class DocumentListener implements PropertyChangeListener {

		private final TextDocument document;

		public DocumentListener(TextDocument document) {
			this.document = document;
		}

		public void install() {
			document.addPropertyChangeListener("document_structure", this);
		}

		public void dispose() {
			document.removePropertyChangeListener("document_structure", this);
		}

		public void propertyChange(PropertyChangeEvent evt) {
			assert "document_structure".equals(evt.getPropertyName());
			getDetailsPanel().rebuildPage();
		}

	}

}
