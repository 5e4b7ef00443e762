/*
 * Turns row-added, row-deleted and cell-changed notifications from a row table model into
 * UndoableEdit objects and passes them to registered listeners. Each edit holds the model and this
 * support object. When an edit is undone or redone, it replays the change through the model with
 * isUndoingOrRedoing set, so any callback arriving during that replay is dropped instead of being
 * recorded as a new edit. Between startBulkChange and stopBulkChange, edits are gathered into one
 * CompoundEdit. That compound edit is fired once when the bulk change stops, so its parts undo
 * together.
 */
package org.alrania.ui.widget.table;

import com.google.common.base.Preconditions;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;

import org.alrania.ui.event.UndoableEditListeners;

public final class TableUndoSupport {
	
	private static class ValueChangedEdit extends ModelEdit {
		private final int rowIndex;
		private final int columnIndex;
		private final Object oldValue;
		private final Object newValue;
		public ValueChangedEdit(KongaRowTableModel model, TableUndoSupport support, int rowIndex, int columnIndex, Object oldValue, Object newValue) {
			super(model, support);
			this.rowIndex = rowIndex;
			this.columnIndex = columnIndex;
			this.oldValue = oldValue;
			this.newValue = newValue;
		}
		@Override
		protected void redoImpl() {
			apply(newValue);
		}
		@Override
		protected void undoImpl() {
			apply(oldValue);
		}
		/**
		 * Goes back through setValueAt, which reaches onCellValueChanged while the guard flag is
		 * set, so no new edit is recorded.
		 */
		private void apply(Object value) {
			getModel().setValueAt(value, rowIndex, columnIndex);
		}
	}
	
	private static class RowAddedEdit extends ModelEdit {
		private final Object rowObject;
		private final int rowIndex;
		public RowAddedEdit(KongaRowTableModel model, TableUndoSupport support, Object rowObject, int rowIndex) {
			super(model, support);
			this.rowObject = rowObject;
			this.rowIndex = rowIndex;
		}
		protected void redoImpl() {
			// Appends when the recorded index is at or past the end. For example, index 5 with 5
			// rows appends. With 8 rows it inserts at 5, putting the row back where it was.
			if (rowIndex >= getModel().getRowCount()) {
				getModel().addRow(rowObject);
			} else {
				getModel().addRowAt(rowIndex, rowObject);
			}
		}
		protected void undoImpl() {
			// Deletes by position only, so it relies on the row still being at the recorded index
			// when undo runs.
			getModel().deleteRow(rowIndex);
		}
	}
	
	private static class RowDeletedEdit extends ModelEdit {
		private final Object rowObject;
		private final int rowIndex;
		public RowDeletedEdit(KongaRowTableModel model, TableUndoSupport support, Object rowObject, int rowIndex) {
			super(model, support);
			this.rowObject = rowObject;
			this.rowIndex = rowIndex;
		}
		@Override
		protected void redoImpl() {
			getModel().deleteRow(rowIndex);
		}
		@Override
		protected void undoImpl() {
			// Same index rule as RowAddedEdit.redoImpl: re-inserts the deleted row at its old
			// position, or appends it if the table is now shorter.
			if (rowIndex >= getModel().getRowCount()) {
				getModel().addRow(rowObject);
			} else {
				getModel().addRowAt(rowIndex, rowObject);
			}
		}
	}
	
	private static abstract class ModelEdit extends AbstractUndoableEdit {
		private final KongaRowTableModel model;
		private final TableUndoSupport support;
		public ModelEdit(KongaRowTableModel model, TableUndoSupport support) {
			this.model = model;
			this.support = support;
		}
		protected final KongaRowTableModel getModel() {
			return model;
		}
		@Override
		public final void redo() throws CannotRedoException {
			// The flag is set before super.redo and cleared in finally, so it is reset even when
			// super.redo throws CannotRedoException because the edit cannot be redone.
			support.isUndoingOrRedoing = true;
			try {
				super.redo();
				redoImpl();
			} finally {
				support.isUndoingOrRedoing = false;
			}
		}
		protected abstract void redoImpl();
		@Override
		public final void undo() throws CannotUndoException {
			support.isUndoingOrRedoing = true;
			try {
				// super.undo checks canUndo and throws before undoImpl runs if the edit has
				// already been undone or is no longer alive.
				super.undo();
				undoImpl();
			} finally {
				support.isUndoingOrRedoing = false;
			}
		}
		protected abstract void undoImpl();
	}
	
	// members
	
	private final KongaRowTableModel model;
	private final UndoableEditListeners listeners;
	/**
	 * Set to true only inside ModelEdit.undo and ModelEdit.redo; while it is true, the three
	 * callbacks record nothing.
	 */
	private boolean isUndoingOrRedoing;
	private boolean isBulkChange;
	/**
	 * Created lazily on the first edit of a bulk change; null whenever no grouped edits are
	 * pending.
	 */
	private CompoundEdit compoundEdit;
	
	// lifecycle
	
	public TableUndoSupport(KongaRowTableModel model) {
		this.listeners = new UndoableEditListeners();
		this.model = Preconditions.checkNotNull(model);
	}
	
	// accessors
	
	public boolean isUndoingOrRedoing() {
		return isUndoingOrRedoing;
	}
	
	// callbacks
	
	public void onRowAdded(Object rowObject, int rowIndex) {
		// A row added by undoing or redoing an edit is not a new user change, so recording it
		// would corrupt the history.
		if (isUndoingOrRedoing) {
			return;
		}
		handleEdit(new RowAddedEdit(model, this, rowObject, rowIndex));
	}
	
	public void onRowDeleted(Object rowObject, int rowIndex) {
		if (isUndoingOrRedoing) {
			return;
		}
		handleEdit(new RowDeletedEdit(model, this, rowObject, rowIndex));
	}
	
	public void onCellValueChanged(int rowIndex, int columnIndex, Object oldValue, Object newValue) {
		if (isUndoingOrRedoing) {
			return;
		}
		handleEdit(new ValueChangedEdit(model, this, rowIndex, columnIndex, oldValue, newValue));
	}
	
	// undoable edits
	
	public void addListener(UndoableEditListener listener) {
		listeners.add(listener);
	}
	
	public void removeListener(UndoableEditListener listener) {
		listeners.remove(listener);
	}
	
	public void removeAllListeners() {
		listeners.removeAll();
	}
	
	// bulk change
	
	public void startBulkChange() {
		// Calls do not nest: a second start has no extra effect, and the first stop ends grouping.
		isBulkChange = true;
	}
	
	public void stopBulkChange() {
		isBulkChange = false;
		if (compoundEdit != null) {
			// A CompoundEdit cannot be undone while it is still in progress, so end must be called
			// before it is handed to the listeners.
			compoundEdit.end();
			fireUndoableEdit(compoundEdit);
			compoundEdit = null;
		}
	}
	
	private void handleEdit(UndoableEdit edit) {
		if (isBulkChange) {
			if (compoundEdit == null) {
				compoundEdit = new CompoundEdit();
			}
			compoundEdit.addEdit(edit);
		} else {
			fireUndoableEdit(edit);
		}
	}
	
	private void fireUndoableEdit(UndoableEdit edit) {
		// The event source is this support object, not the model.
		listeners.call().undoableEditHappened(new UndoableEditEvent(this, edit));
	}
}
