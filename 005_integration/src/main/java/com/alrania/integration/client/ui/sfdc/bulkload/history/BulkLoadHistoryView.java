/*
 * Builds the history screen: a table of runs on top with its buttons, and the batch list of the
 * selected run below. User actions only call the controller, which is expected to update the
 * model; the view reacts to model properties through bindings and to the BATCHES event through a
 * plain listener. Selecting a single run shows its stored batches, and a batch reply is shown only
 * if its run is still selected. The busy flag disables the download actions while a request is
 * running.
 */
package com.alrania.integration.client.ui.sfdc.bulkload.history;

import static com.google.common.base.Preconditions.checkNotNull;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.AbstractAction;

import org.alrania.integration.activity.ui.files.ViewOperationFileAction;
import org.alrania.integration.common.server.file.FileCategory;
import org.alrania.integration.salesforce.bulkload.backend.BulkLoadInstance;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.property.AbstractBinding;
import org.alrania.ui.property.Binding;
import org.alrania.ui.property.Bindings;
import org.alrania.ui.property.WaitStateBinding;
import org.alrania.ui.selection.AbstractSingleObjectSelectionAction;
import org.alrania.ui.selection.SelectionChangedEvent;
import org.alrania.ui.selection.SelectionListener;
import org.alrania.ui.util.KeyUtils;
import org.alrania.ui.wait.WaitService;

public final class BulkLoadHistoryView implements UiProvider {

	private final BulkLoadHistoryModel model;
	private final BulkLoadHistoryController controller;
	private final DownloadInstancesAction downloadInstancesAction;
	private final DownloadBatchesAction downloadBatchesAction;
	private final BulkLoadInstanceTable instanceTable;
	private final ViewOperationFileAction viewSuccessFileAction;
	private final ViewOperationFileAction viewFailureFileAction;
	private final WaitStateBinding waitStateBinding;
	private final BatchListView batchList;

	public BulkLoadHistoryView(BulkLoadHistoryModel model, BulkLoadHistoryController controller) {
		this.model = checkNotNull(model);
		this.controller = checkNotNull(controller);

		// The wait-state binding must exist before bindToModel runs, and the table before the
		// actions and listeners that read its selection.
		this.waitStateBinding = new WaitStateBindingImpl();
		this.instanceTable = new BulkLoadInstanceTable();
		instanceTable.addSelectionListener(new SelectedInstanceListener());
		// Double-clicking a run uses a batch action that skips the download when batches are
		// already stored, while the button's copy always reloads.
		instanceTable.setDefaultAction(new DownloadBatchesAction(true));
		this.batchList = new BatchListView();
		this.downloadInstancesAction = new DownloadInstancesAction();
		this.downloadBatchesAction = new DownloadBatchesAction(false);
		downloadBatchesAction.setSelectionSource(instanceTable);
		this.viewSuccessFileAction = createViewFileAction(FileCategory.SFDC_SUCCESS);
		this.viewFailureFileAction = createViewFileAction(FileCategory.SFDC_FAILURE);
		// Both actions use the refresh accelerator but are installed on different components, so
		// which one the key runs depends on the component receiving it.
		instanceTable.installKeyBinding(downloadInstancesAction);
		batchList.installKeyBinding(downloadBatchesAction);

		bindToModel();
	}

	private ViewOperationFileAction createViewFileAction(FileCategory category) {
		ViewOperationFileAction action = new ViewOperationFileAction(controller, category);
		action.setSelectionSource(instanceTable);
		return action;
	}

	private void bindToModel() {
		// syncUi pushes the current model values into the table, time zone and wait state once, so
		// the UI starts in step with the model.
		new Bindings(new Binding[] {new InstanceBinding(), new TimeZoneBinding(), waitStateBinding}).syncUi();

		// Batches need a plain listener because they arrive as a hand-fired event rather than as a
		// property value.
		model.addPropertyChangeListener(BulkLoadHistoryModel.BATCHES, new BatchesBinding());
	}

	public void setWaitService(WaitService service) {
		this.waitStateBinding.setWaitService(service);
	}

	@Override
	public void decorate(UiCanvas canvas) {
		new Layout().decorate(canvas);
	}

	@Override
	public void requestFocus() {
		instanceTable.requestFocus();
	}

	private class SelectedInstanceListener implements SelectionListener {

		@Override
		public void selectionChanged(SelectionChangedEvent event) {
			BulkLoadInstance selectedInstance = instanceTable.getSelectedInstance();
			// getSelectedInstance is null unless exactly one row is selected; in that case the
			// batch list keeps what it last showed.
			if (selectedInstance != null) {
				batchList.display(selectedInstance);
			}
		}
	}

	private class InstanceBinding extends AbstractBinding<List<BulkLoadInstance>> {

		public InstanceBinding() {
			super(model.getProperty(BulkLoadHistoryModel.INSTANCES));
		}

		@Override
		protected void updateUiWithValue(List<BulkLoadInstance> value) {
			instanceTable.setInstances(value);
			// Each new list starts with its first row selected and the table focused.
			instanceTable.selectFirstRow();
			instanceTable.requestFocus();
		}
	}

	private class BatchesBinding implements PropertyChangeListener {

