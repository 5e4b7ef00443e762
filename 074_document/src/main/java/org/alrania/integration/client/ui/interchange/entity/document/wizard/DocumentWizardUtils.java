/*
 * Builds the document-name text field that the wizards use, validated against the entity that will
 * own the document. A name passes when the store's validator accepts it and no TextDocument among
 * the owner's children already has exactly that name. The store's validator is the one for
 * TextDocument, or the one for IntegrationEntity when none is registered. NameInputField catches
 * the validator's exception and returns its text as the invalid message.
 */
package org.alrania.integration.client.ui.interchange.entity.document.wizard;

import javax.swing.JLabel;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.TextDocument;
import org.alrania.ui.input.TextInputField2;
import org.alrania.ui.widget.text.KongaTextField;
import org.alrania.util.name.IllegalNameException;
import org.alrania.util.name.NameValidator;
import org.alrania.util.name.NameValidatorStore;

public final class DocumentWizardUtils {

    private DocumentWizardUtils()
    {
    }

    public static TextInputField2 getNameInputField(String caption, IntegrationEntity documentOwner)
    {
        NameValidator validator = new NameValidatorImpl(documentOwner);
        return new NameInputField(caption, validator);
    }

    private static class NameInputField extends TextInputField2 {

        private final NameValidator nameValidator;
        private String message;

        public NameInputField(String caption, NameValidator validator)
        {
            super(caption, new KongaTextField(20), new JLabel(caption));
            nameValidator = validator;
            // Select the whole name when the field gets focus.
            setSelectAllWhenFocused(true);
        }

        @Override
        public boolean isInputValid(String value)
        {
            try {
                nameValidator.validateName(value);
                return true;
            } catch(IllegalNameException e) {
                // The message is kept so getInvalidMessage can return it. It holds the text of the
                // last failure and is not reset on success, so it matches only right after
                // isInputValid returned false.
                message = e.getMessage();
                return false;
            }
        }

        @Override
        public String getInvalidMessage(String value)
        {
            return message;
        }
    }

    private static class NameValidatorImpl implements NameValidator {

        /**
         * Looked up once when the class loads. If neither the TextDocument nor the
         * IntegrationEntity validator is registered, it stays null and only the duplicate check
         * below runs.
         */
        private static NameValidator DEFAULT_VALIDATOR = NameValidatorStore.getInstance().get(TextDocument.class);

        static
        {
            if(DEFAULT_VALIDATOR == null)
                DEFAULT_VALIDATOR = NameValidatorStore.getInstance().get(IntegrationEntity.class);
        }

        private final IntegrationEntity owner;

        public NameValidatorImpl(IntegrationEntity documentOwner)
        {
            owner = documentOwner;
        }

        @Override
        public void validateName(String name) throws IllegalNameException
        {
            if(DEFAULT_VALIDATOR != null)
                DEFAULT_VALIDATOR.validateName(name);
            for(Object objChildren : owner.getAllChildren()) {
                IntegrationEntity child = (IntegrationEntity)objChildren;
                if(!(child instanceof TextDocument))
                    continue;
                TextDocument otherDoc = (TextDocument)child;
                // Comparison is exact and case-sensitive, so "Orders" and "orders" can coexist.
                // Children that are not TextDocuments are skipped.
                if(otherDoc.getName().equals(name))
                    throw new IllegalNameException("The name '" + name + "' is already in use.");
            }
        }
    }
}
