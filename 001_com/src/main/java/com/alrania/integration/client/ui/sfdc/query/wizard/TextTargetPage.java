/*
 * Wizard page where the user either has a new text document generated from the query's fields or
 * picks or creates one through a document selector, and applyTo then writes that choice into the
 * query and the response transformation. The shared ResponseTextStructureFactory's capabilities
 * decide which radio button starts selected and whether the header box is enabled. They also
 * choose between a two-choice layout and a lone captioned selector. A property-change listener
 * registered at the end of construction rebuilds the page whenever those capabilities change, and
 * dispose unregisters it. Navigation saves or closes the selector only when the manual choice is
 * active.
 */
package com.alrania.integration.client.ui.sfdc.query.wizard;

import com.google.common.base.Supplier;
import com.alrania.integration.client.ui.sfdc.query.wizard.ResponseTextStructureFactory.Capabilities;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.EnumSet;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.editor.EditorPanel;
import org.alrania.application.ui.wizard.AbstractWizardPage;
import org.alrania.application.ui.wizard.Wizard;
import org.alrania.application.ui.wizard.WizardPageLayout;
import org.alrania.integration.client.connect.text.NewFileStructureCallback;
import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.client.ui.entity.wizard.ProjectItemSelector;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.NonWizardObjectsFilter;
import org.alrania.integration.data.entity.SalesforceQuery;
import org.alrania.integration.data.entity.TextDocument;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.sfquery.TargetHeaderMode;
import org.alrania.integration.data.functors.EntityFilters;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.UiProviderAdapter;
import org.alrania.ui.UiThreadSupplier;
import org.alrania.ui.canvas.ContainerCanvas;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.CaptionLayout;
import org.alrania.ui.layout.GridBagLayoutPanel;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.selection.SelectionChangedEvent;
import org.alrania.ui.selection.SelectionListener;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.util.focus.FocusRoot;
import org.alrania.ui.util.focus.FocusUtils;
import org.alrania.ui.widget.button.ButtonUtils;
import org.alrania.ui.widget.button.KongaCheckBox;
import org.alrania.ui.widget.button.KongaRadioButton;

/**
 * Provides for the selection of a text target document in the Transform Response
 * step of the Import Query From Salesforce wizard.
 * 
 */
final class TextTargetPage extends AbstractWizardPage {
	/**
	 * Fills the {0} placeholder with the document entity's display name; MessageFormat treats
	 * single quotes as escapes, so these captions must avoid apostrophes.
	 */
	private static String withDocumentDisplayName(String message) {
		return MessageFormat.format(message, EntityType.Document.getDisplayName());
	}

	private final KongaRadioButton autoCreateChoice =
		new KongaRadioButton(withDocumentDisplayName("&Create a {0} with the fields from your query"));

	private final KongaCheckBox includeHeaderChoice =
		new KongaCheckBox("&Include the field names as the first line of the file");

	private final KongaRadioButton manualChocie =
		new KongaRadioButton(withDocumentDisplayName("&Select an existing {0}, or create a new one"));

	private final ResponseTextStructureFactory autoCreationFactory;

	private final ProjectItemSelector<TextDocument> documentSelector;

	/**
	 * Kept in a field so dispose can unregister the very instance that was added to the factory.
	 */
	private final PropertyChangeListener autoCreationAvailableListener;

	private final JComponent documentSection;
	private final FocusRoot documentSectionFocus;

	private final JPanel panel = new JPanel(new BorderLayout(0, 10));

