/*
 * Edits a text document on a card-layout stage with two cards. A document of unknown type opens on
 * the type-and-format card with create-manually and create-from-file actions. Either action ends
 * in moveToNextPage, which adds a simple or complex structure definer, shows the structure card
 * and notifies the new-document listeners. A document of known type goes straight to the structure
 * card. Validation and apply walk the definers in the order they were added, and rebuildPage swaps
 * them all for a single definer built from the displayed document.
 */
package org.alrania.integration.client.ui.interchange.entity.document.page;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.awt.CardLayout;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.editor.ApplyAbortedException;
import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPanel;
import org.alrania.integration.client.ui.interchange.component.page.panel.IntegrationDataPanelException;
import org.alrania.integration.client.ui.structure.editor.text.SimpleStructureFileTemplateWizard;
import org.alrania.integration.data.entity.TextDocument;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.structure.SimpleTextStructure;
import org.alrania.integration.data.structure.text.SegmentType;
import org.alrania.integration.data.structure.text.TextStructureType;
import org.alrania.system.callback.CallbackResult;
import org.alrania.ui.Empty;
import org.alrania.ui.input.InputChangeEvent;
import org.alrania.ui.input.InputChangeListener;
import org.alrania.ui.input.InputPanelException;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.DefaultComponentAction;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.panel.InvisiblePanel;

public final class TextDocumentPanel extends IntegrationEntityPanel {

	/**
	 * Shares the page's bundle, so action labels come from the same resources as TextDocumentPage.
	 */
	private static final ResourceBundle RESOURCES = TextDocumentPage
			.getResources();

	// Card names.
	private static final String TYPE_AND_FORMAT = "TypeAndFormat";
	private static final String STRUCTURE = "Structure";

	private final IntegrationProject project;

	/**
	 * Wrapped in Optional because the three-argument constructor passes null; the explorer is
	 * handed to a simple definer only when present.
	 */
	private final Optional<EntityExplorerSupport> projectExplorer;

	/**
	 * Holds the name, structure type and segment type chosen on the first card; ModelListener
	 * reacts to its property changes.
	 */
	private final NewTextDocumentModel model;

	private final JPanel stagePanel = createStagePanel();
	private final Action createManuallyAction = new CreateManuallyAction();
	private final Action createFromFileAction = new CreateFromFileAction();

	private final List<TextDocumentDefiner> documentDefiners = Lists
			.newArrayList();
	/**
	 * Copy-on-write lets a listener add or remove listeners while moveToNextPage is notifying
	 * them, without a concurrent modification error.
	 */
	private final List<NewDocumentListener> newDocumentListeners = new CopyOnWriteArrayList<NewDocumentListener>();

	private final Action viewStructureTreeAction;

	/**
	 * True only while a new document shows the first card; it blocks validate and lets
	 * ModelListener update the actions.
	 */
	private boolean isInFirstPage;

	public TextDocumentPanel(ApplicationWindow window,
			IntegrationProject project, TextDocument entity) {
		// No explorer and no tree action, so layoutDefiner returns each definer's UI unwrapped.
		this(window, project, entity, null, null);
	}

	public TextDocumentPanel(ApplicationWindow window,
			IntegrationProject project, TextDocument entity,
			EntityExplorerSupport projectExplorer,
			Action viewStructureTreeAction) {
		super(window, entity);

		Preconditions.checkNotNull(entity, "document");

		this.project = Preconditions.checkNotNull(project, "project");

		this.projectExplorer = Optional.fromNullable(projectExplorer);

		model = new NewTextDocumentModel(entity);

		this.viewStructureTreeAction = viewStructureTreeAction;

		getNameField().addInputChangeListener(new InputChangeListener() {
			public void inputChanged(InputChangeEvent e) {
				// The name is trimmed before it reaches the model, so "  abc " is stored as "abc".
				model.setDocumentName(getNameField().getValue().trim());
			}
		});

		// The cards are filled before the layout wraps stagePanel, and the opacity pass at the end
		// reaches every definer UI added so far.
		createComponents(entity);
		layoutComponents();
		registerListeners();
		installDefaultAction();
		UiUtils.setOpaqueRecursivelySkipDefaults(getUi(), false);
	}

	private static JPanel createStagePanel() {
		final JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setLayout(new CardLayout());
		return panel;
	}

	@Override
	public TextDocument getDisplayedObject() {
		return (TextDocument) super.getDisplayedObject();
	}

	public void stopEditing() {
		for (final TextDocumentDefiner definer : documentDefiners) {
			definer.stopEditing();
		}
	}

	public void validateInput() throws InputPanelException {
		for (final TextDocumentDefiner definer : documentDefiners) {
			definer.validateInput();
		}
	}

	@Override
	protected void validate() throws IntegrationDataPanelException {
		// On the first card no structure exists yet, so saving is refused with this message.
		if (isInFirstPage)
			throw new IntegrationDataPanelException(
					"No fields have been defined.");
		// Definers finish any pending edit first, so the checks see the latest values.
		stopEditing();
		validateEnteredData();
	}

