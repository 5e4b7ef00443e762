/*
 * Builds the dialog content for defining one search filter on a named object field: an operator
 * combo box plus a field-type-specific ValueUi. The two factories differ in setup: newFilter
 * derives the ValueUi from the field definition, while editFilter derives it from an existing
 * filter and preselects that filter's operator. openInDialog shows the UI modally and keeps the
 * dialog open until the ValueUi input validates. After OK, getDefinedFilter assembles a new Filter
 * from the chosen operator and the value.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.wizard.field;

import java.awt.Window;
import java.util.EnumSet;
import java.util.List;

import javax.annotation.Nullable;

import org.alrania.application.ui.Alert;
import org.alrania.application.ui.look.StyleSheet;
import org.alrania.application.ui.widget.WizardStyleDialog;
import org.alrania.integration.client.ui.connector.netsuite.search.definition.NetSuiteSearchOperator;
import org.alrania.integration.client.ui.connector.netsuite.search.definition.SearchField;
import org.alrania.integration.client.ui.connector.netsuite.search.record.field.SearchFieldValue;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.layout.GridBagLayoutPanel;
import org.alrania.ui.layout.TwoColumnPanel;
import org.alrania.ui.widget.combobox.EnumComboBox;

/**
 * UI that allows the user to select a search operator for a field and provide value(s) with which to search. The type of
 * value(s) depends on the type of the field, so this UI delegates to its {@link ValueUi} to handle that.
 */
final class FilterUi implements UiProvider
{

    private final String objectName;

    private final String fieldName;

    private final SearchField field;

    private final EnumComboBox<NetSuiteSearchOperator> operatorBox;

    /**
     * Builds the value that getDefinedFilter combines with the selected operator.
     */
    private final ValueUi valueUi;

    public static FilterUi newFilter(String objectName, String fieldName, SearchField field) {
        ValueUi valueUi = ValueUi.fromField(field);
        return new FilterUi(objectName, fieldName, field, valueUi);
    }

    public static FilterUi editFilter(Filter filter) {
        ValueUi valueUi = ValueUi.fromFilter(filter);
        FilterUi result = new FilterUi(filter.getObjectName(), filter.getFieldName(), filter.getFieldDef(), valueUi);
        // The operator combo box is created in the constructor, so the existing filter's operator
        // can only be selected after construction.
        result.selectOperator(filter.getFieldValue().getNetSuiteSearchOperator());
        return result;
    }

    private FilterUi(String objectName, String fieldName, SearchField field, ValueUi valueUi) {
        this.objectName = objectName;
        this.fieldName = fieldName;
        this.field = field;
        this.valueUi = valueUi;
        this.operatorBox = createOpBox(field);
    }

    private static EnumComboBox<NetSuiteSearchOperator> createOpBox(SearchField field) {
        List<NetSuiteSearchOperator> operators = field.getNetSuiteSearchOperators();
        // A field with no operators gets an empty, disabled, non-editable combo box. hasOperators
        // then reports false, and decorate shows the value UI on its own.
        if (operators.isEmpty()) {
            EnumComboBox<NetSuiteSearchOperator> comboBox = EnumComboBox.of(EnumSet
                    .noneOf(NetSuiteSearchOperator.class));
            comboBox.setEditable(false);
            comboBox.setEnabled(false);
            return comboBox;
        } else {
            EnumComboBox<NetSuiteSearchOperator> operatorBox = EnumComboBox.of(operators);
            // With operators available, the first one is preselected, so a new filter starts with
            // a valid operator choice.
            operatorBox.setSelectedIndex(0);
            return operatorBox;
        }
    }

    public void selectOperator(NetSuiteSearchOperator op) {
        this.operatorBox.setSelectedItem(op);
    }

    @Override
    public void decorate(UiCanvas uiCanvas) {
        // The operator row and the value row share one two-column panel. Only the value row
        // anchors to the north-west, fills both directions and takes weight 1, so extra dialog
        // space goes to the value editor.
        if (hasOperators()) {
            TwoColumnPanel operatorPanel = new TwoColumnPanel()//
                    .withBorder(StyleSheet.getDefaultTitleBorder(null))//
                    .withLeftAnchor(GridBagLayoutPanel.Anchor.WEST)//
                    .withRightAnchor(GridBagLayoutPanel.Anchor.WEST)//
                    .withLeftFill(GridBagLayoutPanel.Fill.NONE)//
                    .withRightFill(GridBagLayoutPanel.Fill.HORIZONTAL)//
                    .withLeftInsets(0, 0, 10, 8)//
                    .withRightInsets(0, 0, 10, 0);//
            operatorPanel.addLabeledComponent("Operator:", operatorBox);
            // These settings are changed after the operator row has been added, so they only
            // affect the value row added next.
            operatorPanel.withLeftAnchor(GridBagLayoutPanel.Anchor.NORTHWEST)//
                    .withRightAnchor(GridBagLayoutPanel.Anchor.NORTHWEST)//
                    .withRightFill(GridBagLayoutPanel.Fill.BOTH)//
                    .withRightWeights(1, 1);
            operatorPanel.addLabeledComponent("Value(s):", valueUi);
            operatorPanel.decorate(uiCanvas);
        } else {
            valueUi.decorate(uiCanvas);
        }
    }

    private boolean hasOperators() {
        // Derived from the combo box's item count, which is zero only when createOpBox built the
        // empty combo box.
        return operatorBox.getItemCount() > 0;
    }

    @Override
    public void requestFocus() {
        operatorBox.requestFocusInWindow();
    }

    @Nullable
    public Filter getDefinedFilter() {
        NetSuiteSearchOperator selectedOperator = operatorBox.getSelectedItem();
        // When the field has no operators, selectedOperator is null and is still passed on to the
        // value UI. Null is rejected only when operators exist and none is chosen.
        if (selectedOperator == null && hasOperators()) {
            // Operators are available but none is selected => invalid value
            return null;
        }

        SearchFieldValue value = valueUi.getValue(selectedOperator);
        return new Filter(objectName, fieldName, field, value);
    }

    @Nullable
    public Filter openInAddFilterDialog(Window dialogOwner) {
        String dialogTitle = "Add Condition";
        // The add dialog uses the same text for its title and its OK button.
        return openInDialog(dialogOwner, dialogTitle, dialogTitle);
    }

    @Nullable
    public Filter openInEditFilterDialog(Window dialogOwner) {
        return openInDialog(dialogOwner, "Edit Condition", "Update Condition");
    }

    private Filter openInDialog(Window dialogOwner, String title, final String okText) {
        WizardStyleDialog dialog = new WizardStyleDialog(dialogOwner, title, this, KongaDialog.OK_CANCEL, true) {

            @Override
            protected void onOk() {
                // An invalid value keeps the dialog open and shows the validation reason in an
                // error alert. super.onOk runs only when the input is valid.
                ValueUi.ValidationResult validation = valueUi.validateInput();
                if (validation.isValid()) {
                    super.onOk();
                } else {
                    Alert.error(this, validation.whyNot(), "Invalid input");
                }
            }

            @Override
            protected boolean useFixedButtonSize() {
                return false;
            }

            @Override
            protected String getOkButtonText() {
                return okText;
            }
        };
        dialog.setOkButtonAsDefault();
        // The remembered dialog location is keyed by the concrete ValueUi class, so each value
        // type keeps its own position.
        dialog.manageLocation(valueUi.getClass());
        dialog.setVisible(true);
        // Cancel gives null. OK can also give null when getDefinedFilter finds operators but none
        // selected.
        return dialog.wasOkPressed() ? getDefinedFilter() : null;
    }

}
