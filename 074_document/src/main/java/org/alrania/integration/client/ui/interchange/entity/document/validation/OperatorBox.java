/*
 * Builds the "Content Validation" row: an operator drop-down bound to the model's "operators" list
 * and "operator" selection, beside a container that holds the editor for the chosen operator's
 * argument. The constructor creates two bindings and syncs them to the UI. When the model's
 * "argumentType" changes, the current argument editor is disposed and replaced by one from
 * ArgumentUi.forSelectedOperator. The InputPanel passed to registerAsChangeSource is kept so that
 * editors created later are registered with it too. layoutIn places the label and this combined UI
 * as one row of the caller's two-column panel.
 */
package org.alrania.integration.client.ui.interchange.entity.document.validation;

import com.google.common.base.Optional;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;

import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.ui.Empty;
import org.alrania.ui.input.ComboBoxInputField;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.GridBagLayoutPanel;
import org.alrania.ui.layout.TwoColumnPanel;
import org.alrania.ui.property.AbstractBinding;
import org.alrania.ui.property.Binding;
import org.alrania.ui.property.Bindings;
import org.alrania.ui.property.ComboBoxBinding;
import org.alrania.ui.widget.combobox.KongaComboBox;
import org.alrania.ui.widget.label.KongaLabel;

/**
 * Provides all UI related to validation operators.
 */
public final class OperatorBox {

    /**
     * Text shown for a null entry, used both by the list renderer and as the binding's
     * null-selection message.
     */
    private static final String NONE = "(None)";

    private final JLabel label = KongaLabel.withMnemonic("Content Vali&dation");
    private final FieldValidationModel model;

    private final ComboBoxInputField operatorDropdown = new ComboBoxInputField("Validation", new KongaComboBox());

    private final BorderLayoutBuilder argumentCapsule = new BorderLayoutBuilder();
    /**
     * Argument editor now on screen; ArgTypeBinding replaces it and disposes the previous one
     * first.
     */
    private ArgumentUi argUi;

    /**
     * Stays null until registerAsChangeSource runs; ArgTypeBinding reads it so that each
     * replacement editor joins the same panel.
     */
    private InputPanel inputPanel;
    private final Optional<EntityExplorerSupport> projectExplorer;

    public OperatorBox(FieldValidationModel model) {
        this(model, Optional.<EntityExplorerSupport> absent());
    }

    public OperatorBox(FieldValidationModel model, Optional<EntityExplorerSupport> projectExplorer) {
        this.model = model;
        this.projectExplorer = projectExplorer;
        // Shows up to 16 operators before the list needs to scroll.
        operatorDropdown.setMaximumRowCount(16);
        operatorDropdown.setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                // The null entry is always drawn disabled; other rows follow the drop-down's own
                // enabled state, so disabling the box greys out every row.
                setEnabled(value != null && operatorDropdown.isEnabled());

                // The renderer's text for null would be empty, so the "(None)" label is put in
                // explicitly.
                if (value == null) setText(NONE);
                return this;
            }
        });
        // Ties the label's mnemonic to the combo's input component, so the mnemonic key moves
        // focus to the drop-down.
        label.setLabelFor(operatorDropdown.getInputComponent());
        bindWithModel();
    }

    private void bindWithModel() {
        // Both bindings are grouped and synced once, so the drop-down and the argument area show
        // the model's state from construction onward.
        new Bindings(new Binding[] { new ArgTypeBinding(), createOperatorBinding() }).syncUi();
    }

    private ComboBoxBinding createOperatorBinding() {
        ComboBoxBinding binding = new ComboBoxBinding(
                operatorDropdown.getInputComponent(),
                model.getProperty("operators"),
                model.getProperty("operator"));
        binding.setNullSelectionMessage(NONE);
        binding.setSelectionPolicyOnContentChange(ComboBoxBinding.SelectionPolicy.RESTORE);
        return binding;
    }

    public void setEnabled(boolean enabled) {
        label.setEnabled(enabled);
        operatorDropdown.setEnabled(enabled);
        argUi.setEnabled(enabled);
    }

    public void registerAsChangeSource(InputPanel inputPanel) {
        this.inputPanel = inputPanel;
        inputPanel.addInputField(operatorDropdown);
        // No editor may exist yet; one created later registers itself in ArgTypeBinding.
        if (argUi != null) argUi.registerAsChangeSource(inputPanel);
    }

    public void layoutIn(TwoColumnPanel panel) {
        // Moves the label 8 pixels down inside its north-west anchored cell.
        label.setBorder(Empty.border(8, 0, 0, 0));
        panel.withAnchor(GridBagLayoutPanel.Anchor.NORTHWEST)
            .withRightFill(GridBagLayoutPanel.Fill.BOTH)
            .withRightWeights(1.0, 1.0)
            .addRow(label, createUi());
    }

    /**
     * The drop-down keeps its natural size with a 10-pixel gap on its right, and the argument
     * container takes all remaining width and height.
     */
    private JComponent createUi() {
        return new TwoColumnPanel()
            .withAnchor(GridBagLayoutPanel.Anchor.NORTHWEST)
            .withLeftFill(GridBagLayoutPanel.Fill.NONE)
            .withLeftWeights(0.0, 0.0)
            .withLeftInsets(4, 0, 0, 10)
            .withRightFill(GridBagLayoutPanel.Fill.BOTH)
            .withRightWeights(1.0, 1.0)
            .addRow(operatorDropdown.getInputComponent(), argumentCapsule.container())
            .container();
    }

    /**
     * Binds one way, from model to UI, on "argumentType". The Class value itself is not read: the
     * new editor is chosen from the model's selected operator.
     */
    private class ArgTypeBinding extends AbstractBinding<Class> {

        public ArgTypeBinding() {
            super(model, "argumentType");
        }

        @Override
        protected void updateUiWithValue(Class type) {
            // The old editor is disposed before its component is removed, so its bindings and
            // input-panel fields are released.
            if (argUi != null)
                argUi.dispose();
            argumentCapsule.removeAll();

            ArgumentUi ui = ArgumentUi.forSelectedOperator(model, projectExplorer);
            argumentCapsule.north(ui);
            argumentCapsule.refreshLayout();
            // Clears opacity through the container's whole subtree, so the new editor shows the
            // parent's background.
            argumentCapsule.deeplyNonOpaque();

            // Registers only once a panel is known; otherwise registerAsChangeSource handles it
            // later.
            if (inputPanel != null)
                ui.registerAsChangeSource(inputPanel);
            ui.requestFocus();

            // Assigned last, so argUi always refers to the editor now inside argumentCapsule.
            argUi = ui;
        }
    }
}
