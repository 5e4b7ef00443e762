/*
 * Holds the location type selector shown at the top of a located entity's page, backed by a combo
 * box built from the entity. The constructor first narrows the allowed types of saved entities. It
 * then builds the combo box, selects the entity's current type and registers the selector as a
 * required, validated field. Selections reach subclasses through handleTypeSelection, and an empty
 * selection fails validation with the subclass's message.
 */
package org.alrania.integration.client.ui.interchange.entity;

import java.util.EnumSet;

import org.alrania.integration.client.ui.interchange.location.resources.LocationResources;
import org.alrania.integration.data.Locatable;
import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.location.DataLocation;
import org.alrania.integration.data.location.DataLocationType;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.input.ComboBoxInputField;
import org.alrania.ui.input.InputField;
import org.alrania.ui.input.InputFieldException;
import org.alrania.ui.input.InputFieldValidator;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.input.LabelIconFieldDecorator;

public abstract class LocatableTopPanel extends InputPanel {

	private final SourceTarget locatableType;
	private final SourceTargetTypeComboBox typeComboBox;
	private final ComboBoxInputField typeSelector;

	protected LocatableTopPanel(Locatable locatable, SourceTarget locatableType) {
		// Runs before createComboBox, so the combo box is built from the locatable after its
		// allowed types are narrowed.
		restrictLocationTypes(locatable);
		this.locatableType = locatableType;
		this.typeComboBox = createComboBox(locatable);

		String typeLabel = LocationResources.getString("Locatable.Type");
		this.typeSelector = typeComboBox.asInputField(getSelectorName(), typeLabel);

		setLocatable(locatable);
		addInputFields();
	}

	private void restrictLocationTypes(Locatable locatable) {
		// A transient entity keeps whatever allowed types it already has.
		if (((IntegrationEntity) locatable).isTransient()) {
			return; // recently created
		}
		DataLocation location = locatable.getLocation();
		if (location == null) {
			return; // include all when there is no location
		}

		DataLocationType type = location.getDataLocationType();
		// A saved file-based location may switch among all file-based types; a location of any
		// other type allows only its own type.
		if (type.isFileBased()) {
			locatable.setAllowedLocationTypes(DataLocationType.getFileBasedTypes());
		} else {
			locatable.setAllowedLocationTypes(EnumSet.of(type));
		}
	}

	private SourceTargetTypeComboBox createComboBox(Locatable locatable) {
		SourceTargetTypeComboBox comboBox = SourceTargetTypeComboBox.getTypesComboBox(locatable);

		// On each delivered selection, the fields are redecorated first and then the subclass hook
		// runs.
		comboBox.setSelectionReceiver(200, new Receiver<DataLocationType>() {
			@Override
			public void handle(DataLocationType selectedType) {
				decorateFields();
				handleTypeSelection(selectedType);
			}
		});
		comboBox.setDefaultSelection();

		return comboBox;
	}

	public final void setLocatable(Locatable locatable) {
		DataLocation location = locatable.getLocation();
		// A null location leaves the combo box on the default chosen in createComboBox.
		if (location != null) {
			typeComboBox.setSelectedLocationType(location.getDataLocationType());
		}
	}

	public final DataLocationType getType() {
		// Forces any pending selection in the combo box to take effect first, so the returned type
		// is current.
		typeComboBox.forceDelayedSelection();
		return typeComboBox.getSelectedLocationType();
	}

	final InputField getTypeSelectorField() {
		return typeSelector;
	}

	protected abstract void handleTypeSelection(DataLocationType type);

	protected abstract String getMissingTypeErrorMessage();

	private String getSelectorName() {
		return LocationResources.format("LocationTypeSelector.Name", locatableType);
	}

	private void addInputFields() {
		LabelIconFieldDecorator d = new LabelIconFieldDecorator();
		// Valid state gets no decoration, so only a missing type is marked.
		d.setDecorateValidState(false);
		addInputField(typeSelector, new TypeValidator(), d);
	}

	private final class TypeValidator implements InputFieldValidator {

		public boolean isFieldRequired(InputField field) {
			return true;
		}

		@Override
		public boolean isFieldValid(InputField field) {
			// Valid exactly when the combo box has a selected item; the field is always required.
			return ((ComboBoxInputField) field).getSelectedItem() != null;
		}

		@Override
		public void validateField(InputField field) throws InputFieldException {
			if (!isFieldValid(field)) {
				throw new InputFieldException(field, getMissingTypeErrorMessage());
			}
		}
	}
}
