/*
 * Lets the user edit a bulk load's batch file parameters in a dialog opened from an Edit button.
 * An edit is not written to the bulk load directly. The editor passes the callback a save job
 * holding the old and new parameters, and the job's apply writes whichever value it is given to
 * the bulk load. currentParams mirrors the last known value and is updated after an edit and
 * through the undo/redo state receiver.
 */
package com.alrania.integration.client.ui.sfdc.bulkload.page;

import com.google.common.base.Optional;
import com.alrania.integration.client.ui.sfdc.bulkload.BatchParamsDialog;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.alrania.integration.client.ui.interchange.component.page.entity.AbstractEntityPageSaveJob;
import org.alrania.integration.client.ui.interchange.component.page.entity.EntityPageSaveJob;
import org.alrania.integration.data.entity.SalesforceBulkLoad;
import org.alrania.integration.salesforce.bulkload.BatchFileParams;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.layout.TwoColumnLayout;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.label.KongaLabel;
import org.alrania.ui.widget.panel.InvisiblePanel;

final class BatchParamsEditor {

	private final SalesforceBulkLoad bulkLoad;
	private final Receiver<EntityPageSaveJob> callback;

	private BatchFileParams currentParams;

	public BatchParamsEditor(SalesforceBulkLoad bulkLoad, Receiver<EntityPageSaveJob> callback) {
		this.bulkLoad = bulkLoad;
		this.callback = callback;
		this.currentParams = bulkLoad.getBatchParams();
	}

	public void openInDialog(Optional<Component> invoker) {
		BatchFileParams editedParams = new BatchParamsDialog(currentParams).open(invoker);

		// Only a real change produces a save job. The job's arguments are evaluated before
		// currentParams is replaced, so the job holds the prior value as its old state.
		if (!currentParams.equals(editedParams)) {
			callback.handle(new SaveJobImpl(currentParams, editedParams));
			currentParams = editedParams;
		}
	}

	public void layoutIn(TwoColumnLayout layout) {
		KongaLabel label = KongaLabel.withMnemonic("&Batch Settings");
		KongaButton button = new KongaButton(new OpenInDialogAction());
		label.setLabelForButton(button);

		layout.addRow(label, InvisiblePanel.of(button));
	}

	private class OpenInDialogAction extends AbstractAction {

		private OpenInDialogAction() {
			super("Edit");
		}

		@Override
		public void actionPerformed(final ActionEvent e) {
			// The dialog is opened on a later turn of the event queue instead of inside this
			// action handling.
			EventQueue.invokeLater(new Runnable() {
				@Override
				public void run() {
					openDialog(e);
				}
			});
		}

		private void openDialog(ActionEvent e) {
			openInDialog(UiUtils.getComponentSource(e));
		}

	}

	private class SaveJobImpl extends AbstractEntityPageSaveJob<BatchFileParams> {

		public SaveJobImpl(BatchFileParams oldParams, BatchFileParams newParams) {
			super("bulkload.batch_params", oldParams, newParams);

			setDescription("Batch Settings");
			// Undo and redo pass the restored parameters here. This keeps currentParams in step,
			// so the next dialog starts from them and the next comparison uses them.
			setUndoRedoStateReceiver(new Receiver<BatchFileParams>() {
				@Override
				public void handle(BatchFileParams params) {
					currentParams = params;
				}
			});
		}

		@Override
		protected void apply(BatchFileParams params) {
			bulkLoad.setBatchParams(params);
		}

	}

}
