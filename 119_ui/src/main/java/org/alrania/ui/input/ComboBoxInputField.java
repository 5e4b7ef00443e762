/*
 * Input field around a JComboBox that turns selection changes into input-change events and
 * undoable edits. The constructor attaches an action listener that remembers the last selected
 * item. On each combo action it compares the current item with that memory, fires whichever kinds
 * of events are enabled, then updates the memory. Subclasses can replace the listener or the edit
 * type through the two protected factories, and dispose detaches the listener.
 */
package org.alrania.ui.input;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.ListCellRenderer;
import javax.swing.undo.UndoableEdit;

import org.alrania.ui.input.undo.ComboUndoableEdit;
import org.alrania.ui.selection.SelectionSource;
import org.alrania.ui.widget.WidgetUtils;
import org.alrania.ui.widget.combobox.ComboBoxSelectionSource;
import org.alrania.ui.widget.label.KongaLabel;

public class ComboBoxInputField extends InputField {
	private final ActionListener editListener;
	private SelectionSource selectionSource;

	public ComboBoxInputField(String name, JComboBox input) {
		this(name, input, (JLabel)null);
	}

	public ComboBoxInputField(String name, JComboBox input, String labelText) {
		this(name, input, toJLabel(labelText));
	}

	private static JLabel toJLabel(String labelText) {
		// A null text gives no label at all, rather than a label built from null.
		return labelText == null ? null : KongaLabel.withMnemonic(labelText);
	}

	public ComboBoxInputField(String name, JComboBox input, JLabel label) {
		super(name, input, label);

		// createEditListener is called from the constructor, so an override runs before any
		// subclass fields are initialized. The current selection seeds the remembered item, so the
		// first action compares against it.
		this.editListener = createEditListener(getSelectedItem());

		input.addActionListener(this.editListener);
	}

	@Override
	public JComboBox getInputComponent() {
		return (JComboBox) super.getInputComponent();
	}

	public SelectionSource asSelectionSource() {
		// Built lazily on first use, then reused for every later call.
		if (this.selectionSource == null) {
			this.selectionSource = new ComboBoxSelectionSource(getInputComponent());
		}

		return this.selectionSource;
	}

	public Object getSelectedItem() {
		// Index -1 means nothing is selected, and null is returned in that case even if the combo
		// itself reports an item.
		return getSelectedIndex() == -1 ? null : getInputComponent().getSelectedItem();
	}

	public Object[] getSelectedObjects() {
		return getInputComponent().getSelectedObjects();
	}

	public int getSelectedIndex() {
		return getInputComponent().getSelectedIndex();
	}

	public void setSelectedItem(Object anObject) {
		getInputComponent().setSelectedItem(anObject);
	}

	public void setSelectedItemSilently(final Object anObject) {
		// Goes through the inherited updateSilently instead of calling setSelectedItem directly.
		updateSilently(new Runnable() {
			@Override
			public void run() {
				setSelectedItem(anObject);
			}
		});
	}

	public void setSelectedIndex(int index) {
		getInputComponent().setSelectedIndex(index);
	}

	public void setSelectedIndexSilently(final int index) {
		updateSilently(new Runnable() {
			@Override
			public void run() {
				setSelectedIndex(index);
			}
		});
	}

	public void setMaximumRowCount(int count) {
		getInputComponent().setMaximumRowCount(count);
	}

	public void setRenderer(ListCellRenderer aRenderer) {
		getInputComponent().setRenderer (aRenderer);
	}

	@Override
	public void makeReadOnly() {
		JComboBox input = getInputComponent();
		input.setEditable(false);
		input.setFocusable(false);
		WidgetUtils.removeMouseListeners(input);
	}

	@Override
	public void dispose() {
		getInputComponent().removeActionListener(this.editListener);
	}

	protected UndoableEdit createUndoableEdit(Object oldValue, Object newValue) {
		return new ComboUndoableEdit(this, oldValue, newValue);
	}

	protected ActionListener createEditListener(Object selectedItem) {
		return new EditListener(selectedItem);
	}

	private final class EditListener implements ActionListener {
		private Object selectedItem;

		public EditListener(Object selectedItem) {
			this.selectedItem = selectedItem;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			Object newSelectedItem = getSelectedItem();
			// This is an identity comparison: an equal but distinct object counts as a change, and
			// repeated actions on the same object are ignored.
			if (newSelectedItem == this.selectedItem) {
				return;
			}

			if (isSendingInputChangeEvents()) {
				fireInputChangeEvent(this.selectedItem, newSelectedItem);
			}

			if (isSendingUndoEvents()) {
				UndoableEdit edit = createUndoableEdit(this.selectedItem, newSelectedItem);
				// A subclass may return null from createUndoableEdit to skip recording this
				// change; the change event above has still been fired.
				if (edit != null) {
					fireUndoableEditHappened(edit);
				}
			}

			// Updated whether or not any event was sent, so the next comparison starts from the
			// current item.
			this.selectedItem = newSelectedItem;
		}
	}
}
