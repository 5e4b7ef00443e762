/*
 * Shows the downloaded runs of a bulk load in a sortable table that starts with the newest start
 * time first, and exposes its selection so actions elsewhere can act on the chosen run. Each new
 * list of runs gets a freshly built table model rather than edited rows. A single date renderer
 * serves the date columns, so switching the time zone changes it in place and then repaints. A
 * popup menu copies the selected run's job id.
 */
package com.alrania.integration.client.ui.sfdc.bulkload.history;

import java.awt.event.ActionEvent;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.swing.Action;
import javax.swing.SortOrder;

import org.alrania.application.ui.look.TableStyles;
import org.alrania.integration.salesforce.bulkload.backend.BulkLoadInstance;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.selection.AbstractSingleObjectSelectionAction;
import org.alrania.ui.selection.IndexedSelection;
import org.alrania.ui.selection.SelectionAction;
import org.alrania.ui.selection.SelectionListener;
import org.alrania.ui.selection.SelectionSource;
import org.alrania.ui.widget.popup.KongaPopupMenu;
import org.alrania.ui.widget.table.KongaRowTable;
import org.alrania.ui.widget.table.KongaTable;
import org.alrania.ui.widget.table.renderer.DateRenderer;
import org.alrania.ui.widget.table.renderer.NumberFormatRenderer;
import org.alrania.util.clipboard.ClipboardUtils;

public final class BulkLoadInstanceTable implements UiProvider, SelectionSource {

	private final KongaRowTable table;
	private final CopyJobIdAction copyJobIdAction = new CopyJobIdAction();
	/**
	 * Shared by every date column, which lets setTimeZone change all of them at once.
	 */
	private final DateRenderer dateRenderer = Utils.createDateTableRenderer();

	public BulkLoadInstanceTable() {
		this.table = createTable();
		copyJobIdAction.setSelectionSource(table);
	}

	private KongaRowTable createTable() {
		KongaTable table = new KongaTable(new BulkLoadInstanceTableModel());
		table.setAutoCreateRowSorter(true);
		table.setDefaultRenderer(Date.class, dateRenderer);
		// One integer renderer serves both count columns.
		NumberFormatRenderer countRendrer = NumberFormatRenderer.forInteger();
		table.setCellRendererFor(BulkLoadInstanceTableModel.SUCCESS_RECORDS, countRendrer);
		table.setCellRendererFor(BulkLoadInstanceTableModel.FAILURE_RECORDS, countRendrer);
		table.setSortingStatus(BulkLoadInstanceTableModel.START_TIME, SortOrder.DESCENDING);
		table.setVisibleRowCount(10);
		TableStyles.normal().makeOver(table);
		installController(table);
		return new KongaRowTable(table);
	}

	private void installController(KongaTable table) {
		table.setComponentPopupMenu(KongaPopupMenu.fromItems(new Object[] {copyJobIdAction}));
	}

	public BulkLoadInstance getSelectedInstance() {
		IndexedSelection selection = getSelection();
		// Null when nothing or several rows are selected; with exactly one, head is that run.
		return selection.size() == 1 ? (BulkLoadInstance)selection.head() : null;
	}

	public void setInstances(List<BulkLoadInstance> instances) {
		// Replacing the model drops the old selection, which is why the view selects the first row
		// again afterwards.
		BulkLoadInstanceTableModel model = new BulkLoadInstanceTableModel();
		model.addRows(instances);
		table.setModel(model);
	}

	public void setTimeZone(TimeZone timeZone) {
		dateRenderer.setTimeZone(timeZone);
		// Cell values do not change, so a repaint is needed for the new zone to show.
		table.getAdaptee().repaint();
	}

	@Override
	public IndexedSelection getSelection() {
		return table.getSelection();
	}

	public void setDefaultAction(SelectionAction action) {
		table.setDefaultAction(action);
	}

	public void addSelectionListener(SelectionListener listener) {
		table.addSelectionListener(listener);
	}

	public void removeSelectionListener(SelectionListener listener) {
		table.removeSelectionListener(listener);
	}

	@Override
	public void decorate(UiCanvas canvas) {
		table.decorate(canvas);
	}

	@Override
	public void requestFocus() {
		table.requestFocus();
	}

	public void selectFirstRow() {
		table.selectFirstRow();
	}

	public void installKeyBinding(Action action) {
		table.installAction(action);
	}

	@SuppressWarnings("serial")
	private class CopyJobIdAction extends AbstractSingleObjectSelectionAction<BulkLoadInstance> {

		public CopyJobIdAction() {
			super(BulkLoadInstance.class, "Copy Job ID");
		}

		@Override
		protected void run(BulkLoadInstance instance, ActionEvent event) {
			// Runs for the single run selected in the inner table, which the constructor set as
			// this action's selection source.
			ClipboardUtils.copyToSystemClipboard(instance.getJobId());
		}
	}
}
