/*
 * Connects any number of tables to one shared UndoManager. Each installed table's model has undo
 * recording switched on and reports its edits to a single listener. That listener stores each edit
 * in the manager and refreshes the enabled state of an undo action and a redo action. When key
 * bindings are requested, the two actions are bound on the table. The bindings are removed while
 * the table's "editing" property is true and reinstalled when it turns false, so they are absent
 * while a cell editor is active.
 */
package org.alrania.ui.widget.table;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.table.TableModel;
import javax.swing.undo.UndoManager;

import org.alrania.ui.util.KeyBindingInstaller;
import org.alrania.ui.util.KeyUtils;

public final class TableUndoRedoService {
	
	private final UndoManager undoManager;
	private final UndoAction undoAction;
	private final RedoAction redoAction;
	/**
	 * Holds the installer whose bindings are currently active on each table, so they can be found
	 * and removed when editing starts; an entry exists only while that table's bindings are
	 * installed.
	 */
	private final Map<KongaTable, KeyBindingInstaller> keyBindingsMap;
	private final UndoableEditListener editListener;
	
	public TableUndoRedoService(UndoManager undoManager) {
		this.undoManager = undoManager;
		// The actions read undoManager in their constructors to set their first enabled state, so
		// the field must be assigned before they are created.
		undoAction = new UndoAction();
		redoAction = new RedoAction();
		keyBindingsMap = Maps.newHashMap();
		editListener = new Listener();
	}
	
	public TableUndoRedoService() {
		this(new UndoManager());
	}
	
	/**
	 * Throws IllegalArgumentException for any other model type, because only
	 * AbstractKongaTableModel offers the undo switch and the edit listener used below.
	 */
	public void install(KongaTable table, boolean keyBindings) {
		final TableModel model = table.getModel();
		Preconditions.checkArgument(
				model instanceof AbstractKongaTableModel,
				"Only AbstractKongaTableModels are supported");
		install(table, (AbstractKongaTableModel) model, keyBindings);
	}
	
	private void install(KongaTable table, AbstractKongaTableModel model, boolean keyBindings) {
		model.setUndoSupported(true);
		// Every installed model gets the same listener, so edits from all tables go into one
		// history and one undo can reverse a change made in another table.
		model.addUndoableEditListener(editListener);
		
		if (keyBindings) {
			installKeyBindings(table);
			// One updater per table is enough; it takes the table from the event source, not from
			// a field.
			table.addPropertyChangeListener("editing", new KeyBindingsUpdater());
		}
	}
	
	private void installKeyBindings(KongaTable table) {
		KeyBindingInstaller keyBindings = new KeyBindingInstaller(table);
		keyBindings.addBinding(null, "undo", undoAction);
		keyBindings.addBinding(null, "redo", redoAction);
		keyBindings.install();
		// Stored so removeKeyBindings can later find this exact installer and take its bindings
		// off the table.
		keyBindingsMap.put(table, keyBindings);
	}
	
	/**
	 * Needed after every new edit, undo and redo, because each of them changes what canUndo and
	 * canRedo return.
	 */
	private void updateActionStates() {
		undoAction.updateEnabledState();
		redoAction.updateEnabledState();
	}
	
	// listener
	
	private class Listener implements UndoableEditListener {
		@Override
		public void undoableEditHappened(UndoableEditEvent e) {
			// Adding an edit to an UndoManager discards any edits that could still be redone,
			// which is why the redo action is refreshed here as well.
			undoManager.undoableEditHappened(e);
			updateActionStates();
		}
	}
	
	private class KeyBindingsUpdater implements PropertyChangeListener {
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			assert "editing".equals(evt.getPropertyName());
			// The new value must be a Boolean; a null value would throw when unboxed.
			final boolean isEditing = (Boolean) evt.getNewValue();
			final KongaTable table = (KongaTable) evt.getSource();
			if (isEditing) {
				removeKeyBindings(table);
			} else {
				installKeyBindings(table);
			}
		}
		private void removeKeyBindings(KongaTable table) {
			KeyBindingInstaller installer = keyBindingsMap.remove(table);
			if (installer != null) {
				installer.remove();
			}
		}
	}
	
	// undo / redo actions
	
	private class UndoAction extends AbstractAction {
		public UndoAction() {
			super("Undo");
			putValue(Action.ACCELERATOR_KEY, KeyUtils.UNDO);
			// The manager passed to the constructor may already hold history, so the starting
			// state is read from it rather than assumed disabled.
			updateEnabledState();
		}
		public final void updateEnabledState() {
			setEnabled(undoManager.canUndo());
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			// UndoManager.undo throws CannotUndoException when nothing can be undone;
			// updateEnabledState keeps the action disabled in that state.
			undoManager.undo();
			updateActionStates();
		}
	}
	
	private class RedoAction extends AbstractAction {
		public RedoAction() {
			super("Redo");
			putValue(Action.ACCELERATOR_KEY, KeyUtils.REDO);
			updateEnabledState();
		}
		public final void updateEnabledState() {
			setEnabled(undoManager.canRedo());
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			undoManager.redo();
			updateActionStates();
		}
	}
}
