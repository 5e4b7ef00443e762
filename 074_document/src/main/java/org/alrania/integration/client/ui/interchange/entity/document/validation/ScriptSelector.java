/*
 * Lets the user pick the script argument of a validation operator in one of two ways, fixed at
 * construction. With a project explorer present it uses a DynamicSelector built on a project item
 * selector; otherwise it uses a StaticSelector drop-down over the scripts of the model's project.
 * Each selector has its own ModelBinding on the model's "argument" property, which converts
 * between the selected Script and a ScriptArgument holding its ID. Every public method of
 * ScriptSelector forwards to the selector it chose.
 */
package org.alrania.integration.client.ui.interchange.entity.document.validation;

import com.google.common.base.Optional;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import org.alrania.application.ui.window.editor.EditorPanel;
import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.client.ui.entity.selector.combo.IntegrationEntityComboBox;
import org.alrania.integration.client.ui.entity.wizard.ProjectItemSelector;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Script;
import org.alrania.integration.data.functors.EntityFilters;
import org.alrania.integration.data.structure.text.validation.OperatorArgument;
import org.alrania.integration.data.structure.text.validation.ScriptArgument;
import org.alrania.system.Disposable;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.property.AbstractBinding;
import org.alrania.ui.selection.SelectionChangedEvent;
import org.alrania.ui.selection.SelectionListener;

/**
 * Provides all UI related to validation of an argument of type
 * {@link Script}. It uses the optional project explorer (if it is present)
 * to determine whether to operate in static (a drop-down of the
 * model's project scripts) or dynamic (a project item selector)
 * mode.
 */
final class ScriptSelector extends ArgumentUi {

    /**
     * A shared contract, so the outer class can forward calls without knowing which mode is
     * active.
     */
    private static interface Selector extends UiProvider, Disposable {

        public void setEnabled(boolean enabled);

        public void registerAsChangeSource(InputPanel inputPanel);
    }

    /**
     * Drop-down over the project's scripts, used when no project explorer is available.
     */
    private static class StaticSelector implements Selector {

        private final IntegrationEntityComboBox dropdown;
        private final ModelBinding modelBinding;

         public StaticSelector(FieldValidationModel model) {
            // The filter accepts every script of the model's project.
            dropdown = new IntegrationEntityComboBox(model.getProject(), EntityType.Script, EntityFilters.ACCEPTS_ALL, false);
            dropdown.setDynamic();

            modelBinding = new ModelBinding(model);
            // Syncs after the item listener is attached, so the drop-down opens on the model's
            // current script.
            modelBinding.syncUi();
        }

        @Override
        public void decorate(UiCanvas canvas) {
            dropdown.decorate(canvas);
        }

        public void requestFocus() {
            dropdown.requestFocus();
        }

        @Override
        public void dispose() {
            dropdown.dispose();
            modelBinding.dispose();
        }

        @Override
        public void setEnabled(boolean enabled) {
            dropdown.setEnabled(enabled);
        }

        /**
         * The drop-down is wrapped as an input field labelled "Script" for the panel's change
         * tracking.
         */
        @Override
        public void registerAsChangeSource(InputPanel inputPanel) {
            inputPanel.addInputField(dropdown.asInputField("Script", null));
        }

        private class ModelBinding extends AbstractBinding<OperatorArgument> implements ItemListener {

            public ModelBinding(FieldValidationModel model) {
                super(model, "argument");
                dropdown.addItemListener(this);
            }

            protected void disposeUiListener() {
                dropdown.removeItemListener(this);
            }

            @Override
            protected OperatorArgument getValueFromUi() {
                Script selectedEntity = (Script) dropdown.getSelectedEntity();
                // With no selection the model argument becomes null rather than an empty
                // ScriptArgument.
                return selectedEntity == null ? null : new ScriptArgument(selectedEntity.getID());
            }