		@Override
		public void propertyChange(PropertyChangeEvent event) {
			assert(BulkLoadHistoryModel.BATCHES.equals(event.getPropertyName()));
			final BulkLoadInstance instance = (BulkLoadInstance)event.getNewValue();
			// The event may be fired off the event thread, so the UI update is queued onto it.
			EventQueue.invokeLater(new Runnable() {

				@Override
				public void run() {
					updateUi(instance);
				}
			});
		}

		private void updateUi(final BulkLoadInstance instance) {
			// Compared by identity: if another run was selected while the batches loaded, the
			// reply is not shown, though the batches stay stored on their run and show when it is
			// selected again.
			if (instance == instanceTable.getSelectedInstance()) {
				batchList.display(instance);
				batchList.selectFirstRow();
				// Focus is requested in a later event so it follows the refill and first-row
				// selection.
				EventQueue.invokeLater(new Runnable() {

					@Override
					public void run() {
						batchList.requestFocus();
					}
				});
			}
		}
	}

	private class TimeZoneBinding extends AbstractBinding<TimeZoneMode> {

		public TimeZoneBinding() {
			super(model.getProperty(BulkLoadHistoryModel.TIME_ZONE));
		}

		@Override
		protected void updateUiWithValue(TimeZoneMode value) {
			instanceTable.setTimeZone(value.getTimeZone());
			batchList.setTimeZone(value.getTimeZone());
		}
	}

	private class WaitStateBindingImpl extends WaitStateBinding {

		public WaitStateBindingImpl() {
			super(model.getProperty(BulkLoadHistoryModel.TALKING_TO_SERVER));
		}

		@Override
		protected void doAdditionalUiUpdate(boolean waiting) {
			// While busy both download actions are disabled; when idle, the batch action is
			// enabled only if a run is selected.
			downloadInstancesAction.setEnabled(!waiting);
			downloadBatchesAction.updateEnabledState(waiting);
		}
	}

	@SuppressWarnings("serial")
	private class DownloadInstancesAction extends AbstractAction {

		public DownloadInstancesAction() {
			super("Refresh &History");
			putValue(ACCELERATOR_KEY, KeyUtils.REFRESH);
			putValue(SHORT_DESCRIPTION, "Refresh the Result History");
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			// Queued so the request starts after the current event has finished.
			EventQueue.invokeLater(new Runnable() {

				@Override
				public void run() {
					downloadInstances();
				}
			});
		}

		private void downloadInstances() {
			controller.downloadHistory();
		}
	}

	@SuppressWarnings("serial")
	private class DownloadBatchesAction extends AbstractSingleObjectSelectionAction<BulkLoadInstance> {

		// When set, batches are only downloaded if none have been loaded yet.
		private boolean downloadOnlyIfEmpty;

		public DownloadBatchesAction(boolean downloadOnlyIfEmpty) {
			super(BulkLoadInstance.class, "Get List of &Batches");
			this.downloadOnlyIfEmpty = downloadOnlyIfEmpty;
			putValue(ACCELERATOR_KEY, KeyUtils.REFRESH);
			putValue(SHORT_DESCRIPTION, "Refresh the list of batches");
		}

		@Override
		protected boolean isEnabledFor(BulkLoadInstance selected) {
			// Depends only on the busy flag, not on which run is selected.
			return !model.isTalkingToServer();
		}

		public void updateEnabledState(boolean waiting) {
			setEnabled(!waiting && getSelectedObject() != null);
		}

		@Override
		protected void run(final BulkLoadInstance selected, ActionEvent event) {
			EventQueue.invokeLater(new Runnable() {

				@Override
				public void run() {
					downloadBatches(selected);
				}
			});
		}

		private void downloadBatches(BulkLoadInstance selected) {
			// Example: with downloadOnlyIfEmpty true and three batches already stored, nothing is
			// sent; with it false, the list is always fetched again.
			boolean shouldDownload = selected.getBatches().isEmpty() || !downloadOnlyIfEmpty;
			if (shouldDownload) {
				controller.downloadBatches(selected);
			}
		}
	}

	private class Layout {

		private final BorderLayoutBuilder layout = new BorderLayoutBuilder(0, 10);

		public Layout() {
			// The runs block goes north and the batch list takes the center, so it gets the space
			// left over.
			layoutInstances();
			layout.center(batchList);
		}

		private void layoutInstances() {
			BorderLayoutBuilder instanceslayout = new BorderLayoutBuilder(0, 5);
			BoxBuilder controlPanel = createControlPanel();
			instanceslayout.northToSouth(caption(), instanceTable, controlPanel);
			layout.north(instanceslayout);
		}

		private BoxBuilder createControlPanel() {
			// Download buttons sit on the left and the glue pushes the success and failure file
			// buttons to the right edge.
			return BoxBuilder
				.horizontal()
				.addAllWithSpace(10, downloadInstancesAction, downloadBatchesAction)
				.glue()
				.addAllWithSpace(10, viewSuccessFileAction, viewFailureFileAction);
		}

		private String caption() {
			return "Bulk Load History: " + model.getBulkLoad().getName() +
				" [Double-click on a job to see a list of the individual batches]";
		}

		public void decorate(UiCanvas canvas) {
			layout.decorate(canvas);
		}
	}
}
