/*
 * Builds the three numeric inputs for chunking: chunk size, number of records per target file, and
 * maximum thread count. Each field starts from a ChunkingOption and is read back into a new one.
 * The owning chunking option UI wires these fields into its input panel, its checkbox-driven
 * activation constraint and its layout. It also forwards enabled state, tooltips and value bounds
 * to the fields. The source and target chunk nodes are not edited here; they are copied unchanged
 * from the original option.
 */
package org.alrania.integration.client.ui.operation.options;

import javax.swing.JLabel;

import org.alrania.application.ui.widget.InputFieldFactory;
import org.alrania.integration.data.entity.operation.options.ChunkingOption;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.input.IntegerInputField;
import org.alrania.ui.input.ToggleButtonActivationConstraint;
import org.alrania.ui.layout.DialogLayoutBuilder;
import org.alrania.ui.layout.TwoColumnLayout;

public final class ChunkSizeAndThreadCountUi implements UiProvider {

    /**
     * Kept only so getDefinedOption can copy the source and target chunk nodes, which this class
     * has no fields for.
     */
    private final ChunkingOption originalValue;
    private final IntegerInputField chunkSizeField, targetChunkSizeField, maxThreadsField;
    private final JLabel targetChunkSizeLabel;

    public ChunkSizeAndThreadCountUi(ChunkingOption originalValue) {
        this.originalValue = originalValue;
        chunkSizeField = createValueField(originalValue);
        targetChunkSizeField = createTargetChunkSizeField(originalValue);
        maxThreadsField = createMaxThreadsField(originalValue);
        // Hint shown under the records-per-file field; it is laid out and enabled together with
        // that field.
        targetChunkSizeLabel = new JLabel("(0 means all records in one file)");
    }

    private IntegerInputField createValueField(ChunkingOption originalValue) {
        return createField("Chunk size:", "size", 0, originalValue.getChunkSize());
    }

    private IntegerInputField createTargetChunkSizeField(ChunkingOption originalValue) {
        return createField("Number of Records Per File:", "targetsize", 0, originalValue.getTargetChunkSize());
    }

    /**
     * Every field allows values from min up to Integer.MAX_VALUE. It starts at the given value and
     * selects its whole text on focus, so typing replaces the old number.
     */
    private IntegerInputField createField(String label, String name, int min, int defaultValue) {
        IntegerInputField f = InputFieldFactory.getIntegerInputField(name, label, min, Integer.MAX_VALUE, 5);
        f.setValue(defaultValue);
        f.setSelectAllWhenFocused(true);
        return f;
    }

    private IntegerInputField createMaxThreadsField(ChunkingOption originalValue) {
        return createField("Max number of threads:", "threads", 1, originalValue.getMaxNumberOfThreads());
    }

    /**
     * Combines the three current field values with the chunk nodes from the original option into a
     * new ChunkingOption.
     */
    public ChunkingOption getDefinedOption() {
        return new ChunkingOption(getChunkSize(), getTargetChunkSize(),
                getNumberOfThreads(),
                originalValue.getSourceChunkNode(),
                originalValue.getTargetChunkNode());
    }

    public void registerAsChangeSource(InputPanel inputPanel) {
    	// Each field is passed for all three parameters of addInputField, so the panel sees the
    	// same object in every role.
    	inputPanel.addInputField(targetChunkSizeField, targetChunkSizeField, targetChunkSizeField);
        inputPanel.addInputField(chunkSizeField, chunkSizeField, chunkSizeField);
        inputPanel.addInputField(maxThreadsField, maxThreadsField, maxThreadsField);
    }

    /**
     * Narrows the bounds set in createField; decorateField is called after both bounds change so
     * the field reflects the new interval.
     */
    public void setChunkSizeInterval(int min, int max) {
        chunkSizeField.setMinimumValue(min);
        chunkSizeField.setMaximumValue(max);
        chunkSizeField.decorateField();
    }

    public void setTargetChunkSizeInterval(int min, int max) {
        targetChunkSizeField.setMinimumValue(min);
        targetChunkSizeField.setMaximumValue(max);
        targetChunkSizeField.decorateField();
    }

    public int getChunkSize() {
        // The 0 passed to getIntValue is the fallback argument; for the thread count it is 1,
        // matching that field's minimum.
        return chunkSizeField.getIntValue(0);
    }

    public int getTargetChunkSize() {
    	return targetChunkSizeField.getIntValue(0);
    }

    public int getNumberOfThreads() {
        return maxThreadsField.getIntValue(1);
    }

    public void layoutIn(TwoColumnLayout layout) {
        chunkSizeField.layoutIn(layout);
        targetChunkSizeField.layoutIn(layout);
        // An empty label fills the left column so the hint lines up under the records-per-file
        // input.
        layout.addRow(new JLabel(), targetChunkSizeLabel);
        maxThreadsField.layoutIn(layout);
    }

    @Override
    public void decorate(UiCanvas canvas) {
        // A new DialogLayoutBuilder is made on each call, so the fields are laid out afresh every
        // time decorate runs.
        DialogLayoutBuilder layout = new DialogLayoutBuilder();
        layoutIn(layout);
        layout.decorate(canvas);
    }

    public void requestFocus() {
        chunkSizeField.requestFocus();
    }

    /**
     * Called by the owning chunking UI with its checkbox constraint. Both size fields are bound
     * with true as the second bind argument, the thread field with false. Each field also
     * registers the constraint on itself.
     */
    void bindEnabling(ToggleButtonActivationConstraint constraint) {
        boolean warnWhenInactive = true;
        constraint.bind(chunkSizeField, warnWhenInactive);
        chunkSizeField.addActivationConstraint(constraint);
        constraint.bind(targetChunkSizeField, warnWhenInactive);
        targetChunkSizeField.addActivationConstraint(constraint);
        warnWhenInactive = false;
        constraint.bind(maxThreadsField, warnWhenInactive);
        maxThreadsField.addActivationConstraint(constraint);
    }

    /**
     * Also dims the hint label, which the activation constraint does not cover.
     */
    void setEnabled(boolean enabled) {
        chunkSizeField.setEnabled(enabled);
        targetChunkSizeField.setEnabled(enabled);
        targetChunkSizeLabel.setEnabled(enabled);
        maxThreadsField.setEnabled(enabled);
    }

    void setToolTip(String toolTipText) {
        chunkSizeField.getInputComponent().setToolTipText(toolTipText);
        targetChunkSizeField.getInputComponent().setToolTipText(toolTipText);
        maxThreadsField.getInputComponent().setToolTipText(toolTipText);
    }
}
