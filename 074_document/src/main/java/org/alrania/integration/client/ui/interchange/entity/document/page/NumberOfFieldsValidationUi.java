/*
 * Edits an optional rule that a row must contain at least some number of columns. It shows an
 * integer field followed by a combo box that picks what happens to rows that fail. The field
 * accepts 1 up to the structure's field count and may be left empty, and the combo box is enabled
 * only while the field holds a number above zero. setValue and getValue convert between the
 * widgets and an Optional NumberOfFieldsValidation, where an empty or non-positive field means
 * absent. Callers register both widgets with an InputPanel for change tracking and call
 * validateInput to turn a field error into a panel error naming the allowed range.
 */
package org.alrania.integration.client.ui.interchange.entity.document.page;

import com.google.common.base.Functions;
import com.google.common.base.Optional;

import java.util.EnumSet;

import org.alrania.application.ui.look.StyleSheet;
import org.alrania.integration.data.structure.text.validation.InvalidRecordAction;
import org.alrania.integration.data.structure.text.validation.NumberOfFieldsValidation;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.input.ComboBoxInputField;
import org.alrania.ui.input.InputChangeEvent;
import org.alrania.ui.input.InputChangeListener;
import org.alrania.ui.input.InputFieldException;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.input.InputPanelException;
import org.alrania.ui.input.IntegerInputField;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.widget.combobox.EnumComboBox;
import org.alrania.ui.widget.text.IntegerDocument;
import org.alrania.ui.widget.text.KongaTextField;

/**
 * The UI part for editing a {@link NumberOfFieldsValidation}.
 * It consists of a text field for the number of required columns, the action,
 * and a label.
 */
final class NumberOfFieldsValidationUi implements UiProvider {

    /**
     * Starts with a range of 1 to Integer.MAX_VALUE; setNumberOfFieldsInStructure later lowers the
     * upper bound to the structure's field count.
     */
    private final IntegerInputField numberField = new IntegerInputField(
            "Must contain X columns", new KongaTextField(3),
            1, Integer.MAX_VALUE, "");

    private final ComboBoxInputField actionSelector;

    public NumberOfFieldsValidationUi() {
        this.numberField.setDocument(new IntegerDocument());
        // Not required, so an empty field passes and means no validation.
        this.numberField.setRequired(false);

        this.actionSelector = createActionSelector();

        this.numberField.addInputChangeListener(new InputChangeListener() {
            @Override
            public void inputChanged(InputChangeEvent event) {
                // -1 is the fallback given to getIntValue; any value not above zero, such as a
                // cleared field, disables the action selector.
                boolean validationEnabled = numberField.getIntValue(-1) > 0;
                actionSelector.setEnabled(validationEnabled);
            }
        });
    }

    private static ComboBoxInputField createActionSelector() {
        // Only skip-row and raise-error are offered here, and their display strings come from each
        // constant's toString.
        EnumSet<InvalidRecordAction> actions = EnumSet.of(
                InvalidRecordAction.SKIP_ROW,
                InvalidRecordAction.RAISE_ERROR);
        EnumComboBox model = EnumComboBox.of(actions);
        model.generateDisplayStrings(Functions.toStringFunction());
        model.adjustPrototypeValue();

        ComboBoxInputField actionSelect = new ComboBoxInputField(
                "Action",
                model,
                "Action");
        // Starts disabled to match the number field, which starts without a value.
        actionSelect.setEnabled(false);
        return actionSelect;
    }

    public void setNumberOfFieldsInStructure(int numberOfFields) {
        // Returns early when the count equals the current maximum, skipping the enable and
        // redecorate steps. A count of zero or less disables the field; for example, a structure
        // of 5 fields makes 1 to 5 the valid range.
        if (numberOfFields == this.numberField.getMaximumValue()) return;
        this.numberField.setMaximumValue(numberOfFields);
        this.numberField.setEnabled(numberOfFields > 0);
        this.numberField.decorateField();
    }

    @Override
    public void decorate(UiCanvas canvas) {
        canvas.display(Horizontal.box()
                .withBorder(StyleSheet.getDefaultTitleBorder("Validation (Optional)"))
                .add("Row must contain at least ")
                .add(this.numberField.getInputComponent())
                .add(" columns. If not: ")
                .add(this.actionSelector.getInputComponent())
                .invisible());
    }

    @Override
    public void requestFocus() {
        this.numberField.requestFocus();
    }

    public void registerAsChangeSource(InputPanel panel) {
        panel.addInputField(this.numberField);
        panel.addInputField(this.actionSelector);
    }

    public void setValue(Optional<NumberOfFieldsValidation> validation) {
        if (validation.isPresent()) {
            NumberOfFieldsValidation val = validation.get();
            this.numberField.setValue(val.getRequiredNumberOfColumns());
            this.actionSelector.setSelectedItem(val.getAction());
            // The selector's enabled state is set here together with the field value, so it
            // matches the number shown.
            this.actionSelector.setEnabled(true);
        } else {
            this.numberField.setValue("");
            this.actionSelector.setEnabled(false);
        }
    }

    public Optional<NumberOfFieldsValidation> getValue() {
        int numberOfColumns = this.numberField.getIntValue(-1);
        if (numberOfColumns > 0) {
            InvalidRecordAction action = (InvalidRecordAction)
                    this.actionSelector.getSelectedItem();
            return Optional.of(new NumberOfFieldsValidation(numberOfColumns, action));
        } else {
            return Optional.absent();
        }
    }

    /**
     * Example: with a maximum of 5, entering 7 makes validateField fail, and this throws an
     * InputPanelException saying the number must be between 1 and 5; the field's own exception is
     * not attached.
     */
    public void validateInput() throws InputPanelException {
        try {
            this.numberField.validateField();
        } catch (InputFieldException e) {
            String message = "Invalid validation setting: "
                    + "Number of columns must be between 1 and "
                    + this.numberField.getMaximumValue();
            throw new InputPanelException(message);
        }
    }
}
