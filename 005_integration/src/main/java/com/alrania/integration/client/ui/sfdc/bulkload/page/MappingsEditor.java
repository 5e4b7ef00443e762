/*
 * Edits a bulk load's header mappings in a wizard-style dialog. Each time the dialog opens, a new
 * HeaderMappingsModel, controller and UI are built from currentMappings. OK is accepted only after
 * MappingsValidator passes. A changed result then goes to the callback as a save job whose apply
 * writes the mappings to the bulk load. For delete and hard delete no target field updater is
 * created, so the controller gets only the source header updater.
 */
package com.alrania.integration.client.ui.sfdc.bulkload.page;

import com.google.common.base.Supplier;
import com.alrania.integration.client.sfdc.facade.SalesforceFacade;
import com.alrania.integration.client.ui.sfdc.bulkload.mapping.DefaultSourceHeaderUpdater;
import com.alrania.integration.client.ui.sfdc.bulkload.mapping.DefaultTargetFieldsUpdater;
import com.alrania.integration.client.ui.sfdc.bulkload.mapping.HeaderMappingsController;
import com.alrania.integration.client.ui.sfdc.bulkload.mapping.HeaderMappingsModel;
import com.alrania.integration.client.ui.sfdc.bulkload.mapping.HeaderMappingsUi;
import com.alrania.integration.client.ui.sfdc.bulkload.mapping.MappingsValidator;
import com.alrania.integration.client.ui.sfdc.bulkload.mapping.ValidationErrorDisplayer;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.alrania.application.ui.ApplicationUi;
import org.alrania.application.ui.widget.WizardStyleDialog;
import org.alrania.integration.client.ui.interchange.component.page.entity.AbstractEntityPageSaveJob;
import org.alrania.integration.client.ui.interchange.component.page.entity.EntityPageSaveJob;
import org.alrania.integration.data.entity.SalesforceBulkLoad;
import org.alrania.integration.data.entity.SalesforceConnector;
import org.alrania.integration.salesforce.bulkload.BulkAction;
import org.alrania.integration.salesforce.bulkload.HeaderMappings;
import org.alrania.lang.Objects;
import org.alrania.system.callback.NoReceiver;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.dialog.KongaDialog;

public final class MappingsEditor {

	private final SalesforceBulkLoad bulkLoad;
	private final DefaultTargetFieldsUpdater targetFieldsUpdater;
	/**
	 * Until setCallback is called, save jobs go to the receiver from NoReceiver.create().
	 */
	private Receiver<EntityPageSaveJob> callback = (Receiver) NoReceiver.create();

	private HeaderMappings currentMappings;

	public MappingsEditor(SalesforceBulkLoad bulkLoad, SalesforceFacade facade) {
		this.bulkLoad = bulkLoad;
		
		BulkAction action = bulkLoad.getAction();
		// For DELETE and HARD_DELETE the updater stays null, and each later use checks for null
		// first.
		if (action != BulkAction.DELETE && action != BulkAction.HARD_DELETE) {
			this.targetFieldsUpdater = 
					new DefaultTargetFieldsUpdater(facade, bulkLoad.getObjectName());
			// Related object info is requested only for actions that support foreign keys.
			targetFieldsUpdater.setUpdateRelatedObjectsInfo(action.supportsForeignKeys());
		} else {
			this.targetFieldsUpdater = null;
		}
		this.currentMappings = bulkLoad.getHeaderMappings();
	}

	public void setConnectorSupplier(Supplier<SalesforceConnector> connectorSupplier) {
		if (targetFieldsUpdater != null)
			targetFieldsUpdater.setConnectorSupplier(connectorSupplier);
	}

	public void setCallback(Receiver<EntityPageSaveJob> callback) {
		this.callback = callback;
	}

	public Action getLaunchAction() {
		return new OpenInDialogAction();
	}

	private class OpenInDialogAction extends AbstractAction {
		private OpenInDialogAction() {
			super("Edit");
			putValue(SHORT_DESCRIPTION, "Edit the mappings for this " + bulkLoad.getAction());
		}

