/*
 * Top part of the location page: a control for choosing the location type plus a UTF-8 checkbox,
 * both bound to the shared LocationPageModel. Up to three types are shown as radio buttons and
 * more as a dropdown. Exactly one of those two fields is non-null, and decorate, requestFocus and
 * bindSelectedType branch on which one it is. The checkbox is enabled only while the selected type
 * is file-based.
 */
package com.alrania.integration.client.ui.sfdc.wizard;

import static com.alrania.integration.client.ui.sfdc.wizard.LocationPageModel.LOCATION_TYPE;
import static com.alrania.integration.client.ui.sfdc.wizard.LocationPageModel.UTF_8;
import static org.alrania.integration.data.location.DataLocationType.Database;

import com.google.common.base.Function;

import java.util.List;

import javax.swing.JPanel;
import javax.swing.JSeparator;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.location.DataLocationType;
import org.alrania.ui.MnemonicStringCollection;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.input.RadioButtonGroupPanel;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.layout.Vertical;
import org.alrania.ui.property.AbstractBinding;
import org.alrania.ui.property.Binding;
import org.alrania.ui.property.Bindings;
import org.alrania.ui.property.BooleanBinding;
import org.alrania.ui.property.ComboBoxBinding;
import org.alrania.ui.widget.button.KongaCheckBox;
import org.alrania.ui.widget.combobox.EnumComboBox;
import org.alrania.ui.widget.panel.InvisiblePanel;
import org.alrania.util.Property;

final class LocationTypeSelector implements UiProvider {

	private final LocationPageModel<?> model;
	private final RadioButtonGroupPanel<DataLocationType> radioButtons;
	private final EnumComboBox<DataLocationType> dropdown;
	private final KongaCheckBox utf8;

	public LocationTypeSelector(LocationPageModel<?> model) {
		this.model = model;
	    List<DataLocationType> locationTypes = model.getLocationTypes();
	    // Example: three types give radio buttons, while four give a dropdown.
	    if (locationTypes.size() <= 3) {
	    	radioButtons = createRadioButtons(locationTypes);
	    	dropdown = null;
	    } else {
	    	dropdown = createDropdowns(locationTypes);
	    	radioButtons = null;
	    }
	    utf8 = createUtf8Box();
	    bindToModel();
	}

	private RadioButtonGroupPanel<DataLocationType> createRadioButtons(
			Iterable<DataLocationType> locationTypes) {
	    MnemonicStringCollection ms = new MnemonicStringCollection();
	    // Reserves the first letter of the entity plural and the characters n, x and B, so that
	    // autoTranslate assigns other mnemonic characters to the options.
	    ms.markCharactersAsUsed(model.getEntityType().getPlural().charAt(0), 'n', 'x', 'B');
	    RadioButtonGroupPanel<DataLocationType> panel = new RadioButtonGroupPanel<DataLocationType>();
	    for (DataLocationType type : locationTypes) {
	    	String displayName = ms.autoTranslate(getDisplayName(type)).getRaw();
	        panel.addOption(type, displayName);
	    }
		return panel;
	}
	
	private String getDisplayName(DataLocationType type) {
		String displayName = type.toString();
        // Database gets a parenthetical list of examples appended; every other type uses its
        // toString as is.
        if (type == Database) {
            displayName += " (Oracle, SQL Server, MySQL, etc)";
        }
        return displayName;
	}
	
	private EnumComboBox<DataLocationType> createDropdowns(Iterable<DataLocationType> locationTypes) {
		EnumComboBox<DataLocationType> dropdown = EnumComboBox.of(locationTypes);
		// Dropdown entries use the same display names but go through no mnemonic collection.
		dropdown.generateDisplayStrings(new Function<DataLocationType, String>() {
			@Override
			public String apply(DataLocationType type) {
				return getDisplayName(type);
			}
		});
		return dropdown;
	}

	private KongaCheckBox createUtf8Box() {
		// Example: a source model labels the box Read the file as UTF-8, and a target model labels
		// it Write the file as UTF-8.
		String verb = model.getEntityType() == EntityType.Source ? "Read" : "Write";
		return new KongaCheckBox(verb + " the file as UTF-8");
	}

	private void bindToModel() {
        Property<DataLocationType> dataLocationType = model.<DataLocationType>getProperty(LOCATION_TYPE);
        // syncUi copies the current type and UTF-8 value into the controls and sets the checkbox's
        // enabled state right away.
        Bindings.of(
            bindSelectedType(dataLocationType),
            BooleanBinding.bind(model, UTF_8, utf8),
            new Utf8AvailableBinding(dataLocationType)
        ).syncUi();
	}
	
	private Binding bindSelectedType(Property<DataLocationType> dataLocationType) {
		if (radioButtons == null) {
			// The combo box is bound to the model's own list of types, so its entries match the
			// order of the model's types.
			return new ComboBoxBinding<DataLocationType>(dropdown, model.getLocationTypes(), dataLocationType);
		} else {
			return radioButtons.bindWith(dataLocationType);
		}
	}
	
	@Override
	public void decorate(UiCanvas canvas) {
		if (radioButtons == null) {
			// Dropdown mode puts the type choice and the checkbox on one row, 10 pixels apart,
			// above a separator.
			BoxBuilder selectTypeLayout = Horizontal.box().centerAligned()
					.add(dropdown).rigid(10).add(utf8);
			Vertical.column().withInsets(0, 0, 12, 0).of(
					selectTypeLayout,
		            new JSeparator()
			).decorate(canvas);
		} else {
			// Radio mode puts the checkbox on its own row between two separators, below the row of
			// radio buttons.
			JPanel utf8container = InvisiblePanel.of(utf8);
			UiProvider radioButtonLayout = radioButtons.oneRowLayout();
			Vertical.column().withInsets(0, 0, 12, 0).of(
				radioButtonLayout,
	            new JSeparator(),
	            utf8container,
	            new JSeparator()
			).decorate(canvas);
		}
	}
	
	@Override
	public void requestFocus() {
		if (radioButtons == null) {
			dropdown.requestFocusInWindow();
		} else {
			radioButtons.requestFocus();
		}
	}

	private class Utf8AvailableBinding extends AbstractBinding<DataLocationType> {
		
		public Utf8AvailableBinding(Property<DataLocationType> property) {
			super(property);
		}

		@Override
		protected void updateUiWithValue(DataLocationType newValue) {
	        // Only the enabled state changes. The model's UTF-8 value is kept, and
	        // LocationPage.isUTF8 ignores it for types that are not file-based.
	        utf8.setEnabled(newValue.isFileBased());
		}
	}

}
