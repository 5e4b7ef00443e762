/*
 * Edits the chunking option of an operation. A checkbox turns chunking on or off and governs,
 * through one activation constraint, the size and thread fields, two chunk-node text fields and
 * their "Select..." actions. The source node is picked against the input structure of the
 * pipeline's first transformation, and the target node against the output structure of its last
 * one. getDefinedOption reads all of this back into a ChunkingOption. The whole UI is enabled only
 * when the option reports itself applicable to the pipeline; otherwise a tooltip explains why.
 */
package org.alrania.integration.client.ui.operation.options;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;

import org.alrania.application.ui.Alert;
import org.alrania.application.ui.ApplicationUi;
import org.alrania.application.ui.widget.InputFieldFactory;
import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.entity.BuiltInIntegrationEntity;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.operation.flow.OperationWrapper;
import org.alrania.integration.data.entity.operation.options.ChunkingOption;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.integration.data.entity.operation.pipeline.TransformationActivity;
import org.alrania.integration.data.structure.DataStructure;
import org.alrania.integration.data.structure.StructureNature;
import org.alrania.integration.structure.crom.CROM;
import org.alrania.lang.KongaStringUtils;
import org.alrania.ui.Empty;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.input.CheckBoxInputField;
import org.alrania.ui.input.InputField;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.input.TextInputField;
import org.alrania.ui.input.ToggleButtonActivationConstraint;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.layout.TwoColumnPanel;
import org.alrania.ui.layout.Vertical;
import org.alrania.ui.util.UiUtils;

public final class ChunkingOptionUi implements OperationOptionUi {

    /**
     * Marker text written into a chunk-node field when the structure is flat or the selected
     * node's path is empty.
     */
    private static final String FLAT = "-flat-";

    private final CheckBoxInputField activator;
    private final ChunkSizeAndThreadCountUi chunkSizeAndThreadCountUi;
    private final TextInputField sourceNodeField;
    private final Action selectSourceNodeAction;
    private final TextInputField targetNodeField;
    private final Action selectTargetNodeAction;
    /**
     * Stays null until decorate runs; setToolTip checks for this.
     */
    private JComponent layout;
    /**
     * Set by chunkingIsMandatory; doLayout reads it to drop the checkbox from the layout.
     */
    private boolean mandatory;

    /**
     * @param operation   Must not be {@code null}.
     */
    public ChunkingOptionUi(Operation operation) {
        this(operation.getOperationOptions().getChunkingOption(),
                operation.getPipeline());
    }

    public ChunkingOptionUi(OperationWrapper operationWrapper) {
        this(operationWrapper.getOptions().getChunkingOption(),
                operationWrapper.getPipeline());
    }

    /**
     * Both other constructors delegate here. The order matters: the fields and actions must exist
     * before bindEnabling ties them to the checkbox. setEnabled runs last so it sees the checkbox
     * state loaded from the option.
     */
    public ChunkingOptionUi(ChunkingOption option,
            OperationPipeline pipeline) {

        activator = createActivator(option);
        chunkSizeAndThreadCountUi = new ChunkSizeAndThreadCountUi(option);

        // With no transformation activity the structure is null. The node field then keeps its
        // stored value, and the select action stays disabled.
        Transformation t1 = getFirstTransformation(pipeline);
        DataStructure sStructure = (t1 != null) ? t1.getInputStructure() : null;
        sourceNodeField = createChunkNodeField(
                option.getSourceChunkNode(), sStructure, "Source chunk node:");

        selectSourceNodeAction = new SelectChunkNodeAction(
                t1, sourceNodeField, SourceTarget.Source);

        // Target nodes come from the last transformation's output, so in a pipeline with one
        // transformation both sides refer to that same transformation.
        Transformation t2 = getLastTransformation(pipeline);
        DataStructure tStructure = (t2 != null) ? t2.getOutputStructure() : null;
        targetNodeField = createChunkNodeField(
                option.getTargetChunkNode(), tStructure, "Target chunk node:");

        selectTargetNodeAction = new SelectChunkNodeAction(
                t2, targetNodeField, SourceTarget.Target);

        bindEnabling();

        boolean applicable = option.isApplicableFor(pipeline);
        setEnabled(applicable);
    }

    public void setChunkSizeInterval(int min, int max) {
        chunkSizeAndThreadCountUi.setChunkSizeInterval(min, max);
        chunkSizeAndThreadCountUi.setTargetChunkSizeInterval(min, max);
    }