            @Override
            protected void updateUiWithValue(OperatorArgument argument) {
                if (argument instanceof ScriptArgument) {
                    // Selects by the stored script ID, not by an entity instance.
                    dropdown.setSelectedEntity(((ScriptArgument) argument).getId());
                } else {
                    // The cast picks the entity overload, so a null or non-script argument clears
                    // the selection.
                    dropdown.setSelectedEntity((IntegrationEntity) null);
                }
            }

            @Override
            public void itemStateChanged(ItemEvent e) {
                // Swing sends item events for both deselection and selection, so this can run
                // twice per change; each run reads the current selection.
                if (isUiToModelEnabled()) syncModel();
            }
        }
    }

    /**
     * Project item selector used when a project explorer is present.
     */
    private static class DynamicSelector implements Selector {

        private final ProjectItemSelector<Script> dropdown;
        private final ModelBinding modelBinding;

        public DynamicSelector(FieldValidationModel model, EntityExplorerSupport projectExplorer) {
            dropdown = createSelector(projectExplorer);
            modelBinding = new ModelBinding(model);
            modelBinding.syncUi();
        }

        private ProjectItemSelector<Script> createSelector(EntityExplorerSupport projectExplorer) {
            // The selector gets an EditorPanel tied to the explorer's window.
            EditorPanel editor = new EditorPanel(projectExplorer.getWindow());
            ProjectItemSelector<Script> selector = new ProjectItemSelector<Script>(Script.class, EntityType.Script, projectExplorer, editor, true);
            // Choosing a script only sets the argument and does not open the script for editing.
            selector.setEditAutomaticallyOnSelect(false);
            return selector;
        }

        @Override
        public void dispose() {
            dropdown.dispose();
            modelBinding.dispose();
        }

        @Override
        public void decorate(UiCanvas canvas) {
            canvas.display(dropdown.getSelectorComponentForLayout(true));
        }

        public void requestFocus() {
            dropdown.requestFocus();
        }

        @Override
        public void setEnabled(boolean enabled) {
            dropdown.setEnabled(enabled);
        }

        @Override
        public void registerAsChangeSource(InputPanel inputPanel) {
            inputPanel.addInputField(dropdown.asInputField("Script"));
        }

        private class ModelBinding extends AbstractBinding<OperatorArgument> implements SelectionListener {

            public ModelBinding(FieldValidationModel model) {
                super(model, "argument");
                dropdown.addSelectionListener(this);
            }

            protected void disposeUiListener() {
                dropdown.removeSelectionListener(this);
            }

            @Override
            protected OperatorArgument getValueFromUi() {
                Script selectedItem = dropdown.getSelectedItem();
                return selectedItem == null ? null : new ScriptArgument(selectedItem.getID());
            }

            @Override
            protected void updateUiWithValue(OperatorArgument argument) {
                if (argument instanceof ScriptArgument) {
                    dropdown.setSelectedItemId(((ScriptArgument) argument).getId());
                } else {
                    // A null ID clears the selection for null or non-script arguments.
                    dropdown.setSelectedItemId(null);
                }
            }

            public void selectionChanged(SelectionChangedEvent event) {
                // As in the static mode, UI changes reach the model only while the binding allows
                // UI-to-model sync.
                if (isUiToModelEnabled()) syncModel();
            }
        }
    }

    /**
     * Chosen once in the constructor; the mode never changes for this instance.
     */
    private final Selector selector;

    public ScriptSelector(FieldValidationModel model, Optional<EntityExplorerSupport> projectExplorer) {
        selector = projectExplorer.isPresent()
                   ? new DynamicSelector(model, projectExplorer.get())
                   : new StaticSelector(model);
    }

    @Override
    public void decorate(UiCanvas canvas) {
        selector.decorate(canvas);
    }

    @Override
    public void requestFocus() {
        selector.requestFocus();
    }

    @Override
    public void dispose() {
        selector.dispose();
    }

    @Override
    public void setEnabled(boolean enabled) {
        selector.setEnabled(enabled);
    }

    @Override
    public void registerAsChangeSource(InputPanel inputPanel) {
        selector.registerAsChangeSource(inputPanel);
    }
}
