package org.alrania.integration.client.ui.entity.move;

import javax.swing.JComponent;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.application.ui.widget.InputFieldFactory;
import org.alrania.integration.client.ui.entity.IntegrationEntityNameInputField;
import org.alrania.integration.client.ui.entity.resources.EntityResources;
import org.alrania.integration.data.entity.EntityUtils;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.project.DeleteRequestHandler;
import org.alrania.system.Disposable;
import org.alrania.system.callback.NoReceiver;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.Empty;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.input.InputChangeEvent;
import org.alrania.ui.input.InputChangeListener;
import org.alrania.ui.util.option.InputOption;
import org.alrania.ui.util.option.InputOptionPanel;
import org.alrania.ui.util.option.NoUiInputOption;
import org.alrania.ui.util.option.Option;
import org.alrania.ui.util.option.OptionSelector;
import org.alrania.ui.util.option.SelectedOptionListener;
import org.alrania.ui.widget.label.KongaLabel;
import org.alrania.util.name.IllegalNameException;
import org.alrania.util.name.NameValidator;
import org.alrania.util.name.NameValidatorStore;

/**
 * Offers three choices for a moved entity whose name clashes in the target folder: rename,
 * replace, or do not move. It also reports whether the current input allows the choice to be
 * confirmed.
 */
public final class ConflictResolverSelector implements UiProvider, Disposable {

    private final RenameResolverWrapper renameOption;
    private final InputOptionPanel<ConflictResolver> optionPanel;
    /**
     * True while the rename option is active. Only then does the name field's validity decide
     * isInputValid, since replace and do-not-move need no input.
     */
    private boolean needsNameValidation;

    private Receiver<Boolean> validStateMonitor;

    public ConflictResolverSelector(IntegrationEntity itemToMove,
            IntegrationEntity newOwner, DeleteRequestHandler handler) {
        this.renameOption = new RenameResolverWrapper(itemToMove, newOwner);

        NoUiInputOption replaceOption = new NoUiInputOption(
                new ReplaceExistingEntityResolver(handler),
                EntityResources.getString("Move.Choice.Replace"));
        NoUiInputOption doNotMoveOption = new NoUiInputOption(
                ConflictResolver.DO_NOT_MOVE,
                EntityResources.getString("Move.Choice.DoNotMove"));

        optionPanel = new InputOptionPanel<ConflictResolver>(new InputOption[] { renameOption,
                replaceOption, doNotMoveOption });
        // Rename starts selected, so needsNameValidation starts true to match it.
        optionPanel.setSelectedOption(renameOption);

        this.needsNameValidation = true;

        // Placeholder receiver, so notifyMonitor can run before setValidStateMonitor is called.
        validStateMonitor = NoReceiver.create();


        // A change of the selected option and every edit in the name field both re-evaluate
        // validity and push the result to the monitor.
        ValidStateListener listener = new ValidStateListener();
        optionPanel.addSelectionListener(listener);
        renameOption.nameField.addInputChangeListener(listener);
    }

    public void dispose() {
        optionPanel.dispose();
    }

    /**
     * With invalid input the caller gets DO_NOT_MOVE instead of a rename resolver whose name would
     * be rejected.
     */
    public ConflictResolver getResolver() {
        return isInputValid() ? optionPanel.getValue()
                : ConflictResolver.DO_NOT_MOVE;
    }

    public boolean isInputValid() {
        return needsNameValidation ? renameOption.isInputValid() : true;
    }

    public void decorate(UiCanvas canvas) {
        optionPanel.decorate(canvas);
    }

    public void requestFocus() {
        optionPanel.requestFocus();
    }

    public void setValidStateMonitor(Receiver<Boolean> validStateMonitor) {
        this.validStateMonitor = validStateMonitor;
        // Pushes the current state at once, so the monitor matches the input before any change
        // event arrives.
        notifyMonitor();
    }

    private void notifyMonitor() {
        validStateMonitor.handle(isInputValid());
    }

    private class ValidStateListener
            implements InputChangeListener, SelectedOptionListener {
        public void inputChanged(InputChangeEvent event) {
            notifyMonitor();
        }

        public void selectionChanged(Option[] selected) {
            notifyMonitor();
        }
    }

    private class RenameResolverWrapper implements InputOption<ConflictResolver> {

        private final IntegrationEntity itemToMove;
        private final IntegrationEntity newOwner;
        private final IntegrationEntityNameInputField nameField;
        private final ConflictResolver resolver;

        public RenameResolverWrapper(IntegrationEntity itemToMove,
                IntegrationEntity newOwner) {
            this.itemToMove = itemToMove;
            this.newOwner = newOwner;
            this.nameField = createNewNameField();
            this.resolver = new RenameMovedEntityResolver(
                    nameField.asStringSupplier());
        }

        public boolean isInputValid() {
            return nameField.isFieldValid();
        }

        public ConflictResolver getValue() {
            return resolver;
        }

        public boolean isActive() {
            return nameField.isActive();
        }

        /**
         * Selecting or deselecting rename switches whether the name field counts toward
         * isInputValid.
         */
        public void setActive(boolean active) {
            nameField.setActive(active);
            nameField.setEnabled(active);

            needsNameValidation = active;
        }

        public void decorate(UiCanvas canvas) {
            JComponent capsule = InputFieldFactory.getCapsule(nameField);
            capsule.setBorder(Empty.border(0, 25, 15, 0));
            canvas.display(capsule);
        }

        public void requestFocus() {
            nameField.requestFocus();
        }

        public void decorate(OptionSelector selector) {
            selector.setText(EntityResources.getString("Move.Choice.Rename"));
        }

        private IntegrationEntityNameInputField createNewNameField() {
            KongaLabel label = TextStyles.CaptionText.makeLabel(
                    EntityResources.getString("Move.NewName") + ":");
            IntegrationEntityNameInputField field =
                    new IntegrationEntityNameInputField(itemToMove,
                            EntityResources.getString("Move.NewName"),
                            InputFieldFactory.getTextField(30, true), label);
            field.setSelectAllWhenFocused(true);
            // The suggestion comes from the current name and is a name the target folder does not
            // already hold, so the field can start out valid.
            field.setValue(getNewNameSuggestion());
            field.setNameValidator(new NameValidatorImpl());
            // ValidStateListener only learns of edits if the field sends input change events.
            field.setSendInputChangeEvents(true);
            return field;
        }

        private String getNewNameSuggestion() {
            return EntityUtils.getAvailableName(itemToMove, newOwner,
                    itemToMove.getName());
        }

        /**
         * Applies the store's validator for this entity, if there is one, then rejects names
         * already used by a child of the target folder.
         */
        private class NameValidatorImpl implements NameValidator {

            public void validateName(String name)
                    throws IllegalNameException {
                NameValidator validator = NameValidatorStore.getInstance()
                        .get(itemToMove);
                if (validator != null) {
                    validator.validateName(name);
                }
                if (!EntityUtils.isChildNameUnique(newOwner, name)) {
                    String msg = EntityResources.format(
                            "DuplicateName.Message", name);
                    throw new IllegalNameException(msg);
                }
            }
        }

    }
}
