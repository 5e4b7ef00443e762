/*
 * Builds and lays out the source and target type combo boxes of the wizard's start page for one
 * transformation, registering each with a validator that demands a selection. When laid out, each
 * side first looks for a type tied to the transformation's preconfigured source or target, found
 * through the entity lookup if one was set. Failing that, it looks for a type tied to the
 * transformation's input or output structure. A type found either way is selected and shown as a
 * fixed message instead of the combo. Callers read the choices back through getSourceType and
 * getTargetType.
 */
package org.alrania.integration.client.ui.interchange.transformation.wizard;

import com.google.common.collect.ImmutableList;

import java.awt.Component;
import java.text.MessageFormat;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.id.SourceId;
import org.alrania.integration.data.entity.id.TargetId;
import org.alrania.integration.data.structure.DataStructure;
import org.alrania.integration.data.structure.FunctionCallRequestStructure;
import org.alrania.integration.data.structure.FunctionCallResponseStructure;
import org.alrania.integration.data.structure.FunctionCallStructure;
import org.alrania.integration.uidelegate.entity.renderer.RendererUtils;
import org.alrania.ui.MnemonicString;
import org.alrania.ui.input.ComboBoxInputField;
import org.alrania.ui.input.InputField;
import org.alrania.ui.input.InputFieldDecorator;
import org.alrania.ui.input.InputFieldException;
import org.alrania.ui.input.InputFieldValidator;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.input.LabelIconFieldDecorator;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.layout.TwoColumnPanel;
import org.alrania.ui.undo.UndoRedoInstaller;
import org.alrania.ui.widget.label.KongaLabel;

final class InputAndOutputTypeSelector {

    private final Transformation transformation;
    /**
     * Immutable copies of the caller's lists; list order decides which type wins when several
     * match.
     */
    private final ImmutableList<WizardType> inputTypes;
    private final ImmutableList<WizardType> outputTypes;

    private final ComboBoxInputField sourceTypeBox;
    private final ComboBoxInputField targetTypeBox;

    /**
     * Null until setItemLookup is called; while null, preconfigured sources and targets are not
     * looked up and function call labels stay blank.
     */
    private IntegrationEntityLookup itemLookup;

    public InputAndOutputTypeSelector(InputPanel inputPanel, Transformation transformation, List<WizardType> sourceTypes, List<WizardType> targetTypes) {
        this.transformation= transformation;
        this.inputTypes= ImmutableList.copyOf(sourceTypes);
        this.outputTypes= ImmutableList.copyOf(targetTypes);

        // The boxes are built here, before any lookup can be set, so their initial preselection
        // can use only the transformation's structures.
        sourceTypeBox= createSourceBox();
        targetTypeBox= createTargetBox();
        InputFieldDecorator decorator= new LabelIconFieldDecorator();
        addInputField(inputPanel, sourceTypeBox, "Source", decorator);
        addInputField(inputPanel, targetTypeBox, "Target", decorator);
    }

    /**
     * The message key is built from the side name, so "Source" reads StartPage.SourceMissing and
     * "Target" reads StartPage.TargetMissing.
     */
    private static void addInputField(InputPanel inputPanel, InputField field, String source, InputFieldDecorator decorator) {
        String message= Strings.get("StartPage." + source + "Missing");
        DataTypeInputValidator validator= new DataTypeInputValidator(message);
        inputPanel.addInputField(field, validator, decorator);
    }

    public void setItemLookup(IntegrationEntityLookup itemLookup) {
        this.itemLookup= itemLookup;
    }

    /**
     * Call setItemLookup before this, because the choice between a fixed message and an editable
     * combo is made here, on each call. The insets are set before the rows are added so both type
     * rows get them.
     */
    public void layout(TwoColumnPanel panelBuilder) {
        panelBuilder.withInsets(2, 2, 10, 2);
        layoutSourceSelector(panelBuilder);
        layoutOutputSelector(panelBuilder);
    }

    private void layoutSourceSelector(TwoColumnPanel panelBuilder) {
        panelBuilder.addRow(
                sourceTypeBox.getLabel(),
                this.getSourceSelectorComponent());
    }

    /**
     * A preconfigured source takes precedence over structure deduction; when either yields a type,
     * the combo is still updated so getSourceType returns it, but the user sees only a read-only
     * message.
     */
    private JComponent getSourceSelectorComponent() {
        WizardType type= getSourceTypeFromPreconfiguredSource();
        if (type == null) {
            type= deduceTypeFromInputStructure();
        }
        if (type != null) {
            sourceTypeBox.setSelectedItem(type);
            return getPreconfiguredSourceTypeMessage(type);
        }
        return sourceTypeBox.getInputComponent();
    }

    private WizardType getSourceTypeFromPreconfiguredSource() {

        Source source= getPreconfiguredSource();

        if (source == null) {
            return null;
        }

        // Returns the first input type, in list order, that is tied to the source entity; null if
        // none matches.
        for (WizardType type : inputTypes) {
            if (type.isTiedToLocatable(source)) {
                return type;
            }
        }
        return null;
    }