	public TextTargetPage(
	    Wizard<?> wizard,
	    EntityExplorerSupport entityExplorerSupport,
	    ResponseTextStructureFactory autoCreationFactory,
	    ApplicationWindow parentWindow) {

		super(wizard, withDocumentDisplayName("{0}"));

		this.autoCreationFactory = autoCreationFactory;
		this.documentSelector = createDocumentSelector(
		    entityExplorerSupport, new EditorPanel(parentWindow));
		this.documentSection = BorderLayoutBuilder.fillWith(documentSelector);
		this.documentSectionFocus = FocusRoot.of(documentSection)
		    .withFocusReceiver(documentSelector);

		// Fires on each capabilities change, with the factory's new capability set as the event's
		// new value. It resets the choice, then rebuilds the layout and the continue state in that
		// order.
		this.autoCreationAvailableListener = new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				// This overrides the user's current radio choice with whatever the new
				// capabilities favour.
				updateCapabilities((EnumSet<Capabilities>)evt.getNewValue());
				buildLayout();
				updateCanContinue();
			}
		};

		// Initial state is set before listenToUi attaches its listeners, so these programmatic
		// selections are not seen by them.
		setInitialState(wizard);
		ButtonUtils.makeMutuallyExclusive(autoCreateChoice, manualChocie);
		listenToUi();
		installFocusListening();

		buildLayout();
		updateCanContinue();

		// Registered last, so a change event finds the fields, listeners and layout already in
		// place.
		autoCreationFactory.addCapabilitiesChangeListener(autoCreationAvailableListener);
	}

	private ProjectItemSelector<TextDocument> createDocumentSelector(
	    EntityExplorerSupport entityExplorerSupport, EditorPanel editorPanel) {

		ProjectItemSelector<TextDocument> selector =
		    ProjectItemSelector.forTextDocuments(entityExplorerSupport, editorPanel);

		selector.setFilter(EntityFilters.and(
		    EntityFilters.allOfType(EntityType.Document),
		    new NonWizardObjectsFilter()));

		selector.setNewEntityCallback(new NewFileStructureCallback());

		return selector;
	}

	private void setInitialState(Wizard<?> wizard) {
		// Restores the header box from what a previous applyTo stored on the wizard, before
		// updateCapabilities may disable it.
		IncludeHeaderMemento.restore(wizard, includeHeaderChoice);
		updateCapabilities(autoCreationFactory.getCapabilities());
	}

	/**
	 * With auto-creation available, that choice is preselected and the header box is enabled only
	 * if headers are also allowed, which the factory grants for a valid query without sub-queries.
	 * Otherwise the manual choice is forced and the header box is disabled.
	 */
	private void updateCapabilities(EnumSet<Capabilities> capabilities) {
		if (capabilities.contains(Capabilities.CREATE_TARGET_STRUCTURE)) {
			autoCreateChoice.setSelected(true);
			includeHeaderChoice.setEnabled(capabilities.contains(Capabilities.TARGET_HEADER));
		} else {
			manualChocie.setSelected(true);
			includeHeaderChoice.setEnabled(false);
		}
	}

	private void listenToUi() {
		ButtonUtils.addActionListener(
		    new ActionListener() {
		      @Override
		      public void actionPerformed(ActionEvent e) {
		        updateCanContinue();
		      }
		    },
		    autoCreateChoice,
		    manualChocie);

		// The factory is asked afresh on each toggle, so the header box tracks the current
		// capabilities rather than a cached set.
		autoCreateChoice.addSelectionChangeListener(new Receiver<Boolean>() {
			@Override
			public void handle(Boolean selected) {
				includeHeaderChoice.setEnabled(
						selected && autoCreationFactory.isTargetHeaderSupported());
			}
		});

		documentSelector.addSelectionListener(new SelectionListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent e) {
				updateCanContinue();
			}
		});
	}

	/**
	 * Ties each radio button to the control beneath it: the header box under auto-creation, the
	 * document section under the manual choice.
	 */
	private void installFocusListening() {
		FocusUtils.bindChoiceComponents(autoCreateChoice,
				UiProviderAdapter.of(includeHeaderChoice));

		FocusUtils.bindChoiceComponents(manualChocie, documentSectionFocus);
	}

	private void buildLayout() {
		// Runs at construction and on every capabilities change, so the previous arrangement is
		// dropped before the other one is built.
		panel.removeAll();

		if (autoCreationFactory.canCreateStructure()) {
			// Left inset that sets the header box and document section under their radio buttons.
			final int indent = 32;

			OneColumnPanel left = new OneColumnPanel(GridBagLayoutPanel.Anchor.WEST, GridBagLayoutPanel.Fill.HORIZONTAL)
					.withInsets(8, 0, 8, 0)
					.setWeightX(1);

			left.add(autoCreateChoice);
			left.withInsets(0, indent, 16, 0).add(includeHeaderChoice);
			left.withInsets(0, 0, 8, 0).add(manualChocie);
			left.withInsets(0, indent, 0, 0).fillOut(documentSection);
			left.addToParent(panel, BorderLayout.CENTER);
		} else {
			// Without auto-creation there is nothing to choose, so the radio buttons are left out
			// and a caption heads the selector instead.
			ContainerCanvas.decorate(
					CaptionLayout.of(withDocumentDisplayName("Select an existing {0}, or create a new one"),
							documentSection),
					panel,
					BorderLayout.CENTER);
		}

		// Needed after swapping children so the panel is laid out again and repainted.
		UiUtils.revalidate(panel);
	}

	/**
	 * Auto-creation needs no further input, while the manual choice needs a selected document
	 * before the page may advance.
	 */
	private void updateCanContinue() {
		boolean canContinue;

		if (autoCreateChoice.isSelected()) {
			canContinue = true;
		} else {
			canContinue = documentSelector.getSelectedItem() != null;
		}

		setCanContinue(canContinue);
	}

	public void applyTo(SalesforceQuery query, Transformation response) {
		// The header mode stays NONE unless auto-creation is chosen with the header box ticked.
		TargetHeaderMode targetHeaderMode = TargetHeaderMode.NONE;

		if (autoCreateChoice.isSelected()) {
			if (includeHeaderChoice.isSelected()) {
				targetHeaderMode = TargetHeaderMode.SALESFORCE_FIELD_NAMES;
			}

			// Each call builds a fresh text document, which the factory also keeps as its last
			// created structure. It throws IllegalStateException if creation is not currently
			// available.
			autoCreationFactory.createStructure().applyTo(response);
			// The header choice is stored only on the auto path; setInitialState reads it back
			// next time.
			IncludeHeaderMemento.store(getWizard(), includeHeaderChoice);
		} else {
			// A selected document is required here, and updateCanContinue keeps the page from
			// advancing without one.
			TextDocument document = documentSelector.getSelectedItem();
			response.setTargetTextDocumentId(document.getID());
			response.setOutputStructure(document.getDataStructure());
		}

		// Set on both paths, so choosing an existing document always resets the mode to NONE.
		query.setTargetHeaderMode(targetHeaderMode);
	}

	@Override
	public boolean prepareForForwardNavigation() {
		// Runs the check on the UI thread and returns its result; the selector is saved only on
		// the manual path, and a false from save is passed straight back.
		return UiThreadSupplier.call(new Supplier<Boolean>() {
			@Override
			public Boolean get() {
				return autoCreateChoice.isSelected() || documentSelector.save();
			}
		});
	}

	@Override
	public boolean prepareForBackwardNavigation() {
		// Same short-circuit as forward navigation, but the selector is closed rather than saved,
		// and it runs on the calling thread.
		return autoCreateChoice.isSelected() || documentSelector.closeGracefully();
	}

	@Override
	protected void dispose() {
		documentSelector.dispose();
		documentSectionFocus.dispose();
		// Without this removal, later capability changes would keep rebuilding this disposed page.
		autoCreationFactory.removeCapabilitiesChangeListener(autoCreationAvailableListener);
	}

	@Override
	protected JPanel layoutPage() {
		WizardPageLayout layout = WizardStyleSheet.emptyPageLayout(
		    withDocumentDisplayName("Select A {0}"),
		    withDocumentDisplayName("Create a new {0} or select an existing one:"));

		layout.add(panel, true, true);

		return layout.asCenterBorderLayout();
	}

	@Override
	public void requestFocus() {
		// Deferred to the event queue so the request runs after pending UI work; the target
		// follows the same capability test as buildLayout.
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				if (autoCreationFactory.canCreateStructure()) {
					autoCreateChoice.requestFocusInWindow();
				} else {
					documentSelector.requestFocus();
				}
			}
		});
	}
}
