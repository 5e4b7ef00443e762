/*
 * Builds the form for editing one field's validation settings on top of a FieldValidationModel.
 * Each widget is bound to a model property, and two extra bindings recompute which controls are
 * enabled whenever the ENABLED flag or the field's data type changes. The top row holds the
 * Validate check box with the copy and paste buttons; below it sit a titled Rules panel and the
 * invalid-record action selector. The paste action starts listening to the clipboard in the
 * constructor, and dispose passes on to it.
 */
package org.alrania.integration.client.ui.interchange.entity.document.validation;

import com.google.common.base.Functions;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import org.alrania.integration.data.structure.text.FieldDataType;
import org.alrania.integration.data.structure.text.validation.InvalidRecordAction;
import org.alrania.system.Disposable;
import org.alrania.ui.Empty;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.input.CheckBoxInputField;
import org.alrania.ui.input.ComboBoxInputField;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.input.IntegerInputField;
import org.alrania.ui.input.TextInputField;
import org.alrania.ui.layout.CaptionLayout;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.layout.TwoColumnPanel;
import org.alrania.ui.layout.Vertical;
import org.alrania.ui.property.AbstractBinding;
import org.alrania.ui.property.Bindings;
import org.alrania.ui.property.BooleanBinding;
import org.alrania.ui.property.ComboBoxBinding;
import org.alrania.ui.property.TextBinding;
import org.alrania.ui.widget.button.KongaCheckBox;
import org.alrania.ui.widget.combobox.EnumComboBox;
import org.alrania.ui.widget.panel.InvisiblePanel;
import org.alrania.ui.widget.text.IntegerDocument;
import org.alrania.ui.widget.text.KongaTextField;

public final class FieldValidationUi implements Disposable, UiProvider {

     
    private final FieldValidationModel model;

    /**
     * Bound to ENABLED; unchecking it disables every rule control through updateEnableState.
     */
    private final KongaCheckBox enabler = new KongaCheckBox("&Validate");

    private final CheckBoxInputField required;
    private final IntegerInputField lengthField;
    private final StringOptionsUi stringOptions;
    private final TextInputField dateFormat;
    private final OperatorBox operatorBox;
    private final ComboBoxInputField action;

    private final CopyAction copyAction;
    private final PasteAction pasteAction;

    public FieldValidationUi(FieldValidationModel model, OperatorBox operatorBox) {
        this.model = model;
        this.operatorBox = operatorBox;

        required = new CheckBoxInputField("Not Empty", new KongaCheckBox(), "Not &Empty");
        // Accepts whole numbers from 0 up to Integer.MAX_VALUE; the model keeps the text and
        // parses it only when building the definition.
        lengthField = new IntegerInputField("Length", new KongaTextField(), 0, Integer.MAX_VALUE, "&Length");
        stringOptions = new StringOptionsUi(model);
        dateFormat = new TextInputField("Date Format", new KongaTextField(20), "Date &Format");
        action = createActionSelector();

        // The length may stay empty, since an empty text means no maximum length is set on the
        // built definition.
        lengthField.setRequired(false);

        lengthField.setDocument(new IntegerDocument());

        copyAction = new CopyAction(model);
        pasteAction = new PasteAction(model);
        // Starts clipboard tracking so the paste button reflects whether a definition can be
        // pasted.
        pasteAction.listenToClipboard();

        bindToModel();
    }

    private static ComboBoxInputField createActionSelector() {
        EnumComboBox box = EnumComboBox.of(InvalidRecordAction.class);
        box.generateDisplayStrings(Functions.toStringFunction());

        return new ComboBoxInputField("Action", box,
            "Define what &action to take if the field is invalid:");
    }

    private void bindToModel() {
        // Each binding ties one widget to the model property with the same key; the action combo
        // box is bound directly to the ACTION property object.
        Bindings bindings = new Bindings(
            BooleanBinding.bind(model, FieldValidationModel.ENABLED, enabler),
            BooleanBinding.bind(model, FieldValidationModel.REQUIRED, required.getInputComponent()),
            TextBinding.bind(model, FieldValidationModel.LENGTH, lengthField.getInputComponent()),
            stringOptions.bind(),
            TextBinding.bind(model, FieldValidationModel.DATE_FORMAT, dateFormat.getInputComponent()),
            ComboBoxBinding.forEnum(action.getInputComponent(), InvalidRecordAction.class, model.getProperty(FieldValidationModel.ACTION)),
            new DataTypeBinding(),
            new EnabledStateBinding());

        // Pushes the model's current values into all widgets and runs both enable-state bindings
        // once, so the form starts out consistent with the model.
        bindings.syncUi();
    }