    private Source getPreconfiguredSource() {
        SourceId sourceId= transformation.getSourceId();
        // Without a lookup this yields null, and the caller falls back to deducing the type from
        // the input structure.
        return itemLookup != null ? itemLookup.getEntity(sourceId, Source.class) : null;
    }

    private WizardType deduceTypeFromInputStructure() {
        // Same first-match rule as the entity-based search, but judged against the
        // transformation's input structure.
        for (WizardType type : inputTypes) {
            if (type.isTiedToInput(transformation)) {
                return type;
            }
        }
        return null;
    }

    private JComponent getPreconfiguredSourceTypeMessage(WizardType sourceType) {
        DataStructure inputStructure= transformation.getInputStructure();
        // A function call response as input gets a sentence naming the call instead of the generic
        // type message.
        if (inputStructure instanceof FunctionCallResponseStructure) {
            return createFunctionCallAsInputOrOutputMessage((FunctionCallResponseStructure) inputStructure, "source", "response from");
        }
        return new JLabel("The transformation is already configured to use a source of type " + sourceType.getName() + ".");
    }

    /**
     * The label starts empty and is filled with the function call's rendering only when a lookup
     * is available. Example: where "source" and reason "response from" give "The source of the
     * transformation is a response from " followed by that label.
     */
    private JComponent createFunctionCallAsInputOrOutputMessage(FunctionCallStructure functionCallStructure, String where, String reason) {
        IntegrationEntityId id= functionCallStructure.getFunctionCallId();
        KongaLabel functionCallTypeLabel= TextStyles.AdminHint.makeLabel("");
        if (itemLookup != null) {
            IntegrationEntity functionCall= itemLookup.getEntity(id);
            RendererUtils.decorateRenderer(functionCallTypeLabel, functionCall, false);
        }
        String documentType= MessageFormat.format("The {0} of the transformation is a {1} ", where, reason);
        return Horizontal.box().of(documentType, functionCallTypeLabel).container();
    }

    private void layoutOutputSelector(TwoColumnPanel panelBuilder) {
        panelBuilder.addRow(
                targetTypeBox.getLabel(),
                this.getTargetSelectorComponent());
    }

    /**
     * Mirror of the source side: a preconfigured target wins, then the output structure; a found
     * type is selected and replaced in the UI by a message.
     */
    private JComponent getTargetSelectorComponent() {
        WizardType type= getTargetTypeFromPreconfiguredTarget();
        if (type == null) {
            type= deduceTypeFromOutputStructure();
        }
        if (type != null) {
            targetTypeBox.setSelectedItem(type);
            return getPreconfiguredTargetTypeMessage(type);
        }
        return targetTypeBox.getInputComponent();
    }

    private WizardType getTargetTypeFromPreconfiguredTarget() {

        Target target= getPreconfiguredTarget();

        if (target == null) {
            return null;
        }

        // Returns the first output type, in list order, that is tied to the target entity, else
        // null.
        for (WizardType type : outputTypes) {
            if (type.isTiedToLocatable(target)) {
                return type;
            }
        }
        return null;
    }

    private Target getPreconfiguredTarget() {
        TargetId targetId= transformation.getTargetId();
        return itemLookup != null ? itemLookup.getEntity(targetId, Target.class) : null;
    }

    private WizardType deduceTypeFromOutputStructure() {
        for (WizardType type : outputTypes) {
            if (type.isTiedToOutput(transformation)) {
                return type;
            }
        }
        return null;
    }

    private JComponent getPreconfiguredTargetTypeMessage(WizardType type) {
        DataStructure outputStructure= transformation.getOutputStructure();
        // Only a function call request as output gets the named-call sentence, for example "The
        // target of the transformation is a request to " plus the call's label.
        if (outputStructure instanceof FunctionCallRequestStructure) {
            return createFunctionCallAsInputOrOutputMessage((FunctionCallRequestStructure) outputStructure, "target", "request to");
        }
        return new JLabel("The transformation is already configured to use a target of type " + type.getName() + ".");
    }

    /**
     * Null while nothing is selected; the cast holds because the models contain only WizardType
     * values.
     */
    public WizardType getSourceType() {
        return (WizardType) sourceTypeBox.getSelectedItem();
    }

    public WizardType getTargetType() {
        return (WizardType) targetTypeBox.getSelectedItem();
    }

    /**
     * Sets both boxes at once; the getters report these values even for a side that layout shows
     * as a fixed message.
     */
    public void setSelection(WizardType sourceType, WizardType targetType) {
        sourceTypeBox.setSelectedItem(sourceType);
        targetTypeBox.setSelectedItem(targetType);
    }

