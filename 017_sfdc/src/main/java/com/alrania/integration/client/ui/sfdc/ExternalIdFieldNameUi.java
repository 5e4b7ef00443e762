/*
 * Shows a dropdown for choosing which field of the selected object serves as the external ID, with
 * a red "Required" caption while nothing is chosen. The constructor builds the dropdown and the
 * marker, then binds both to the model's "availableFields" and "selectedField" properties. The
 * dropdown's list follows the available fields, and the marker follows the selection. Callers read
 * the choice back from the dropdown itself. They either lay the two widgets side by side through
 * decorate or register the dropdown in an InputPanel.
 */
package com.alrania.integration.client.ui.sfdc;

import com.alrania.integration.salesforce.ui.renderer.Renderers;

import java.awt.Color;

import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.integration.salesforce.wsdl.SObjectSchema;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.input.ComboBoxInputField;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.property.AbstractBinding;
import org.alrania.ui.property.ComboBoxBinding;
import org.alrania.ui.selection.SelectionListener;
import org.alrania.ui.widget.combobox.KongaComboBox;
import org.alrania.ui.widget.label.KongaLabel;
import org.alrania.util.Property;

public final class ExternalIdFieldNameUi implements UiProvider {

    private final KongaComboBox dropdown;
    private final KongaLabel required;

    public ExternalIdFieldNameUi(ObjectSelectionModel objectSelectionModel) {
        this.dropdown = createDropdown(objectSelectionModel);
        this.required = createRequiredMarker();
        bindToModel(objectSelectionModel);
    }

    private KongaComboBox createDropdown(ObjectSelectionModel model) {
        KongaComboBox dropdown = new KongaComboBox();

        dropdown.setLabel("&Select the field to use as external ID:");
        // The prototype string sets the combo's width instead of the longest field name, so the
        // layout does not change as the field list changes.
        dropdown.setPrototypeDisplayValue("XXXXXXXXXXXXXXXXXXXXXXX");
        dropdown.setMaximumRowCount(16);
        // The renderer uses the model's field-name display mode as it is at construction time.
        dropdown.setRenderer(Renderers.forList(model.getFieldNameDisplayMode()));
        return dropdown;
    }

    private KongaLabel createRequiredMarker() {
        KongaLabel label = WizardStyleSheet.SMALL_CAPTION_STYLE.makeLabel("Required");
        label.setForeground(Color.RED);
        return label;
    }

    private void bindToModel(ObjectSelectionModel model) {
        // The field list is read through a raw Property, while the selection is typed.
        Property fields = model.getProperty("availableFields");
        Property<SObjectSchema.Field> selectedField = model.getProperty("selectedField");

        ComboBoxBinding<SObjectSchema.Field> binding = new ComboBoxBinding<SObjectSchema.Field>(dropdown, fields, selectedField);
        // When the field list changes, the selection is cleared to null rather than kept, and the
        // placeholder text is shown. An empty list disables the dropdown, so isEnabled then
        // reports false.
        binding.setSelectionPolicyOnContentChange(ComboBoxBinding.SelectionPolicy.NULL_OUT);
        binding.setNullSelectionMessage("Select a field...");
        binding.setDisableWhenEmpty(true);
        // Pushes the model's current state into the dropdown now instead of waiting for the first
        // change.
        binding.syncUi();

        // The marker binding is not kept in a field; syncUi sets the marker's visibility for the
        // current selection at once.
        new RequiredMarkerBinding(selectedField).syncUi();
    }

    public boolean isEnabled() {
        return dropdown.isEnabled();
    }

    /**
     * Returns null when the placeholder or any non-Field item is selected.
     */
    public SObjectSchema.Field getSelectedField() {
        Object selectedItem = dropdown.getSelectedItem();
        if (selectedItem instanceof SObjectSchema.Field) {
            return (SObjectSchema.Field) selectedItem;
        }
        return null;
    }

    public String getSelectedFieldName() {
        SObjectSchema.Field selectedField = getSelectedField();
        return selectedField == null ? null : selectedField.getName();
    }

    public boolean isInputValid() {
        // Validity means only that some row is selected; a selected index of -1 means no
        // selection.
        return dropdown.getSelectedIndex() >= 0;
    }

    public void addChangeListener(SelectionListener listener) {
        dropdown.addSelectionListener(listener);
    }

    @Override
    public void decorate(UiCanvas canvas) {
        Horizontal.grid()
            .withHGap(10)
            .of(dropdown, required)
            .decorate(canvas);
    }

    @Override
    public void requestFocus() {
        dropdown.requestFocusInWindow();
    }

    public void addToParent(InputPanel parent) {
        parent.addInputField(new ComboBoxInputField("External Field ID", dropdown));
    }

    private class RequiredMarkerBinding extends AbstractBinding<SObjectSchema.Field> {

        public RequiredMarkerBinding(Property<SObjectSchema.Field> property) {
            super(property);
        }

        @Override
        protected void updateUiWithValue(SObjectSchema.Field value) {
            // The caption stays visible exactly while the bound selection is null.
            required.setVisible(value == null);
        }
    }
}
