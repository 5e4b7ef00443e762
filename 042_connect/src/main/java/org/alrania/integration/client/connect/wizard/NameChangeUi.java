/*
 * Wraps a wizard name input field so a wizard page can show, read, set and validate the item's
 * name, and lays out the field's label beside its input. The field is given the parent folder at
 * construction and again through setParent. Edits to the input are reported after a delay, and
 * only while the field is valid, by passing the trimmed name to the change callback.
 */
package org.alrania.integration.client.connect.wizard;

import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.integration.client.ui.entity.wizard.WizardNameInputField;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.MnemonicString;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.input.InputChangeListener;
import org.alrania.ui.layout.CaptionLayout;
import org.alrania.ui.widget.DelayedDocumentContentChangeReaction;
import org.alrania.ui.widget.panel.InvisiblePanel;

/**
 * Provides the name change portion of a wizard page.
 * 
 * @param <T>
 *            the type of the wizard item
 */
public final class NameChangeUi<T extends IntegrationEntity> implements UiProvider {

    private final WizardNameInputField field;
    private final Receiver<String> callback;

    public NameChangeUi(T wizardItem, Folder parent, Receiver<String> changeCallback) {
        MnemonicString label = ApplicationResources.MNEMONIC_FACTORY.fromString(
                "This is the &name given to this wizard by Sampleworks. You can rename it here.");
        this.field = new WizardNameInputField(label, wizardItem, parent);
        // Input-change events are switched on so that listeners added through
        // addValidationListener hear about edits.
        this.field.setSendInputChangeEvents(true);
        new ChangeNotifier().install(field.getInputComponent());
        this.callback = changeCallback;
    }

    public void setParent(Folder parent) {
        this.field.setParent(parent);
    }

    public String getName() {
        return this.field.getValue();
    }

    public void setName(String name) {
        this.field.setValue(name);
    }

    public boolean isValid() {
        return this.field.isFieldValid();
    }

    public void addValidationListener(InputChangeListener listener) {
        this.field.addInputChangeListener(listener);
    }

    public void removeValidationListener(InputChangeListener listener) {
        this.field.removeInputChangeListener(listener);
    }

    public void decorate(UiCanvas canvas) {

        // The field's label serves as the caption, and the input component is wrapped in an
        // invisible panel before both are placed on the canvas.
        CaptionLayout.of(
                this.field.getLabel(),
                InvisiblePanel.of(this.field.getInputComponent())).decorate(
                canvas);
    }

    public void requestFocus() {
        this.field.requestFocus();
    }

    private class ChangeNotifier extends DelayedDocumentContentChangeReaction {

        public void run() {
            // Invalid text is dropped, so the callback only sees names the field accepts, and
            // surrounding spaces are trimmed first, so "  Orders " arrives as "Orders".
            if (field.isFieldValid()) {
                String name = field.getValue().trim();
                callback.handle(name);
            }
        }
    }
}
