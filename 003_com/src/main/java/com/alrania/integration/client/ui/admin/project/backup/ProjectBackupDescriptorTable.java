/*
 * Wraps a sortable table of backup descriptors and exposes it both as a UI provider and as a
 * selection source, passing selection listeners and selection requests to the inner table.
 * setBackups replaces the whole model on the event thread and then switches the overlay painter,
 * which shows the empty-table painter only when the new model has no rows. Until the first
 * setBackups call no overlay painter is set, even though the table starts empty.
 */
package com.alrania.integration.client.ui.admin.project.backup;

import javax.swing.SortOrder;
import javax.swing.table.DefaultTableCellRenderer;

import org.apache.commons.lang.StringUtils;
import org.alrania.application.ui.look.TableStyles;
import org.alrania.application.ui.widget.ComponentFactories;
import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.integration.common.server.project.backup.ProjectBackupDescriptor;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.selection.IndexedSelection;
import org.alrania.ui.selection.SelectionAction;
import org.alrania.ui.selection.SelectionListener;
import org.alrania.ui.selection.SelectionSource;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.ComponentPainter;
import org.alrania.ui.widget.table.KongaRowTable;
import org.alrania.ui.widget.table.KongaTable;
import org.alrania.ui.widget.table.renderer.DateRenderer;

public class ProjectBackupDescriptorTable implements UiProvider, SelectionSource {

	private final KongaRowTable table;
	private ComponentPainter emptyTablePainter;

	public ProjectBackupDescriptorTable() {
		table = createTable();
	}

	public void decorate(UiCanvas canvas) {
		table.decorate(canvas);
	}
	
	public void requestFocus() {
		table.requestFocus();
	}
	
	public void addSelectionListener(SelectionListener l) {
		table.addSelectionListener(l);
	}
	
	public IndexedSelection getSelection() {
		return table.getSelection();
	}

	public void removeSelectionListener(SelectionListener l) {
		table.removeSelectionListener(l);
	}
	
	public void setEmptyTablePainter(ComponentPainter emptyTablePainter) {
		this.emptyTablePainter = emptyTablePainter;
	}
	
	public void setDefaultAction(SelectionAction action) {
		table.setDefaultAction(action);
	}
	
	public void setBackups(ProjectBackupDescriptor... descriptors) {
		// The model is built on the caller's thread; only the swap and the painter update must
		// happen on the event thread.
		final ProjectBackupDescriptorTableModel model = new ProjectBackupDescriptorTableModel(descriptors);
		
		// Force to event thread in case called from a job
		UiUtils.runOnEventThread(new Runnable() {
			public void run() {
				table.setModel(model);
				// Must follow setModel, so that the row count checked is the new model's.
				updateTablePainter();
			}
		});
	}

	private KongaRowTable createTable() {
		KongaTable table = ComponentFactories.tableFactory().newSortedTable(
				new ProjectBackupDescriptorTableModel(),
				10);
		table.setCellRendererFor(ProjectBackupDescriptorTableModel.WHEN, DateRenderer.dateAndTime());
		table.setCellRendererFor(ProjectBackupDescriptorTableModel.WHO, new UserRenderer());
		TableStyles.normal().makeOver(table);
		// Sorted by creation date, newest first.
		table.setSortingStatus(ProjectBackupDescriptorTableModel.WHEN, SortOrder.DESCENDING);
		return new KongaRowTable(table);
	}

	private void updateTablePainter() {
		// With zero rows the stored empty painter is used, which is null if none was set;
		// otherwise the painter is cleared.
		ComponentPainter current = (table.getModel().getRowCount() == 0) ? emptyTablePainter : null;
		table.getAdaptee().setPainter(current);
	}
	
	private static class UserRenderer extends DefaultTableCellRenderer {
		
		@Override
		protected void setValue(Object value) {
			super.setValue(value);
			// The user icon is shown only next to a non-empty user name.
			setIcon(StringUtils.isEmpty(getText())? null : ClientIcons.USER_16);
		}
		
	}

}