		@Override
		public void actionPerformed(final ActionEvent e) {
			EventQueue.invokeLater(new Runnable() {
				@Override
				public void run() {
					openDialog(e);
				}
			});
		}

		private void openDialog(ActionEvent e) {
			Object src = e.getSource();
			// A source that is not a Component gives a null invoker. createDialog then parents the
			// dialog to the application frame.
			Component parent = (src instanceof Component) ? (Component)src : null;
			openInDialog(parent);
		}
	}

	public void openInDialog(Component invoker) {
		HeaderMappingsUi mappingsUi = createMappingsUi(invoker);
		KongaDialog dialog = createDialog(invoker, mappingsUi);

		dialog.setVisible(true);

		// Cancel or close leaves currentMappings and the bulk load untouched, and so do mappings
		// equal to the current ones.
		if (dialog.wasOkPressed()) {
			HeaderMappings mappings = mappingsUi.getHeaderMappings();
			if (!Objects.equal(currentMappings, mappings)) {
				// The job's arguments are evaluated before currentMappings is replaced, so the job
				// holds the old mappings as its prior state.
				callback.handle(new SaveJobImpl(currentMappings, mappings));
				currentMappings = mappings;
			}
		}
	}

	private HeaderMappingsUi createMappingsUi(Component parentComponent) {
		HeaderMappingsModel model = new HeaderMappingsModel(bulkLoad.getAction());
		// Every dialog starts from currentMappings, which the save job's state receiver keeps in
		// step through undo and redo.
		model.setHeaderMappings(currentMappings);

		HeaderMappingsController controller = new HeaderMappingsController(model);
		if (targetFieldsUpdater != null)
			controller.installTargetFieldUpdater(targetFieldsUpdater);

		HeaderMappingsUi ui = new HeaderMappingsUi(model, controller);

		DefaultSourceHeaderUpdater headerUpdater = new DefaultSourceHeaderUpdater();
		headerUpdater.setInvoker(parentComponent);
		controller.installSourceHeaderUpdater(headerUpdater);

		return ui;
	}

	private KongaDialog createDialog(final Component invoker, final HeaderMappingsUi ui) {

		JComponent wrapper = WizardStyleDialog.wrapUi(ui);

		Window window = (invoker == null) ? ApplicationUi.getAppWinFrame() : SwingUtilities.getWindowAncestor(invoker);
		
		// Overriding onOk keeps the dialog open when validation fails, because super.onOk runs
		// only for valid mappings.
		final WizardStyleDialog dialog = new WizardStyleDialog(window, "Mappings", wrapper) {	
			@Override
			protected void onOk() {
				if (validateMappings(invoker, ui)) {
					super.onOk();
				}
			}
		};
		
		// The dialog itself serves as the wait service for the mappings UI.
		ui.setWaitService(dialog);
		dialog.manageLocation(MappingsEditor.class);
		dialog.setOkButtonAsDefault();
		
		installUndoRedo(ui, dialog);

		return dialog;
	}

	private boolean validateMappings(Component invoker,	HeaderMappingsUi ui) {
		ValidationErrorDisplayer errorDisplayer = new ValidationErrorDisplayer(invoker);

		// The validator reports each error through the displayer, whose alert is owned by the
		// invoker, or by no component when the invoker is null.
		return new MappingsValidator(errorDisplayer).validate(ui.getHeaderMappings());
	}

	private void installUndoRedo(HeaderMappingsUi ui, KongaDialog dialog) {
	}

	private class SaveJobImpl extends AbstractEntityPageSaveJob<HeaderMappings> {

		public SaveJobImpl(HeaderMappings currentMappings,
				HeaderMappings newMappings) {
			
			super("bulkload.header_mappings", currentMappings, newMappings);

			setDescription("Mappings");
			setUndoRedoStateReceiver(new Receiver<HeaderMappings>() {
				@Override
				public void handle(HeaderMappings hm) {
					// Undo and redo set currentMappings here, so the next dialog opens on the
					// restored mappings.
					MappingsEditor.this.currentMappings = hm;
				}
			});
		}

		@Override
		protected void apply(HeaderMappings mappings) {
			bulkLoad.setHeaderMappings(mappings);
		}
		
	}

}