    public void installUndoRedo(UndoRedoInstaller undoRedoInstaller) {
        undoRedoInstaller.install(this.sourceTypeBox.getInputComponent());
        undoRedoInstaller.install(this.targetTypeBox.getInputComponent());
    }

    /**
     * These are the combo components themselves, returned as a new two-element array in source,
     * target order.
     */
    public JComponent[] getKeyBindingTargets() {
        JComponent sourceBox= this.sourceTypeBox.getInputComponent();
        JComponent outputBox= this.targetTypeBox.getInputComponent();
        return new JComponent[] {sourceBox, outputBox};
    }

    private ComboBoxInputField createSourceBox() {
        ComboBoxModel model= createComboModel(this.inputTypes);
        MnemonicString label= Strings.mnemonic("StartPage.Label.Source");
        String nullOption= Strings.get("StartPage.SelectSource");
        ComboBoxInputField box= createComboInput(model, label, nullOption, SourceTarget.Source);
        // Preselects the first input type tied to the transformation's input structure; with no
        // match the box keeps the empty selection set in createComboInput.
        for (WizardType type : inputTypes) {
            if (type.isTiedToInput(transformation)) {
                box.setSelectedItem(type);
                break;
            }
        }
        return box;
    }

    /**
     * The model holds the types in the given order; no placeholder entry is added, since the empty
     * choice is rendered from a null selection.
     */
    private ComboBoxModel createComboModel(List<WizardType> types) {
        DefaultComboBoxModel model= new DefaultComboBoxModel();
        for (WizardType type : types) {
            model.addElement(type);
        }
        return model;
    }

    private ComboBoxInputField createTargetBox() {
        ComboBoxModel model= createComboModel(this.outputTypes);
        MnemonicString label= Strings.mnemonic("StartPage.Label.Target");
        String nullOption= Strings.get("StartPage.SelectTarget");
        ComboBoxInputField box= createComboInput(model, label, nullOption, SourceTarget.Target);
        for (WizardType type : outputTypes) {
            if (type.isTiedToOutput(transformation)) {
                box.setSelectedItem(type);
                break;
            }
        }
        return box;
    }

    private ComboBoxInputField createComboInput(ComboBoxModel model, MnemonicString label, String nullOption, SourceTarget sourceTarget) {
        // The renderer shows nullOption while nothing is selected and adjusts some type names by
        // side.
        JComboBox comboBox= new JComboBox(model);
        comboBox.setRenderer(new Renderer(nullOption, sourceTarget));
        // Up to 16 rows are shown in the popup before it scrolls.
        comboBox.setMaximumRowCount(16);
        ComboBoxInputField comboInput= new ComboBoxInputField(label.getText(), comboBox, new KongaLabel(label));
        // Index -1 clears the selection DefaultComboBoxModel makes when its first element is
        // added, so the box starts empty and fails validation until a type is chosen.
        comboInput.setSelectedIndex(-1);
        return comboInput;
    }

    /**
     * Renders WizardType values by name and null as the placeholder text; other values keep the
     * superclass's default rendering.
     */
    private static class Renderer extends DefaultListCellRenderer {

        private final String nullString;
        private final SourceTarget sourceTarget;

        public Renderer(String nullString, SourceTarget sourceTarget) {
            this.nullString= nullString;
            this.sourceTarget= sourceTarget;
        }

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            // The superclass call sets colours and borders for selection and focus before the text
            // is replaced.
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            if (value == null) {
                setText(nullString);
            }
            else if (value instanceof WizardType) {
                setText(getDisplayName((WizardType) value));
            }
            return this;
        }

        /**
         * Web service types get the "Hosted" prefix only on the side where they are received: a
         * request as source, a response as target. A response as source, for example, shows its
         * plain name.
         */
        private String getDisplayName(WizardType type) {
            if (type == WizardTypes.WEBSERVICE_REQUEST && sourceTarget == SourceTarget.Source) {
                return "Hosted " + type.getName();
            }
            if (type == WizardTypes.WEBSERVICE_RESPONSE && sourceTarget == SourceTarget.Target) {
                return "Hosted " + type.getName();
            }
            return type.getName();
        }
    }

    /**
     * Validator for the type combos: the field is always required and valid only with a non-null
     * selection.
     */
    private static class DataTypeInputValidator implements InputFieldValidator {

        private final String message;

        public DataTypeInputValidator(String message) {
            this.message= message;
        }

        @Override
        public boolean isFieldRequired(InputField field) {
            return true;
        }

        @Override
        public boolean isFieldValid(InputField field) {
            // Works only on ComboBoxInputField instances; any other field causes a
            // ClassCastException.
            return ((WizardType) ((ComboBoxInputField) field).getInputComponent().getSelectedItem()) != null;
        }

        @Override
        public void validateField(InputField field) throws InputFieldException {
            // The exception carries the side-specific message built in addInputField.
            if (!isFieldValid(field)) {
                throw new InputFieldException(field, message);
            }
        }
    }
}