    /**
     * Forces the checkbox on and locks it. It must run before decorate, because the layout reads
     * the mandatory flag only at that point.
     */
    public void chunkingIsMandatory() {
        mandatory = true;
        activator.setSelected(true);
        activator.setEnabled(false);
    }

    /**
     * When the checkbox is off, both sizes become 0 whatever the fields hold: a chunk size field
     * showing 500 with the box unchecked yields chunkSize 0. Threads and chunk nodes are always
     * taken from the fields.
     */
    public ChunkingOption getDefinedOption() {
        int chunkSize = activator.isSelected() ?
                chunkSizeAndThreadCountUi.getChunkSize() : 0;
        int targetChunkSize = activator.isSelected() ?
            chunkSizeAndThreadCountUi.getTargetChunkSize() : 0;
        int numberOfThreads = chunkSizeAndThreadCountUi.getNumberOfThreads();
        String sourceChunkNode = sourceNodeField.getValue();
        String targetChunkNode = targetNodeField.getValue();

        return new ChunkingOption(
                chunkSize,
                targetChunkSize,
                numberOfThreads,
                sourceChunkNode,
                targetChunkNode);
    }

    public void registerAsChangeSource(InputPanel inputPanel) {
        inputPanel.addInputField(activator);
        chunkSizeAndThreadCountUi.registerAsChangeSource(inputPanel);
    }

    /**
     * Keeps the built component so later tooltip changes can reach the whole panel.
     */
    public void decorate(UiCanvas canvas) {
        layout = doLayout();
        canvas.display(layout);
    }

    private JComponent doLayout() {
        // The 30-pixel left inset indents the dependent fields under the checkbox.
        TwoColumnPanel inner = new TwoColumnPanel()
                .withBorder(Empty.border(0, 30, 0, 0));
        chunkSizeAndThreadCountUi.layoutIn(inner);

        layoutChunkNodeControls(inner, sourceNodeField, selectSourceNodeAction);
        layoutChunkNodeControls(inner, targetNodeField, selectTargetNodeAction);

        // When chunking is mandatory, only the indented fields are shown, without the locked
        // checkbox.
        if (mandatory) {
            return inner.invisible();
        } else {
            return Vertical.box()
                    .leftAligned()
                    .of(InputFieldFactory.getCapsule(activator), inner)
                    .invisible();
        }
    }

    /**
     * Puts the text field and its action side by side, 5 pixels apart, in the right column next to
     * the field's label.
     */
    private void layoutChunkNodeControls(
            TwoColumnPanel inner,
            InputField field,
            Action action) {

        BoxBuilder builder = BoxBuilder.horizontal();
        builder.addAllWithSpace(5, field.getInputComponent(), action);
        inner.addRow(field.getLabel(), builder.container());
    }

    /**
     * Focuses the first size field when chunking is on, and the checkbox otherwise, so focus never
     * lands on an inactive field.
     */
    public void requestFocus() {
        if (activator.isSelected()) {
            chunkSizeAndThreadCountUi.requestFocus();
        } else {
            activator.requestFocus();
        }
    }

    /**
     * Returns null when the pipeline has no TransformationActivity.
     */
    private Transformation getFirstTransformation(OperationPipeline pipeline) {
        TransformationActivity activity = pipeline.getFirstActivityOfType(TransformationActivity.class);
        return (activity != null) ? activity.getContent() : null;
    }

    private Transformation getLastTransformation(OperationPipeline pipeline) {
        TransformationActivity activity = pipeline.getLastActivityOfType(TransformationActivity.class);
        return (activity != null) ? activity.getContent() : null;
    }

    private CheckBoxInputField createActivator(ChunkingOption option) {
        // The same text is passed as both arguments of getCheckBoxInputField.
        String label = "Enable &Chunking";
        CheckBoxInputField f = InputFieldFactory.getCheckBoxInputField(label, label);
        boolean enabled = option.isEnabled();
        f.setSelected(enabled);

        return f;
    }

    /**
     * For a flat structure, the stored node is replaced by FLAT. For example, a stored node
     * "Orders" on a flat input structure is shown as FLAT. A null structure leaves the stored
     * value as is.
     */
    private TextInputField createChunkNodeField(
            String chunkNode,
            DataStructure structure,
            String label) {

        TextInputField f = InputFieldFactory.getTextInputField(label, label, 40, false);
        String value = chunkNode;
        if (structure != null && structure.getStructureNature() == StructureNature.Flat) {
            value = FLAT;
        }
        f.setValue(value);

        return f;
    }

