/*
 * Lets the user compose where conditions for the query held in a QueryBuilderModel. A row holds a
 * field dropdown, an operator dropdown and a value field, above Add Condition and Remove All
 * buttons. Picking a field narrows the operators to those that apply to it and resets the value's
 * text and completions. Adding ignores incomplete input, checks the value with a validator chosen
 * for the field, then either stores a Condition in the model or shows the validator's reason. When
 * the model's object changes, the field dropdown is refilled and left unselected.
 */
package com.alrania.integration.client.ui.sfdc.wizard.soql;

import com.alrania.integration.salesforce.ui.renderer.Renderers;

import java.awt.EventQueue;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.EnumSet;

import javax.swing.AbstractAction;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.border.Border;

import org.apache.commons.lang.StringUtils;
import org.alrania.application.ui.Alert;
import org.alrania.integration.salesforce.wsdl.SObjectSchema;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.Empty;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.Grid;
import org.alrania.ui.layout.GridBagLayoutPanel;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.layout.NColumnPanel;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.widget.combobox.EnumComboBox;
import org.alrania.ui.widget.combobox.KongaComboBox;

/**
 * Builds a query condition using the UI.
 */
final class ConditionBuilder implements UiProvider {

    private final QueryBuilderModel model;
    private final KongaComboBox fieldDropdown;
    /**
     * These initializers run before the constructor body, so layout and init can already use the
     * dropdown, the value field and the add action.
     */
    private final EnumComboBox<Operator> operatorDropdown = EnumComboBox.of(Operator.class);
    private final ConditionValueField valueField = new ConditionValueField();
    private final AddConditionAction addAction = new AddConditionAction();
    private final JComponent ui;


    public ConditionBuilder(QueryBuilderModel model) {

        this.model = model;

        // fieldDropdown is assigned before layout, which places it in the grid; if it were created
        // afterwards, layout would add null.
        fieldDropdown = createFieldDropDown(model);

        ui = layout();

        init();
    }

    private KongaComboBox createFieldDropDown(QueryBuilderModel model) {

        KongaComboBox dropDown = new KongaComboBox(model.getFilterableFields());
        dropDown.setRenderer(Renderers.forList(model.getFieldNameDisplayMode()));
        dropDown.setMaximumRowCount(12);

        return dropDown;
    }

    private JComponent layout() {

        NColumnPanel controls = layoutControls();

        UiProvider buttons = layoutButtons();

        return new OneColumnPanel()
            .withInsets(0, 0, 10, 0)
            .setWeightX(1.0)
            .of(controls, buttons)
            .container();
    }

    private NColumnPanel layoutControls() {

        NColumnPanel grid = emptyGrid();
        grid.addRow("Field", "Operator", "Value");
        grid.addRow(fieldDropdown, operatorDropdown, valueField.getUi());

        return grid;
    }

    private NColumnPanel emptyGrid() {

        // Columns 0 and 1 get 10 pixels of right padding and column 2 gets none; the field and
        // value columns stretch and split extra width evenly, while the operator column keeps its
        // width.
        int dx = 10;
        Insets padding = new Insets(0, 0, 0, dx);

        return new NColumnPanel(3)
            .setInsets(0, padding)
            .setInsets(1, padding)
            .setInsets(2, Empty.insets())
            .setFills(GridBagLayoutPanel.Fill.HORIZONTAL, GridBagLayoutPanel.Fill.NONE,
                GridBagLayoutPanel.Fill.HORIZONTAL)
            .setXWeights(0.5, 0.0, 0.5);
    }

    private UiProvider layoutButtons() {

        RemoveAllAction removeAllAction = new RemoveAllAction();

        Grid conditionButtons = Horizontal.grid().of(addAction, removeAllAction).withHGap(10);

        return Horizontal
            .Align
            .west(conditionButtons);
    }

    private void init() {

        // Starting with no field and no operator selected makes addCondition return early until
        // the user picks both.
        fieldDropdown.setSelectedIndex(-1);
        operatorDropdown.setSelectedIndex(-1);

        fieldDropdown.setSelectionReceiver(new SelectedFieldListener());
        // Action events from the value field run the same add action as the button.
        valueField.addActionListener(addAction);

        // Only changes to the model's object property rebuild the field dropdown.
        model.addPropertyChangeListener("object", new ObjectListener());
    }

    @Override
    public void decorate(UiCanvas canvas) {
        canvas.display(ui);
    }

    public void requestFocus() {
        fieldDropdown.requestFocusInWindow();
    }

