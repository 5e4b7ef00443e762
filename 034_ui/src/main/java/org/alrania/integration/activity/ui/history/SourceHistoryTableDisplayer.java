package org.alrania.integration.activity.ui.history;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.concurrent.Callable;

import javax.swing.Icon;
import javax.swing.JComponent;

import org.alrania.application.errorlog.ErrorLevel;
import org.alrania.application.ui.job.Computation;
import org.alrania.integration.activity.ActivitySubject;
import org.alrania.integration.activity.ui.component.filter.FilterDescriptionPanel;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;

/**
 * Lays out the source history half: the navigation bar, then the table with optional delete
 * controls below it, then the filter description. It keeps the table in step with the model. Each
 * change of the model's "entries" property triggers syncWithModel. That builds a fresh table model
 * from the filtered entries on a background SwingWorker and swaps it into the table in the
 * consumer. Delete controls must be set before decorate, because layoutTableAndButtons only checks
 * for them then.
 */
final class SourceHistoryTableDisplayer implements UiProvider {

	private final SourceHistoryModel model;
	/**
	 * The table model currently shown. It is null until the first sync completes.
	 */
	private SourceHistoryTableModel tableModel;
	private final SourceHistoryTable table;
	private final SourceHistoryNavigationControl navigationControl;
	private final FilterDescriptionPanel filterDescriptionPanel;
	private DeleteSourceHistoryControlPanel deleteControls;

	public SourceHistoryTableDisplayer(SourceHistoryModel model,
	        SourceHistoryNavigationControl navigationControl) {

		this.model = model;
		this.navigationControl = navigationControl;
		filterDescriptionPanel = new FilterDescriptionPanel(navigationControl.getFilters());
		table = new SourceHistoryTable(model.isDeleteSupported());
		// Every change of the model's entries rebuilds the table model.
		model.addPropertyChangeListener("entries",
			new PropertyChangeListener() {
				@Override
				public void propertyChange(PropertyChangeEvent event) {
					syncWithModel();
				}
			});
	}

	public void syncWithModel() {
		// The producer runs in the background and the consumer receives its result. Errors are
		// logged at ATTENTION level, and the model's wait service covers the computation.
		Computation.create(new TableModelProducer(), new TableModelConsumer())
				.swingWorkerBuilder()
				.withErrorLog(ErrorLevel.ATTENTION, getClass())
				.withWaitService(model.getTalkingToServerWaitService())
				.buildAndExecute();
	}

	private class TableModelProducer implements Callable<SourceHistoryTableModel> {

		@Override
		public SourceHistoryTableModel call() throws Exception {
			// A new table model is built each time rather than changing the one on screen.
			SourceHistoryTableModel tableModel = SourceHistoryTableModel
					.emptyModel(model.isDeleteSupported());
			tableModel.addEntries(model.getFilteredList());
			return tableModel;
		}
	}

	private class TableModelConsumer implements Receiver<SourceHistoryTableModel> {

		@Override
		public void handle(SourceHistoryTableModel model) {
			// The old table model is detached, so selection events from replaced rows no longer
			// reach the source model.
			if (tableModel != null)
				tableModel.removeDeleteSelectionListener(SourceHistoryTableDisplayer.this.model);
			model.addDeleteSelectionListener(SourceHistoryTableDisplayer.this.model);
			table.setModel(model);
			// The delete panel is pointed at the new table model as well.
			if (deleteControls != null)
				deleteControls.setTableModel(model);
			tableModel = model;
			table.requestFocusInWindow();
		}
	}

	/**
	 * Takes effect in the layout only if called before decorate.
	 */
	public void setDeleteControls(DeleteSourceHistoryControlPanel deleteControls) {
		this.deleteControls = deleteControls;
	}

	@Override
	public void decorate(UiCanvas canvas) {
		BorderLayoutBuilder layout = new BorderLayoutBuilder();
		layout.northToSouth(navigationControl.getDisplayer(), layoutTableAndButtons(),
			filterDescriptionPanel);
		layout.decorate(canvas);
	}

	private JComponent layoutTableAndButtons() {
		BorderLayoutBuilder layout = new BorderLayoutBuilder();
		layout.center(table);
		if (deleteControls != null)
			layout.south(deleteControls.getUi());
		return layout.container();
	}

	@Override
	public void requestFocus() {
		table.requestFocusInWindow();
	}

	public String getTitle() {
		return navigationControl.getTitle();
	}

	public void setDisplayedSubject(ActivitySubject entity) {
		navigationControl.setDisplayedSubject(entity);
	}

	public void setSubjectIcon(Icon icon) {
		navigationControl.setSubjectIcon(icon);
	}
}
