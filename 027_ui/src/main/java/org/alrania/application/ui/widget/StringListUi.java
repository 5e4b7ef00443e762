/*
 * Edits a list of unique strings through a text field with Add and delete controls next to the
 * list. Add, from the button or Enter in the field, appends the typed text unless it is empty or
 * already present, then selects it. While the user types, ValueSelector selects an entry that
 * matches the text exactly. listModel holds the data behind the list and is replaced as a whole by
 * setStringList.
 */
package org.alrania.application.ui.widget;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;

import org.alrania.application.ui.NonBlockingAlert;
import org.alrania.ui.Enablabes;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.input.ChangeSource;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.layout.CaptionLayout;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.layout.Vertical;
import org.alrania.ui.selection.SelectionAction;
import org.alrania.ui.selection.SelectionFactory;
import org.alrania.ui.text.NonEmptyTextEnablerCondition;
import org.alrania.ui.widget.DelayedDocumentContentChangeReaction;
import org.alrania.ui.widget.list.KongaList;
import org.alrania.ui.widget.list.KongaListFactory;
import org.alrania.ui.widget.list.ListUtils;
import org.alrania.ui.widget.list.MutableKongaList;
import org.alrania.ui.widget.text.KongaTextField;

public final class StringListUi implements UiProvider {

	public enum Orientation {
		FIELD_ABOVE, FIELD_BELOW,
	}
	
	private final KongaTextField valueField = new KongaTextField(20);
	private final MutableKongaList list;
	private final SelectionAction deleteAction;
	/**
	 * Not final because setStringList swaps in a new model; the inner classes read this field each
	 * time, so they see the current one. It is set at declaration, so createList in the
	 * constructor already has a model.
	 */
	private DefaultListModel listModel = new DefaultListModel();
	private final AddValueAction addAction = new AddValueAction();
	private Orientation orientation = Orientation.FIELD_BELOW;

	public StringListUi() {
		this(6);
	}
	
	public StringListUi(int tableVisibleRows) {
		list = createList(tableVisibleRows);
		// Delete comes from the list itself, so it acts on the list's own selection.
		deleteAction = list.getDeleteAction();
		{
			valueField.setSelectAllWhenFocused(true);
			valueField.addActionListener(addAction);
		
			// Add stays disabled while the field is empty.
			NonEmptyTextEnablerCondition.enableWhenFieldNotEmpty(Enablabes.fromAction(addAction), valueField);

			new ValueSelector().install(valueField);
		}
	}

	private MutableKongaList createList(int tableVisibleRows) {
		KongaListFactory factory = ComponentFactories.newKongaListFactory();
		factory.setVisibleRowCount(tableVisibleRows);
		KongaList list = factory.newList(listModel);
		return new MutableKongaList(list);
	}

	public void setOrientation(Orientation orientation) {
		// Only layouts built by later decorate calls use the new orientation.
		this.orientation = Preconditions.checkNotNull(orientation);
	}
	
	public void decorate(UiCanvas canvas) {
		canvas.display(doLayout());
	}

	private JComponent doLayout() {
		BoxBuilder addRemoveControls = Horizontal.box()
			.nonOpaque()
			.addAllWithSpace(10, valueField, addAction, deleteAction);
		switch (orientation) {
		case FIELD_ABOVE: {
			return CaptionLayout.of(addRemoveControls, list).deeplyNonOpaque().container();
		} case FIELD_BELOW: {
			return Vertical.borderLayout(5).of(null, list, addRemoveControls).deeplyNonOpaque().container();
		} default:
			throw new AssertionError();
		}
	}

	public void requestFocus() {
		valueField.requestFocusInWindow();
	}

	public boolean isEmpty() {
		return listModel.isEmpty();
	}

	public ImmutableList<String> getStringList() {
		// A copy, so later edits to the list do not change the returned value.
		return ImmutableList.copyOf(ListUtils.asIterable(listModel, String.class));
	}

	public void setStringList(Iterable<String> values) {
		listModel = ListUtils.createModel(values);
		list.setModel(listModel);
	}

	public void setEnabled(boolean enabled) {
		list.setEnabled(enabled);
		valueField.setEnabled(enabled);
		// Keeps the usual conditions: Add also needs text in the field, delete also needs a
		// selected item.
		addAction.setEnabled(enabled  && !valueField.getText().isEmpty());
		deleteAction.setEnabled(enabled && !list.getSelection().isEmpty());
	}

	public ChangeSource asChangeSource() {
		return list.asChangeSource();
	}
	
	private void selectValue(String value) {
		list.setSelection(SelectionFactory.newOrderedSelection(value));
		list.ensureSelectedIndexVisible();
	}
	
	//
	// Inner classes
	//
	
	private class ValueSelector extends DelayedDocumentContentChangeReaction {

		/**
		 * Invoked through the change reaction installed on the field; selects the matching entry
		 * and scrolls it into view, and does nothing when no entry matches.
		 */
		public void run() {
			String value = valueField.getText();
			if (isInList(value)) {
				selectValue(value);
			}
		}

		private boolean isInList(String value) {
			// Empty text never matches, so clearing the field leaves the selection alone.
			if (value.isEmpty()) {
				return false;
			}
			for (String s : ListUtils.asIterable(listModel, String.class)) {
				if (s.equals(value)) {
					return true;
				}
			}
			return false;
		}
	}
	
	private class AddValueAction extends AbstractAction {
		
		public AddValueAction() {
			super("Add");
			putValue(SHORT_DESCRIPTION, "Add the entered value to the list of values");
		}
		
		public void actionPerformed(ActionEvent e) {
			final String value = valueField.getText();
			// The field's action listener calls this on Enter whatever the action's enabled state,
			// so empty text is checked again here.
			if (value.isEmpty()) {
				return;
			}
			// Exact, case-sensitive match, so "abc" and "ABC" may both be added; a duplicate only
			// shows a notice and leaves the list unchanged.
			for (String s : ListUtils.asIterable(listModel, String.class)) {
				if (s.equals(value)) {
					NonBlockingAlert.info("This value is already in the list.", "Duplicate value");
					return;
				}
			}
			list.addItem(value);
			selectValue(value);
		}
	}
}