	@Override
	protected void applyOtherPropertiesThanTheName()
			throws IntegrationDataPanelException {
		applyStructure();
	}

	public void applyStructure(TextDocument entity)
			throws TextDocumentDefinitionException {
		// Definers apply in the order they were added. After moveToNextPage, the first-card
		// definer comes before the structure definer. A copy is walked: the structure notice of a
		// definer makes the page rebuild its definers.
		for (final TextDocumentDefiner documentDefiner : Lists.newArrayList(documentDefiners)) {
			documentDefiner.applyToTextDocument(entity);
		}
	}

	public void addNewDocumentListener(NewDocumentListener listener) {
		newDocumentListeners.add(listener);
	}

	public void removeNewDocumentListener(NewDocumentListener listener) {
		newDocumentListeners.remove(listener);
	}

	private void createComponents(TextDocument entity) {
		// Only an unknown doc type gets the first card; every other document goes straight to its
		// structure definer.
		if (entity.isUnknownDoc()) {
			createComponentsForNewDocument();
		} else {
			createComponentsForExistingDocument(entity);
		}
	}

	private static final String NAME_PROPERTY = "name";
	private static final String STRUCTURE_TYPE_PROPERTY = "structure_type";
	private static final String SEGMENT_TYPE_PROPERTY = "segment_type";

	private class ModelListener implements PropertyChangeListener {

		public void propertyChange(PropertyChangeEvent e) {
			// Once the structure card is shown, model events are ignored, so the disabled actions
			// stay disabled.
			if (!isInFirstPage)
				return;
			final String propertyName = e.getPropertyName();
			if (propertyName.equals(NAME_PROPERTY)) {
				// Create-manually follows the name field's validity alone.
				final boolean fieldValid = getNameField().isFieldValid();
				createManuallyAction.setEnabled(fieldValid);
				updateCreateFromFileAvailability();
			} else if (isTypeChange(propertyName)) {
				updateCreateFromFileAvailability();
			}
		}

		private boolean isTypeChange(String propertyName) {
			return propertyName.equals(STRUCTURE_TYPE_PROPERTY)
					|| propertyName.equals(SEGMENT_TYPE_PROPERTY);
		}

		private void updateCreateFromFileAvailability() {
			final boolean available = isCreateFromFileAvailable();
			createFromFileAction.setEnabled(available);
		}

		private boolean isCreateFromFileAvailable() {
			// Create-from-file needs a simple structure, delimited segments and a valid name; for
			// example, simple with fixed-field segments disables it.
			if (model.getStructureType() != TextStructureType.SIMPLE)
				return false;
			if (model.getSegmentType() != SegmentType.DELIMITED)
				return false;
			return getNameField().isFieldValid();
		}

	}

	private void createComponentsForNewDocument() {
		final NewDocumentPanel panel = new NewDocumentPanel(model,
				createManuallyAction, createFromFileAction);
		stagePanel.add(panel.getUi(), TYPE_AND_FORMAT);
		documentDefiners.add(panel);
		model.addPropertyChangeListener(new ModelListener());
		// Set last, after the card and the model listener are in place.
		isInFirstPage = true;
	}

	private void createComponentsForExistingDocument(TextDocument document) {
		// There is no first card here, so both actions stay off; Enter in the name field and the
		// default action then do nothing.
		createManuallyAction.setEnabled(false);
		createFromFileAction.setEnabled(false);
		final TextDocumentDefiner documentDefiner;
		if (document.isSimpleDoc()) {
			final SimpleTextPanel panel = new SimpleTextPanel(project, document);
			if (projectExplorer.isPresent()) {
				panel.setProjectExplorer(projectExplorer.get());
			}
			documentDefiner = panel;
		} else {
			documentDefiner = new ComplexTextPanel(document);
		}
		documentDefiners.add(documentDefiner);
		addInputPanel(documentDefiner);
		stagePanel.add(layoutDefiner(documentDefiner), STRUCTURE);
	}

	private JComponent layoutDefiner(TextDocumentDefiner definer) {
		// Without a tree action the definer is returned bare; otherwise its button sits below it
		// with a 5 pixel vertical gap.
		if (viewStructureTreeAction == null)
			return definer.getUi();
		final BorderLayoutBuilder panels = new BorderLayoutBuilder(0, 5)
				.nonOpaque();
		final KongaButton button = new KongaButton(viewStructureTreeAction);
		panels.center(definer.getUi()).south(InvisiblePanel.of(button));
		return panels.container();
	}

