/*
 * Provides the wizard start page: a name field plus the source and target type selectors, all
 * registered on one input panel whose validity is exposed through isInputValid. Construction
 * registers the fields, then a change listener, then a Ctrl+Q shortcut. The shortcut opens a menu
 * of type combinations and copies the chosen pair into both selectors. The panel is laid out on
 * each decorate call, and callers read the name and types through the getters.
 */
package org.alrania.integration.client.ui.interchange.transformation.wizard;

import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import org.alrania.collections.Pair;
import org.alrania.integration.client.ui.entity.wizard.WizardNameInputField;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.action.ActionKeyBinding;
import org.alrania.ui.input.InputChangeEvent;
import org.alrania.ui.input.InputChangeListener;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.input.TextInputField2;
import org.alrania.ui.layout.TwoColumnPanel;
import org.alrania.ui.undo.UndoRedoInstaller;

final class StartPageUi implements UiProvider {

    private final TextInputField2 nameField;
    private final InputAndOutputTypeSelector structureTypeSelector;

    private final InputPanel inputPanel= new InputPanel(new FlowLayout(FlowLayout.LEADING, 0, 0));

    public StartPageUi(Transformation transformation, Folder destinationFolder, List<WizardType> sourceTypes, List<WizardType> targetTypes) {
        this.nameField= new WizardNameInputField(Strings.mnemonic("Name"), transformation, destinationFolder);
        // The name field acts as its own validator and decorator.
        this.inputPanel.addInputField(nameField, nameField, nameField);
        // The selector adds its two combo fields to the same panel, so isInputValid covers name,
        // source and target.
        this.structureTypeSelector= new InputAndOutputTypeSelector(inputPanel, transformation, sourceTypes, targetTypes);
        registerListeners();
        installQuickSelector(sourceTypes, targetTypes);
    }

    /**
     * Must be set before decorate for the selector to recognise a preconfigured source or target.
     */
    public void setItemLookup(IntegrationEntityLookup itemLookup) {
        this.structureTypeSelector.setItemLookup(itemLookup);
    }

    @Override
    public void decorate(UiCanvas canvas) {
        // Layout is rebuilt on each call, so the selector re-decides between combos and fixed
        // messages at that time.
        layoutInputPanel();
        canvas.display(inputPanel.getUi());
    }

    @Override
    public void requestFocus() {
        // Focus is requested later on the event queue, after pending UI work such as displaying
        // the panel has run.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                nameField.requestFocus();
            }
        });
    }

    public String getTransformationName() {
        return nameField.getValue();
    }

    public WizardType getSourceType() {
        return structureTypeSelector.getSourceType();
    }

    public WizardType getTargetType() {
        return structureTypeSelector.getTargetType();
    }

    public boolean isInputValid() {
        return inputPanel.isInputValid();
    }

    public void addChangeListener(InputChangeListener listener) {
        inputPanel.addInputChangeListener(listener);
    }

    /**
     * Fires when Enter is pressed in the name text field, as JTextField action events do.
     */
    public void addActionListener(ActionListener listener) {
        ((JTextField) nameField.getInputComponent()).addActionListener(listener);
    }

    public JComponent[] getKeyBindingTargets() {
        return structureTypeSelector.getKeyBindingTargets();
    }

    public void installUndoRedo(UndoRedoInstaller undoRedoInstaller) {
        undoRedoInstaller.install(nameField.getInputComponent());
        structureTypeSelector.installUndoRedo(undoRedoInstaller);
    }

    private void registerListeners() {

        inputPanel.setSendInputChangeEvents(true);

        inputPanel.addInputChangeListener(new InputChangeListener() {

            @Override
            public void inputChanged(InputChangeEvent event) {
                // Every change redecorates all fields, so the validation marks on the name and
                // both combos stay current.
                inputPanel.decorateFields();
            }
        });
    }

    private void layoutInputPanel() {
        TwoColumnPanel panelBuilder= new TwoColumnPanel();
        panelBuilder.withRightFill(TwoColumnPanel.HORIZONTAL);
        layoutNameField(panelBuilder);
        structureTypeSelector.layout(panelBuilder);
        panelBuilder.setOpaque(false, true);
        inputPanel.wrap(panelBuilder);
    }

    private void layoutNameField(TwoColumnPanel panelBuilder) {
        // A larger bottom inset (20) separates the name row from the type rows, which use 10.
        panelBuilder.withInsets(2, 2, 20, 2);
        panelBuilder.addRow(
                nameField.getLabel(),
                nameField.getInputComponent());
    }

    private void installQuickSelector(List<WizardType> sourceTypes, List<WizardType> targetTypes) {
        QuickSelector quickSelector= new QuickSelector(sourceTypes, targetTypes);
        // Bound for the whole panel: the shortcut works while focus is anywhere inside it.
        ActionKeyBinding.install(
                quickSelector,
                inputPanel.getUi(),
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }

    private final class QuickSelector extends AbstractAction {

        private final TypeCombinationMenu menu;

        private QuickSelector(List<WizardType> sourceTypes, List<WizardType> targetTypes) {
            this.menu= new TypeCombinationMenu(sourceTypes, targetTypes);
            this.menu.setCallback(new Receiver<Pair<WizardType, WizardType>>() {
                @Override
                public void handle(Pair<WizardType, WizardType> pair) {
                    // pair.first is the source type and pair.second the target type.
                    structureTypeSelector.setSelection(pair.first, pair.second);
                }
            });
            this.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_Q, InputEvent.CTRL_DOWN_MASK));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            JPanel parent= StartPageUi.this.inputPanel.getUi();
            // The menu opens at offset 50,50 from the panel's top-left corner.
            menu.show(parent, 50, 50);
        }
    }
}