    /**
     * One constraint driven by the checkbox governs every dependent control. The node fields are
     * bound with false as the second argument, like the thread field, and the two actions are
     * bound without it.
     */
    private void bindEnabling() {
        ToggleButtonActivationConstraint constraint =
            new ToggleButtonActivationConstraint(activator);

        chunkSizeAndThreadCountUi.bindEnabling(constraint);

        constraint.bind(sourceNodeField, false);
        sourceNodeField.addActivationConstraint(constraint);

        constraint.bind(targetNodeField, false);
        targetNodeField.addActivationConstraint(constraint);

        constraint.bind(selectSourceNodeAction);
        constraint.bind(selectTargetNodeAction);
    }

    /**
     * The checkbox follows applicability alone. The numeric fields need both applicability and a
     * checked box, so an applicable but unchecked option leaves them disabled. A non-null tooltip
     * is set only when not applicable.
     */
    private void setEnabled(boolean enabled) {
        activator.setEnabled(enabled);
        chunkSizeAndThreadCountUi.setEnabled(enabled && activator.isSelected());
        setToolTip(getToolTip(enabled));
    }

    private void setToolTip(String toolTipText) {
        // Only the constructor calls setEnabled, and that happens before decorate, so at that
        // point only the checkbox and the numeric fields get the tooltip.
        if (layout != null) {
            layout.setToolTipText(toolTipText);
        }
        activator.getInputComponent().setToolTipText(toolTipText);
        chunkSizeAndThreadCountUi.setToolTip(toolTipText);
    }

    private String getToolTip(boolean enabled) {
        if (enabled) {
            // A null tooltip text removes any tooltip previously set.
            return null;
        } else {
            return "Chunking is not available for the selected transformation(s).";
        }
    }

    /**
     * Opens a node selector for one side of the chunking. It writes the chosen node's path into
     * the matching text field.
     */
    private static class SelectChunkNodeAction extends AbstractAction {

        private final Transformation tf;
        private final TextInputField field;
        private final SourceTarget st;

        public SelectChunkNodeAction(Transformation tf, TextInputField field, SourceTarget st) {
            super("Select...");

            this.tf = tf;
            this.field = field;
            this.st = st;
        }

        @Override
        public void setEnabled(boolean newValue) {
            // Keeps the action disabled whenever there is no transformation, even if the
            // activation constraint tries to enable it.
            super.setEnabled(newValue && tf != null);
        }

        @Override
        public final void actionPerformed(ActionEvent ev) {
            // Reached without a transformation only if the action fires while disabled; it then
            // shows an error instead of opening the selector.
            if (tf != null) {
                select(tf);
            } else {
                Alert.error("No Transformation is selected", "Error");
            }
        }

        private void select(final Transformation tx) {
            // The selector dialog is opened in a later event-queue task, after the current action
            // event has finished.
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    // For a built-in transformation, an info message is shown and no selector is
                    // opened.
                    if (tx instanceof BuiltInIntegrationEntity) {
                        Alert.info(ApplicationUi.getAppWinFrame(), "Chunking is not available.", "Not Available");
                        return;
                    }

                    CROM crom = ChunkNodeSelectorDialog.selectNode(
                            UiUtils.getActiveFrame(),
                            tf,
                            st,
                            getCurrentValue());

                    // A null result leaves the field unchanged.
                    if (crom != null) {
                        setChunkNode(crom);
                    }
                }
            });
        }

        private String getCurrentValue() {
            // The trimmed field text is passed as the current value, so surrounding spaces do not
            // affect the selection.
            return field.getValue().trim();
        }

        private void setChunkNode(CROM selectedNode) {
            String path = getPath(selectedNode);
            field.setValue(path);
        }

        /**
         * The path, built with both boolean flags false, goes through removeStartAndEnd with "["
         * and "]". An empty result becomes FLAT, the same marker createChunkNodeField uses.
         */
        private String getPath(CROM selectedNode) {
            String path = selectedNode.getPath(false, false);
            path = KongaStringUtils.removeStartAndEnd(path, "[", "]");
            // An empty path stands for a flat structure.
            if (path.isEmpty()) {
                path = FLAT;
            }
            return path;
        }
    }
}
