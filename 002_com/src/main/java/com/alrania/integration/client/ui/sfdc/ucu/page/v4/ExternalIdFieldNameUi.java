package com.alrania.integration.client.ui.sfdc.ucu.page.v4;

import java.util.Collection;
import java.util.SortedSet;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.application.ui.resources.CommonIcons;
import org.alrania.integration.salesforce.SObject;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.input.ComboBoxInputField;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.selection.SelectionChangedEvent;
import org.alrania.ui.selection.SelectionListener;
import org.alrania.ui.widget.combobox.KongaComboBox;

/**
 * The external ID field name user interface.
 */
final class ExternalIdFieldNameUi implements UiProvider {
	/**
	 * Shared by both layouts, so validity and selection always read this one box.
	 */
	private final KongaComboBox dropdown = new KongaComboBox();
	private final Ui ui;

	// creates the UI without an input panel
	public ExternalIdFieldNameUi() {
		this(null);
	}

	// creates the UI and applies the field information to the input panel
	public ExternalIdFieldNameUi(InputPanel inputPanel) {
		this(inputPanel, true);
	}

	// creates the UI and applies the field information to the input panel
	public ExternalIdFieldNameUi(InputPanel inputPanel, boolean markAsRequired) {
		dropdown.setLabel("&Select the field to use as external ID:");
		dropdown.setMaximumRowCount(16);
		dropdown.addSelectionListener(new SelectionHandler());
		if (inputPanel != null) {
			inputPanel.addInputField(new ComboBoxInputField("External Field ID", dropdown));
		}
		this.ui = createUi(markAsRequired);
		// Must run after ui is assigned, since updateValidState calls ui.setValid and would hit a
		// null ui if run earlier.
		setNullSelection();
	}

	// create the user interface
	private Ui createUi(boolean markAsRequired) {
		if (markAsRequired) {
			return new UiWithRequiredMarker(dropdown);
		} else {
			return new UiWithoutRequiredMarker(dropdown);
		}
	}

	// set the "no selection" text
	private void setNullSelection() {
		// Index -1 comes first, so the placeholder below is shown without counting as a choice.
		dropdown.setSelectedIndex(-1);
		// The placeholder is a String not in the model, so the index stays -1, isInputValid is
		// false and getSelectedField returns null.
		dropdown.getModel().setSelectedItem("Select a field...");
		updateValidState();
	}

	// updates the validity after a selection change
	private void updateValidState() {
		ui.setValid(isInputValid());
	}

	// sets the enabled state
	public void setEnabled(boolean state) {
		this.dropdown.setEnabled(state);
	}

	// returns the enabled state
	public boolean isEnabled() {
		return this.dropdown.isEnabled();
	}

	// sets the fields to choose from
	public void setFieldList(Collection<SObject.Field> fields) {
		// Elements must be SObject.Field because setSelectedFieldName casts each one; a null
		// collection throws here.
		DefaultComboBoxModel<Object> model = new DefaultComboBoxModel<Object>(fields.toArray());
		setNewComboModel(model);
	}

	// sets a new model to the combo box
	private void setNewComboModel(ComboBoxModel model) {
		dropdown.setModel(model);
		setNullSelection();
	}

	/**
	 * A null object gives an empty list with the placeholder shown.
	 */
	public void setObject(SObject object) {
		ComboBoxModel model = createFieldModel(object);
		setNewComboModel(model);
	}

	// lists the simple-typed fields of the object
	private ComboBoxModel createFieldModel(SObject object) {
		DefaultComboBoxModel<SObject.Field> model = new DefaultComboBoxModel<SObject.Field>();
		if (object != null) {
			SortedSet<SObject.Field> fields = object.getFields();
			for (SObject.Field field : fields) {
				// Only simple-typed fields are offered as external ID candidates.
				if (field.isSimpleType()) {
					model.addElement(field);
				}
			}
		}
		return model;
	}

	// aims to select a field with the given name
	public void setSelectedFieldName(String name) {
		// A null name or no case-sensitive match falls back to the placeholder and the invalid
		// state; the first match wins.
		if (name != null) {
			ComboBoxModel model = this.dropdown.getModel();
			int max = model.getSize();
			for (int i = 0; i < max; ++i) {
				SObject.Field field = (SObject.Field) model.getElementAt(i);
				if (field.getName().equals(name)) {
					this.dropdown.setSelectedIndex(i);
					return;
				}
			}
		}
		setNullSelection();
	}

	// returns the selected field
	public SObject.Field getSelectedField() {
		Object item = this.dropdown.getSelectedItem();
		if (item instanceof SObject.Field) {
			return (SObject.Field) item;
		} else {
			return null;
		}
	}

	// returns the name of the selected field
	public String getSelectedFieldName() {
		SObject.Field field = getSelectedField();
		return field == null ? null : field.getName();
	}

	// checks if the user has a valid selection
	public boolean isInputValid() {
		// Tests the index, not the item, because the placeholder String is a selected item without
		// being in the list.
		return this.dropdown.getSelectedIndex() >= 0;
	}

	// add a selection listener to the field
	public void addChangeListener(SelectionListener l) {
		this.dropdown.addSelectionListener(l);
	}

	@Override
	public void decorate(UiCanvas canvas) {
		ui.decorate(canvas);
	}

	// request focus for the dropdown
	public void requestFocus() {
		dropdown.requestFocusInWindow();
	}

	private class SelectionHandler implements SelectionListener {
		@Override
		public void selectionChanged(SelectionChangedEvent event) {
			updateValidState();
		}
	}

	/**
	 * Holds the valid flag and its marker label; starts invalid until the first selection check.
	 */
	private static abstract class Ui {
		protected final JLabel invalidStateMarker = WizardStyleSheet.REQUIRED_STYLE.makeLabel("");

		private boolean valid;

		public Ui() {
			// default to invalid state
			setNewValidState(false);
		}

		public abstract void decorate(UiCanvas canvas);

		public final void setValid(boolean newValidState) {
			// Acts only on a real change; the subclass hook then receives the new value.
			if (valid != newValidState) {
				setNewValidState(newValidState);
				handleValidStateChange(valid);
			}
		}

		private void setNewValidState(boolean newValidState) {
			valid = newValidState;
			if (valid) {
				invalidStateMarker.setIcon(null);
				// A space rather than empty text keeps the label a text line tall, so the layout
				// does not jump when the marker toggles.
				invalidStateMarker.setText(" ");  // insert a blank here
			} else {
				invalidStateMarker.setIcon(CommonIcons.ERROR_16);
				invalidStateMarker.setText("Required");
			}
		}

		// is invoked when the valid state has changed, after the new valid
		// state has been set
		protected void handleValidStateChange(boolean validState) {
			// noop
		}
	}

	/**
	 * The marker label is still kept up to date here but is never displayed.
	 */
	private static class UiWithoutRequiredMarker extends Ui {
		private final JComboBox dropdown;

		public UiWithoutRequiredMarker(JComboBox dropdown) {
			this.dropdown = dropdown;
		}

		@Override
		public void decorate(UiCanvas canvas) {
			canvas.display(dropdown);
		}
	}

	private static class UiWithRequiredMarker extends Ui {
		private final UiProvider impl;

		public UiWithRequiredMarker(JComboBox dropdown) {
			BorderLayoutBuilder border = new BorderLayoutBuilder(0, 10);
			// The marker sits below the dropdown.
			border.center(dropdown).south(invalidStateMarker)	;
			this.impl = border;
		}

		@Override
		public void decorate(UiCanvas canvas) {
			impl.decorate(canvas);
		}
	}
}