    public ConditionBuilder withBorder(Border border) {

        ui.setBorder(border);

        return this;
    }

    private class ObjectListener implements PropertyChangeListener {

        @Override
        public void propertyChange(PropertyChangeEvent evt) {

            // This local model shadows the builder's model field, hence the qualified
            // ConditionBuilder.this.model below.
            DefaultComboBoxModel<SObjectSchema.Field> model = new DefaultComboBoxModel<SObjectSchema.Field>();

            for (SObjectSchema.Field f : ConditionBuilder.this.model.getFilterableFields()) {
                model.addElement(f);
            }

            fieldDropdown.setModel(model);
            fieldDropdown.setSelectedIndex(-1);
        }
    }

    private class SelectedFieldListener implements Receiver<Object> {

        @Override
        public void handle(Object obj) {

            SObjectSchema.Field field = (SObjectSchema.Field)obj;

            // Switching field empties the typed value and swaps its completions.
            valueField.setField(field);

            // If there is an operator selected, try to use the same for the new field.

            Enum selectedOperator = operatorDropdown.getSelectedItem();

            ComboBoxModel<Operator> model = createOperatorModel(field);

            operatorDropdown.setModel(model);
            // The previous operator was read before setModel, because a DefaultComboBoxModel built
            // from an array selects its first element, and that would replace the old selection
            // once installed.
            operatorDropdown.setSelectedItem(selectedOperator);
        }

        private ComboBoxModel<Operator> createOperatorModel(SObjectSchema.Field field) {

            // A null field offers every Operator constant; otherwise only the operators that
            // Operator.getApplicableOperators returns for the field are offered.
            if (field == null) {
                return new DefaultComboBoxModel<Operator>(Operator.values());
            }

            EnumSet<Operator> operators = Operator.getApplicableOperators(field);

            return new DefaultComboBoxModel<Operator>(operators.toArray(new Operator[0]));
        }
    }

    private class AddConditionAction extends AbstractAction {

        public AddConditionAction() {
            super("Add Condition");
        }

        @Override
        public void actionPerformed(ActionEvent e) {

            // addCondition runs in a later event-queue task, not inside the current event
            // dispatch.
            EventQueue.invokeLater(new Runnable() {

                @Override
                public void run() {
                    addCondition();
                }
            });
        }

        private void addCondition() {

            // Some fail-safe validations of the field, operator and value.

            // First of all, we need a selected field.

            SObjectSchema.Field field = (SObjectSchema.Field)fieldDropdown.getSelectedItem();

            // A missing field or operator ends the attempt silently, with no alert.
            if (field == null) {
                return;
            }

            // Then, we must have an operator for comparing the condition value with the field
            // value.

            Operator operator = operatorDropdown.getSelectedItem();

            if (operator == null) {
                return;
            }

            // The value may be blank only for fields that don't require one, and it must be valid
            // for the field.

            String value = valueField.getValue();

            // A blank value is accepted only for STRING and ID soap types. For example, an empty
            // value on a field of any other soap type returns here with no message, while an empty
            // STRING value goes on to the validator.
            if (StringUtils.isBlank(value) && requiresValue(field)) {
                //Salesforce allows empty fields for String & ID type fields.
                return;
            }

            ConditionValueValidator validator = ConditionValueValidatorFactory.forField(field);

            // isValid must run before whyNot; validators derived from
            // AbstractConditionValueValidator throw if whyNot is called after the last check
            // passed.
            if (validator.isValid(value, operator)) {

                Condition condition = new Condition(field, operator, value);

                model.addCondition(condition);

            } else {
                Alert.error(ui, validator.whyNot(), "Invalid Condition");
            }
        }

        private boolean requiresValue(SObjectSchema.Field field) {
        	// Returns true for every soap type other than STRING and ID, including a null soap
        	// type, since null differs from both.
        	SObjectSchema.Field.SoapType soapType = field.getSoapType();
        	return soapType != SObjectSchema.Field.SoapType.STRING && soapType != SObjectSchema.Field.SoapType.ID;
        }
    }

    private class RemoveAllAction extends AbstractAction {

        public RemoveAllAction() {
            super("Remove All");
        }

        @Override
        public void actionPerformed(ActionEvent e) {

            // Like adding, clearing runs in a later event-queue task.
            EventQueue.invokeLater(new Runnable() {

                @Override
                public void run() {
                    model.removeAllConditions();
                }
            });
        }
    }
}