    private class EnabledStateBinding extends AbstractBinding<Boolean> {

        public EnabledStateBinding() {
            super(model, FieldValidationModel.ENABLED);
        }

        @Override
        protected void updateUiWithValue(Boolean enabled) {
            updateEnableState(enabled);
        }
    }

    /**
     * Needed because the string options and date format controls depend on the data type as well
     * as on the flag; the flag is reread from the model.
     */
    private class DataTypeBinding extends AbstractBinding<FieldDataType> {

        public DataTypeBinding() {
            super(model, FieldValidationModel.DATA_TYPE);
        }

        @Override
        protected void updateUiWithValue(FieldDataType value) {
            // handles enabled state in case of data type switch while enabled
            updateEnableState(model.isEnabled());
        }
    }

    /**
     * For example, with validation enabled and a String field, string options are enabled and date
     * format disabled; for a Date field it is the reverse; for any other type both stay disabled.
     */
    private void updateEnableState(boolean enabled) {
        required.setEnabled(enabled);
        lengthField.setEnabled(enabled);
        stringOptions.setEnabled(enabled && model.getDataType() == FieldDataType.String);
        dateFormat.setEnabled(enabled && model.getDataType() == FieldDataType.Date);
        operatorBox.setEnabled(enabled);
        action.setEnabled(enabled);
    }

    /**
     * Registers UI components as sources for input events.
     *
     * @param inputPanel the input panel
     */
    public void registerAsChangeSource(InputPanel inputPanel) {
        // The enabler is wrapped here so that toggling it also counts as an input change;
        // required, length, date format and action are registered directly, while the operator
        // box, string options and paste action register their own components.
        inputPanel.addInputField(new CheckBoxInputField("Enabler", enabler));
        inputPanel.addInputField(required);
        inputPanel.addInputField(lengthField);
        inputPanel.addInputField(dateFormat);
        inputPanel.addInputField(action);

        operatorBox.registerAsChangeSource(inputPanel);
        stringOptions.registerAsChangeSource(inputPanel);
        pasteAction.registerAsChangeSource(inputPanel);
    }

    @Override
    public void dispose() {
        // Only the paste action is disposed; no other member is released.
        pasteAction.dispose();
    }

    
    @Override
    public void decorate(UiCanvas canvas) {
        CaptionLayout.of(
            layoutTopRow(),
            layoutControls())
            .decorate(canvas);
    }

    private UiProvider layoutTopRow() {
        return Horizontal.box()
            .add(enabler)
            .glue()
            .addAllWithSpace(10, copyAction, pasteAction);
    }

    private UiProvider layoutControls() {
        return Vertical.borderLayout(10)
        .withBorder(Empty.border(12, 12, 0, 0))
        .of(
            null,
            layoutRules(),
            layoutActionSelector()
        );
    }

    private JComponent layoutActionSelector() {
        JPanel panel = InvisiblePanel.newPanel();
        action.layoutVertically(panel);
        panel.setBorder(Empty.border(0, 0, 10, 0));

        return InvisiblePanel.of(panel);
    }

    private TwoColumnPanel layoutRules() {
        TwoColumnPanel panel = TwoColumnPanel.forFormEntry(5, 8)
            .withBorder(new TitledBorder("Rules"));

        // Rows are added in this order, so the rules appear top to bottom as required, length,
        // string options, date format, operator.
        required.layoutIn(panel);
        if (!model.isFixedWidth()) {
            // the length rule is not offered for fixed-width fields
            lengthField.layoutIn(panel);
        }
        stringOptions.layoutIn(panel);
        dateFormat.layoutIn(panel);
        operatorBox.layoutIn(panel);

        return panel;
    }

    @Override
    public void requestFocus() {
        // Focus goes to the Validate check box, the first control of the form.
        enabler.requestFocusInWindow();
    }

}
