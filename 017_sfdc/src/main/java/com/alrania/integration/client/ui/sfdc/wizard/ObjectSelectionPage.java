/*
 * Wizard page for choosing a Salesforce object, built from an ObjectSelectionView over the shared
 * model and controller. The model's valid property feeds the page's valid state through
 * ValidStateBinding. Its requiresExternalIdField property chooses the view's default action: move
 * focus to the field selector, or go to the next page. The object list is requested from the
 * controller only in onFirstDisplay.
 */
package com.alrania.integration.client.ui.sfdc.wizard;

import com.alrania.integration.client.ui.sfdc.ObjectSelectionController;
import com.alrania.integration.client.ui.sfdc.ObjectSelectionModel;
import com.alrania.integration.client.ui.sfdc.ObjectSelectionView;

import java.awt.event.ActionEvent;

import javax.swing.JPanel;

import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.application.ui.wizard.AbstractWizardPage;
import org.alrania.application.ui.wizard.ValidStateBinding;
import org.alrania.application.ui.wizard.Wizard;
import org.alrania.application.ui.wizard.WizardPageLayout;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.property.AbstractBinding;
import org.alrania.ui.property.Binding;
import org.alrania.ui.property.Bindings;
import org.alrania.ui.selection.AbstractSelectionAction;
import org.alrania.util.Property;

public final class ObjectSelectionPage extends AbstractWizardPage {

	private final ObjectSelectionModel model;
	private final ObjectSelectionView view;
	private final ObjectSelectionController controller;

	public ObjectSelectionPage(SalesforceWizard<?> wizard,
			ObjectSelectionModel model, ObjectSelectionController controller) {
		super((Wizard) wizard, "Salesforce Object");

		this.model = model;
		this.controller = controller;
		this.view = new ObjectSelectionView(model, controller);

		bindToModel();
	}

	private void bindToModel() {
		Property<Boolean> valid = model.getProperty("valid");
		Binding[] bindings = new Binding[] {
				ValidStateBinding.forBoolean(this, valid),
				new DefaultActionBinding(model),
		};
		// Syncing here gives the view a default action and the page a valid state from the start,
		// rather than only after a property next changes.
		new Bindings(bindings).syncUi();
	}

	public ObjectSelectionModel getModel() {
		return model;
	}

	@Override
	protected void onFirstDisplay() {
		controller.getObjectList();
	}

	@Override
	protected JPanel layoutPage() {
		WizardPageLayout layout = WizardStyleSheet.emptyPageLayout(null);
		layout.add(BorderLayoutBuilder.fillWith(view), true, true);
		return layout.asCenterBorderLayout();
	}

	@Override
	public void requestFocus() {
		view.requestFocus();
	}

	private class DefaultActionBinding extends AbstractBinding<Boolean> {

		public DefaultActionBinding(ObjectSelectionModel model) {
			super(model.getProperty("requiresExternalIdField"));
		}

		@Override
		protected void updateUiWithValue(Boolean v) {
			// The Boolean is unboxed, so the property must hold true or false, never null.
			if (v) {
				view.setDefaultAction(new FocusFieldSelectorAction());
			} else {
				view.setDefaultAction(new NextPageAction());
			}
		}
	}

	private final class FocusFieldSelectorAction extends AbstractSelectionAction {
		@Override
		public void actionPerformed(ActionEvent e) {
			view.focusFieldSelector();
		}
	}

	private final class NextPageAction extends AbstractSelectionAction {
		@Override
		public void actionPerformed(ActionEvent e) {
			// When canContinue() is false the action does nothing, so pressing it on an incomplete
			// page does not advance.
			if (canContinue()) {
				getWizard().nextPageRequested();
			}
		}
	}
}
