/*
 * Edits a Range argument as two text fields, lower and upper, stacked with "and" between them. A
 * ModelBinding ties both fields to the model's "argument" property. Any text change in either
 * field rebuilds a Range and writes it to the model, and a change in the model pushes the
 * endpoints back into the fields. The fields are added to an InputPanel by registerAsChangeSource
 * and removed again by dispose.
 */
package org.alrania.integration.client.ui.interchange.entity.document.validation;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;

import org.alrania.integration.data.structure.text.validation.OperatorArgument;
import org.alrania.integration.data.structure.text.validation.Range;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.input.TextInputField;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.property.AbstractBinding;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.DocumentContentChangeListener;
import org.alrania.ui.widget.text.KongaTextField;

/**
 * Provides all UI related to validation of an argument of type
 * {@link Range}.
 */
final class RangeUi extends ArgumentUi {

    /**
     * Each field is 20 columns wide.
     */
    private static TextInputField createField(String label) {
        return new TextInputField(label, new KongaTextField(20));
    }

    private final TextInputField lower = createField("Lower");
    private final TextInputField upper = createField("Upper");

    private final ModelBinding modelBinding;
    private final JComponent ui;

    /**
     * Kept only so that dispose can remove the fields; it stays null if the editor was never
     * registered.
     */
    private InputPanel inputPanel;

    public RangeUi(FieldValidationModel model) {
        modelBinding = new ModelBinding(model);
        // Syncs before layout so the fields already hold the model's endpoints when first shown.
        modelBinding.syncUi();
        ui = doLayout();
    }

    private JComponent doLayout() {
        JLabel label = new JLabel("and");
        label.setHorizontalAlignment(SwingConstants.CENTER);
        // A vertical stack stretched to the full width, with a 5-pixel bottom inset on each of the
        // three rows.
        return new OneColumnPanel()
            .stretchHorizontally()
            .withInsets(0, 0, 5, 0)
            .of(lower.getInputComponent(), label, upper.getInputComponent())
            .nonOpaque()
            .container();
    }

    @Override
    public void setEnabled(boolean enabled) {
        UiUtils.setEnabledRecursively(ui, enabled);
    }

    @Override
    public void registerAsChangeSource(InputPanel inputPanel) {
        this.inputPanel = inputPanel;
        inputPanel.addInputField(lower);
        inputPanel.addInputField(upper);
    }

    @Override
    public void dispose() {
        // Detaches the binding and its document listeners before the component is taken out of its
        // parent.
        modelBinding.dispose();
        UiUtils.removeFromParent(ui);
        if (inputPanel != null) {
            inputPanel.removeInputField(lower);
            inputPanel.removeInputField(upper);
        }
    }

    @Override
    public void decorate(UiCanvas canvas) {
        canvas.display(ui);
    }

    @Override
    public void requestFocus() {
        lower.requestFocus();
    }

    private class ModelBinding extends AbstractBinding<OperatorArgument> {

        /**
         * One listener serves both fields, so an edit to either endpoint rebuilds the whole range
         * from both fields.
         */
        private final UiListener uiListener = new UiListener();

        public ModelBinding(FieldValidationModel model) {
            super(model, "argument");
            lower.addDocumentListener(uiListener);
            upper.addDocumentListener(uiListener);
        }

        protected void disposeUiListener() {
            lower.removeDocumentListener(uiListener);
            upper.removeDocumentListener(uiListener);
        }

        @Override
        protected OperatorArgument getValueFromUi() {
            // Both bounds are always CLOSED, so "1" and "10" give a range that includes both 1 and
            // 10. The field text is passed as is, and an empty field gives an empty endpoint.
            return new Range(lower.getValue(), Range.BoundType.CLOSED, upper.getValue(), Range.BoundType.CLOSED);
        }

        @Override
        protected void updateUiWithValue(OperatorArgument argument) {
            if (argument instanceof Range) {
                updateUi((Range) argument);
            } else {
                lower.setValue("");
                upper.setValue("");
            }
        }

        private void updateUi(Range range) {
            lower.setValue(range.lowerEndpoint());
            upper.setValue(range.upperEndpoint());
        }

        private class UiListener extends DocumentContentChangeListener {
            public void contentChanged(DocumentEvent e) {
                // Changes made by updateUiWithValue also fire this listener; the
                // isUiToModelEnabled check decides whether they are written back.
                if (isUiToModelEnabled()) syncModel();
            }
        }
    }
}
