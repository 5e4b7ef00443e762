/*
 * Wizard page where the user picks one BulkAction from a row of radio buttons, with one option per
 * enum value and BulkAction.DEFAULT preselected. The current choice is pushed to the owning
 * BulkLoadWizard once at construction and again on every selection change, so the wizard's
 * sections follow the selected action. Forward navigation never blocks; it only copies the
 * selection into the shared ObjectSelectionModel on the UI thread.
 */
package com.alrania.integration.client.ui.sfdc.bulkload.wizard;

import com.google.common.base.Supplier;
import com.alrania.integration.client.ui.sfdc.ObjectSelectionModel;

import java.awt.EventQueue;

import javax.swing.JPanel;

import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.application.ui.wizard.AbstractWizardPage;
import org.alrania.application.ui.wizard.WizardPageLayout;
import org.alrania.integration.salesforce.bulkload.BulkAction;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.Empty;
import org.alrania.ui.MnemonicStringCollection;
import org.alrania.ui.UiThreadSupplier;
import org.alrania.ui.input.RadioButtonGroupPanel;
import org.alrania.ui.widget.panel.InvisiblePanel;

final class ActionSelectionPage extends AbstractWizardPage {
	private final RadioButtonGroupPanel<BulkAction> selector;
	private final ObjectSelectionModel objectModel;

	public ActionSelectionPage(BulkLoadWizard wizard, ObjectSelectionModel objectModel) {
		super(wizard, "Action");
		this.objectModel = objectModel;
		// The selector must exist before the next line, which reads the selection through
		// getSelectedAction.
		this.selector = createSelector();

		// The listener is attached only afterwards, so the preselected DEFAULT would never reach
		// the wizard without this explicit first update.
		updateWizardSections(getSelectedAction());
		listenToSelection();
		// A value is always selected because DEFAULT is preset, so the page can be left at once.
		setCanContinue(true);
	}

	private RadioButtonGroupPanel<BulkAction> createSelector() {
		RadioButtonGroupPanel<BulkAction> panel = new RadioButtonGroupPanel<BulkAction>();
		MnemonicStringCollection strings = new MnemonicStringCollection();
		for (BulkAction action : BulkAction.values()) {
			// Each option is labelled with the action's toString passed through autoTranslate on
			// the shared strings collection.
			panel.addOption(action, strings.autoTranslate(action.toString()).getRaw());
		}
		panel.setSelectedValue(BulkAction.DEFAULT);
		return panel;
	}

	/**
	 * The cast relies on the wizard passed to the constructor, which is always a BulkLoadWizard.
	 */
	private void updateWizardSections(BulkAction action) {
		((BulkLoadWizard) getWizard()).updateSectionsForAction(action);
	}

	private void listenToSelection() {
		selector.addSelectionListener(new Receiver<BulkAction>() {
			@Override
			public void handle(BulkAction action) {
				updateWizardSections(action);
			}
		});
	}

	public BulkAction getSelectedAction() {
		return selector.getSelection();
	}

	protected JPanel layoutPage() {
		WizardPageLayout pageLayout = WizardStyleSheet.emptyPageLayout(
			"Bulk Process Action");
		pageLayout.add(layoutSelector(), true, false);
		JPanel fullPage = pageLayout.asNorthBorderLayout();
		// Undo/redo is installed after layout so that it covers the whole assembled component
		// tree, including the selector.
		getUndoRedoInstaller().installIntoComponentTree(fullPage);
		return fullPage;
	}

	private JPanel layoutSelector() {
		JPanel selectorPanel = InvisiblePanel.of(selector.oneRowLayout());
		selectorPanel.setBorder(Empty.border(8, 8, 0, 0));
		return selectorPanel;
	}

	public void requestFocus() {
		// The focus request is queued on the event thread, so it runs after the event currently
		// being processed has finished.
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				selector.requestFocus();
			}
		});
	}

	public boolean prepareForForwardNavigation() {
		// The selector is a Swing component, so it is read on the UI thread; the method then
		// returns true unconditionally.
		UiThreadSupplier.call(new Supplier<Void>() {
			@Override
			public Void get() {
				BulkAction selectedAction = selector.getSelection();
				objectModel.setBulkAction(selectedAction);
				return null;
			}
		});
		return true;
	}
}
