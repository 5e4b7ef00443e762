/*
 * A name text field for one integration entity that validates input on request and reports why a
 * name was rejected. isInputValid runs the configured validator, or a lazily built default one,
 * and keeps any IllegalNameException it throws. getInvalidMessage then reads that exception, so
 * the two calls belong together in that order. The default validator runs an entity-specific hook
 * from NameValidatorStore first, then a uniqueness check.
 */
package org.alrania.integration.client.ui.entity;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

import org.alrania.integration.client.ui.entity.resources.EntityResources;
import org.alrania.integration.data.entity.EntityUtils;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.dataelement.ui.DeTemplateTransferSupport;
import org.alrania.ui.input.TextInputField2;
import org.alrania.util.name.IllegalNameException;
import org.alrania.util.name.NameValidator;
import org.alrania.util.name.NameValidatorStore;

public final class IntegrationEntityNameInputField extends TextInputField2 {

    private final IntegrationEntity entity;

    private IllegalNameException lastException;
    private NameValidator nameValidator;

    public IntegrationEntityNameInputField(
            final IntegrationEntity entity,
            String undoRedoPropertyName,
            final JTextComponent documentContainer,
            JLabel label) {

        super(undoRedoPropertyName, documentContainer, label);

        documentContainer.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent event) {
                if (entity.isTransient()) {
                    // A new entity's suggested name is selected so that typing replaces it.
                    documentContainer.selectAll();
                }
            }
        });

        DeTemplateTransferSupport.installRejector(documentContainer);

        setUndoRedoPresentation(EntityResources.getString("NameInputField.UndoRedoPresentation"));
        setAutoTrim(true);

        this.entity = entity;
    }

    public void setNameValidator(NameValidator validator) {
        nameValidator = validator;
    }

    public boolean isInputValid(String name) {
        // Cleared first so that a passing name leaves no stale message from an earlier failure.
        lastException = null;

        try {
            validateName(name);

        } catch (IllegalNameException e) {
            lastException = e;

            return false;
        }

        return true;
    }

    private void validateName(String name) throws IllegalNameException {
        if (nameValidator == null) {
            // Built on first use when no validator was set. A later setNameValidator replaces it.
            nameValidator = getDefaultNameValidator(entity);
        }

        nameValidator.validateName(name);
    }

    @Override
    public String getInvalidMessage(String name) {
        // With no stored exception, for example before any validation or after a pass, the
        // superclass message is used.
        return lastException != null ?
                lastException.getMessage() :
                   super.getInvalidMessage(name);
    }

    public static NameValidator getDefaultNameValidator(final IntegrationEntity entity) {
        return new NameValidator() {
            @Override
            public void validateName(String name) throws IllegalNameException {
                // The hook is fetched on every call, so a hook registered after the field was
                // built still applies. If the hook throws, the uniqueness check is skipped.
                NameValidator hook = NameValidatorStore.getInstance().get(entity);

                if (hook != null) {
                    hook.validateName(name);
                }

                if (!EntityUtils.isNameUnique(entity, name)) {
                    // When EntityUtils.isNameUnique rejects a name, the message is formatted from
                    // the DuplicateName.Message resource with that name filled in.
                    String message =
                            EntityResources.format("DuplicateName.Message", name);

                    throw new IllegalNameException(message);
                }
            }
        };
    }
}