	private void registerListeners() {
		((JTextField) getNameField().getInputComponent())
				.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// Enter in the name field acts as create-manually, but only while that
						// action is enabled.
						if (createManuallyAction != null
								&& createManuallyAction.isEnabled()) {
							createManuallyAction.actionPerformed(e);
						}
					}
				});
	}

	private void installDefaultAction() {
		// The create-manually action runs as the default action whenever focus is inside this
		// panel.
		DefaultComponentAction.whenAncestorOfFocusOwner(getUi(),
				createManuallyAction);
	}

	private void layoutComponents() {
		final BorderLayoutBuilder panel = new BorderLayoutBuilder(0, 10)
				.nonOpaque().withBorder(Empty.border(5, 0, 5, 0));
		panel.north(getNameFieldLayout()).center(getSubComponentPanel(stagePanel));
		BorderLayoutBuilder.from(getUi()).center(panel);
	}

	private void validateEnteredData() throws IntegrationDataPanelException {
		try {
			validateInput();
		} catch (final ValidationAbortedException e) {
			throw new ApplyAbortedException(e.getMessage());
		} catch (final InputPanelException e) {
			throw new IntegrationDataPanelException(e.getMessage());
		}
	}

	private void applyStructure() throws IntegrationDataPanelException {
		try {
			applyStructure(getDisplayedObject());
		} catch (final TextDocumentDefinitionException e) {
			throw new IntegrationDataPanelException(e.getMessage());
		}
	}

	private TextDocumentDefiner getNextDefiner() {
		final TextDocument document = getDisplayedObject();
		final TextStructureType structureType = model.getStructureType();
		// Only FIXED_FIELD gives a fixed-width definer; any other segment type gives the delimited
		// form.
		final boolean fixedWidth = model.getSegmentType() == SegmentType.FIXED_FIELD;
		// A SIMPLE structure gets a SimpleTextPanel, with the explorer if one is present; any
		// other structure type gets a ComplexTextPanel.
		if (structureType == TextStructureType.SIMPLE) {
			final SimpleTextPanel panel = new SimpleTextPanel(project,
					document, fixedWidth);
			if (projectExplorer.isPresent()) {
				panel.setProjectExplorer(projectExplorer.get());
			}
			return panel;
		}
		return new ComplexTextPanel(document, fixedWidth);
	}

	private void moveToNextPage() {
		// The model writes its chosen type before the definer is built from the displayed
		// document.
		model.updateDocumentType();
		final TextDocumentDefiner definer = getNextDefiner();
		// The first-card definer stays in the list, so apply runs it before this one.
		documentDefiners.add(definer);
		addInputPanel(definer);
		// This definer is added after the constructor's opacity pass, so the pass is repeated for
		// its UI.
		UiUtils.setOpaqueRecursivelySkipDefaults(definer.getUi(), false);
		stagePanel.add(layoutDefiner(definer), STRUCTURE);
		((CardLayout) stagePanel.getLayout()).show(stagePanel, STRUCTURE);
		// The page's listener resets its undo counter and starts watching structure changes at
		// this point.
		for (final NewDocumentListener listener : newDocumentListeners) {
			listener.newDocumentCreated();
		}
		setInitialFocus();
		// Cleared last, so ModelListener keeps handling events until the switch is complete.
		isInFirstPage = false;
	}

	public void rebuildPage() {
		// Every definer is dropped, first-card ones included, and the stage is emptied before a
		// single definer is rebuilt from the document's current type.
		documentDefiners.clear();
		stagePanel.removeAll();
		createComponentsForExistingDocument(getDisplayedObject());
		UiUtils.revalidate(getUi());
	}

	private class CreateManuallyAction extends AbstractAction {

		public CreateManuallyAction() {
			super(RESOURCES.getString("Action.CreateManually"));
		}

		public void actionPerformed(ActionEvent e) {
			// Disabled before switching, so a second trigger, such as Enter after a click, cannot
			// add another definer.
			setEnabled(false);
			moveToNextPage();
		}
	}

	private class CreateFromFileAction extends AbstractAction implements
			CallbackResult {

		public CreateFromFileAction() {
			super(RESOURCES.getString("Action.CreateFromFile"));
		}

		public void actionPerformed(ActionEvent e) {
			// The wizard starts on a later event-queue turn, after the current action handling
			// returns.
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					executeImpl();
				}
			});
		}

		private void executeImpl() {
			// The wizard receives the trimmed name, the chosen segment type and this action as its
			// callback.
			new SimpleStructureFileTemplateWizard(getWindow(),
					getDisplayedObject(), getNameField().getValue().trim(),
					model.getSegmentType(), this).start();
		}

		@Override
		public void cancelled(Object result) {
		}

		@Override
		public void failed(Object result) {
			// Only an Exception result is logged; any other failure result is ignored.
			if (result instanceof Exception) {
				ErrorLog.attention(TextDocumentPanel.class,
						"Failed to create the text structure from the selected file.",
						(Exception) result);
			}
		}

		@Override
		public void succeeded(Object result) {
			// The structure is stored at once; the card switch is deferred to the event queue,
			// with both actions disabled so the first card cannot start again.
			getDisplayedObject().setStructure((SimpleTextStructure) result);
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					setEnabled(false);
					createManuallyAction.setEnabled(false);
					moveToNextPage();
				}
			});
		}

	}

}
