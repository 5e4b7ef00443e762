/*
 * Shows error log entries in a sortable table, starting with the errors already held by ErrorLog
 * when it is built. New entries go in through addError, which puts them at the top on the event
 * thread. A single shared renderer draws every column. Copying the selected rows yields one text
 * string built by ErrorLogEntry.toString. The table's default action opens a close-only details
 * dialog for the selected entry.
 */
package org.alrania.application.ui.viewer.error.log;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.awt.EventQueue;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.table.TableCellRenderer;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.errorlog.ErrorLogEntry;
import org.alrania.application.ui.action.ActionDecorators;
import org.alrania.application.ui.look.TableStyles;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.dialog.UiProviderDialogDisplayer;
import org.alrania.ui.selection.AbstractSingleObjectSelectionAction;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.table.KongaRowTable;
import org.alrania.ui.widget.table.KongaTable;
import org.alrania.ui.widget.table.renderer.ListDecorTableRenderer;

public final class ErrorLogTable implements UiProvider {

	/**
	 * Built from a snapshot of ErrorLog.getLoggedErrors() taken at construction; later errors
	 * appear only if passed to addError.
	 */
	private final ErrorLogTableModel model;

	private final KongaRowTable table;

	private final ViewDetailsAction viewDetailsAction;

	public ErrorLogTable() {
		// The model must exist before createTable runs, because createRawTable reads this field.
		model = createModel();
		table = createTable();
		// The action takes the raw Swing table as its owner so the details dialog can find the
		// enclosing window.
		viewDetailsAction = new ViewDetailsAction(table.getAdaptee());
		table.setDefaultAction(viewDetailsAction);
	}

	/**
	 * Adds an error to the top of the list.
	 *
	 * @param e
	 *            the details of the error to add
	 * @throws NullPointerException
	 *             {@code e} is null
	 */
	public void addError(final ErrorLogEntry e) {
		Preconditions.checkNotNull(e, "e");
		// The caller may be on any thread, but the model change must happen on the event thread.
		UiUtils.runOnEventThread(new Runnable() {

			@Override
			public void run() {
				// Row 0 places the newest error first in model order; an active sort can still
				// reorder the rows on screen.
				model.addRowAt(0, e);
			}
		});
	}

	@Override
	public void decorate(UiCanvas canvas) {
		table.decorate(canvas);
	}

	@Override
	public void requestFocus() {
		table.requestFocus();
		// Only an empty selection is replaced, so an earlier choice survives when focus comes
		// back.
		if (table.getSelection().isEmpty()) {
			table.selectFirstRow();
		}
	}

	private ErrorLogTableModel createModel() {
		List<ErrorLogEntry> loggedErrors = ErrorLog.getLoggedErrors();
		return new ErrorLogTableModel(loggedErrors);
	}

	private KongaRowTable createTable() {
		KongaTable table = createRawTable();
		return new KongaRowTable(table);
	}

	private KongaTable createRawTable() {
		KongaTable table = new KongaTable(model);
		// Once a sorter is installed, view and model row indexes can differ; TableTransferHandler
		// relies on this conversion.
		table.setAutoCreateRowSorter(true);
		TableStyles.normal().makeOver(table);
		installRenderer(table);
		table.setTransferHandler(new TableTransferHandler());
		return table;
	}

	private void installRenderer(KongaTable table) {
		ListDecorTableRenderer renderer = new ListDecorTableRenderer();
		// One renderer instance serves all columns; it relies on each cell value being a decorator
		// or a type it can draw.
		for (int i = 0; i < table.getColumnCount(); i++) {
			table.setCellRendererAt(i, (TableCellRenderer) renderer);
		}
	}

	private static class TableTransferHandler extends TransferHandler {

		@Override
		protected Transferable createTransferable(JComponent component) {
			String selectionAsString = getSelectionAsString((KongaTable) component);
			return new StringSelection(selectionAsString);
		}

		private String getSelectionAsString(KongaTable table) {
			ErrorLogTableModel model = (ErrorLogTableModel) table.getModel();
			List<ErrorLogEntry> list = Lists.newArrayList();
			// getSelectedRows gives view indexes, so each is converted: after sorting, view row 0
			// might be model row 3.
			for (int index : table.getSelectedRows()) {
				list.add(model.getRowObjectAt(table.convertRowIndexToModel(index)));
			}
			return ErrorLogEntry.toString(list);
		}

		@Override
		public int getSourceActions(JComponent component) {
			// Only copying is offered, so a drag or cut cannot take rows out of the table.
			return COPY;
		}
	}

	private static class ViewDetailsAction extends
			AbstractSingleObjectSelectionAction<ErrorLogEntry> {

		private final JComponent owner;

		public ViewDetailsAction(JComponent owner) {
			super(ErrorLogEntry.class);
			this.owner = owner;
			ActionDecorators.VIEW_DETAILS.decorate(this);
		}

		@Override
		protected void run(final ErrorLogEntry selected, ActionEvent event) {
			// Opening the dialog is deferred to a later event, so the current event finishes
			// before the modal window appears.
			EventQueue.invokeLater(new Runnable() {

				@Override
				public void run() {
					displayDetails(selected);
				}
			});
		}

		private void displayDetails(final ErrorLogEntry entry) {
			ErrorLogEntryDetailsDisplayer displayer = new ErrorLogEntryDetailsDisplayer(entry);
			// The owner's window ancestor becomes the dialog's parent.
			UiProviderDialogDisplayer.display(SwingUtilities.getWindowAncestor(owner),
					displayer, "Error Details", KongaDialog.CLOSE_ONLY,
					ErrorLogEntryDetailsDisplayer.class);
		}
	}
}
