/*
 * Input panel for a delimited text document's field delimiter, string qualifier and qualifier
 * mode, plus an EDIFACT flag when the document supports it. Values come from a document or are
 * passed directly to the constructors, and they are edited through registered input fields. They
 * are checked by validateInput and written to a document by applyToTextDocument. The qualifier
 * mode selector is meant to be enabled only while the qualifier text is non-empty, and typing in
 * the qualifier re-evaluates this after a delay. The EDIFACT checkbox exists only when support was
 * signalled, and its accessors check for null.
 */
package org.alrania.integration.client.ui.interchange.entity.document.page;

import com.google.common.base.Optional;

import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

import org.apache.commons.lang.StringUtils;
import org.alrania.application.ui.look.StyleSheet;
import org.alrania.application.ui.widget.InputFieldFactory;
import org.alrania.integration.client.ui.structure.editor.text.DelimiterInputField;
import org.alrania.integration.data.entity.TextDocument;
import org.alrania.integration.data.structure.text.FieldDelimiter;
import org.alrania.integration.data.structure.text.QualifierMode;
import org.alrania.ui.DelayedJob;
import org.alrania.ui.UiProvider;
import org.alrania.ui.input.CheckBoxInputField;
import org.alrania.ui.input.InputChangeEvent;
import org.alrania.ui.input.InputChangeListener;
import org.alrania.ui.input.InputPanelException;
import org.alrania.ui.input.TextInputField;
import org.alrania.ui.input.TextInputField2;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.button.KongaCheckBox;
import org.alrania.ui.widget.text.KongaTextField;

public final class DelimiterAndQualifierPanel extends TextDocumentDefiner {

    public static final String VALUES = "DelimiterAndQualifierPanel.VALUES";

    private static final ResourceBundle RESOURCES = TextDocumentPage.getResources();

    private final DelimiterInputField delimiterField;
    private final TextInputField stringQualifierField;
    private final QualifierModePanel modePanel;
    private final JCheckBox edifactBox;

    public DelimiterAndQualifierPanel(TextDocument doc) {
        // The EDIFACT flag is passed as present only when the document supports EDIFACT, and that
        // decides whether the checkbox is created at all.
        this(doc.getDelimiter(), doc.getStringQualifier(), doc.getQualifierMode(), isEdifact(doc));
        if (edifactBox != null) {
            edifactBox.setSelected(doc.isEdifact());
        }
    }

    private static Optional<Boolean> isEdifact(TextDocument doc) {
        // Absent means EDIFACT is unsupported. Present carries the document's current flag, so
        // Optional.of(false) still creates a checkbox, unchecked.
        return doc.isSupportingEdifact() ? Optional.of(doc.isEdifact()) : Optional.<Boolean>absent();
    }

    public DelimiterAndQualifierPanel(FieldDelimiter delim, String strQual, QualifierMode mode, Optional<Boolean> edifact) {
        delimiterField = new DelimiterInputField(delim);
        stringQualifierField = new QualifierInputField(RESOURCES.getString("Label.StringQualifier"));
        stringQualifierField.setValue(strQual);
        modePanel = new QualifierModePanel(this);
        // The mode only matters with a qualifier, so the selector starts disabled when the
        // qualifier is null or empty.
        modePanel.setEnabled(StringUtils.isNotEmpty(strQual));
        modePanel.setSelectedMode(mode);
        if (edifact.isPresent()) {
            edifactBox = new KongaCheckBox("EDIFACT", edifact.get());
            addInputField(new CheckBoxInputField("EDIFACT", edifactBox));
        } else {
            edifactBox = null;
        }

        addInputField(delimiterField, delimiterField, delimiterField);
        addInputField(stringQualifierField);
        // Keeps the mode selector's enabled state in step with the qualifier text as the user
        // types.
        stringQualifierField.addInputChangeListener(new QualiferModePanelEnabler());

        setOpaque(false);
        layoutComponents();
    }

    public void setEnabled(boolean enable) {
        delimiterField.setEnabled(enable);
        delimiterField.setActive(enable);
        stringQualifierField.setEnabled(enable);
        stringQualifierField.setActive(enable);
        if (edifactBox != null) {
            edifactBox.setEnabled(enable);
        }
        // Even when the panel is enabled, the mode selector stays disabled while the trimmed
        // qualifier is empty.
        modePanel.setEnabled(enable && !getQualifer().isEmpty());
        UiUtils.setEnabledRecursively(getUi(), enable);
    }

    public boolean isEdifact() {
        // Returns false when EDIFACT is unsupported, so applyToTextDocument then writes false.
        return edifactBox != null && edifactBox.isSelected();
    }

    public void setEdifact(boolean edifact) {
        if (edifactBox == null) {
            // Callers must check support first: a panel built without the EDIFACT option rejects
            // every setEdifact call.
            throw new UnsupportedOperationException("EDIFACT is not supported");
        }
        edifactBox.setSelected(edifact);
    }

    private void layoutComponents() {
        wrap(getFieldsBox());
    }

    private UiProvider getFieldsBox() {
        JComponent delimLabel = InputFieldFactory.getLabeledComponent(delimiterField.getInputComponent(), RESOURCES.getString("Label.Delimiter"), 0);
        JComponent qualifier = InputFieldFactory.getCapsule(stringQualifierField, 0);

        // Places delimiter, qualifier, mode selector and EDIFACT box in one row with a spacing of
        // 10, inside a titled border.
        return Horizontal.box().
                addAllWithSpace(10, delimLabel, qualifier, modePanel, edifactBox).
                withBorder(StyleSheet.getDefaultTitleBorder(RESOURCES.getString("Caption.Delimiter")));
    }

    @Override
    public void stopEditing() {
        //Won't edit.
    }

    @Override
    public void validateInput() throws InputPanelException {
        //Check the delimiter are present
        if (delimiterField.getValue().length() == 0) {
            throw new InputPanelException(RESOURCES.getString("Error.DelimiterMissing"));
        }
        super.validateInput();
    }

    @Override
    public void applyToTextDocument(TextDocument doc) {
        // All four settings are written unconditionally. The qualifier is stored trimmed, and
        // EDIFACT is written as false whenever there is no checkbox.
        doc.setDelimiter(delimiterField.getDelimiter());
        doc.setStringQualifier(getQualifer());
        doc.setQualifierMode(modePanel.getSelectedMode());
        doc.setEdifact(isEdifact());
    }

    private String getQualifer() {
        return stringQualifierField.getValue().trim();
    }

    private static final class QualifierInputField extends TextInputField2 {

        public QualifierInputField(String name) {
            super(name, createTextField(), new JLabel(name));
        }

        @Override
        public boolean isInputValid(String value) {
            // Empty text means no qualifier and is accepted. Any other text is valid only if
            // TextDocument.getQualifierFromString maps it to a character other than '\0'.
            return value.length() == 0 || TextDocument.getQualifierFromString(value) != '\0';
        }

        @Override
        public String getInvalidMessage(String value) {
            return RESOURCES.getString("Error.InvalidQualifier");
        }

        private static JTextComponent createTextField() {
            return new KongaTextField(2);
        }
    }

    private final class QualiferModePanelEnabler implements InputChangeListener {
        @Override
        public void inputChanged(InputChangeEvent evt) {
            // Deferred through DelayedJob with a delay of 500 rather than run at once. The
            // qualifier is read when the job runs, not when the event fired.
            DelayedJob.createAndSchedule(500, new Runnable() {
                @Override
                public void run() {
                    modePanel.setEnabled(!getQualifer().isEmpty());
                }
            });
        }
    }
}
