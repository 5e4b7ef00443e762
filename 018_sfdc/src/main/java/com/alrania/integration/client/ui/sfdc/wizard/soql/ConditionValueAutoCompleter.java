/*
 * Keeps a drop-down auto-completer on the condition value text field, with suggestions that follow
 * the selected field. It is installed once with an empty token list, and each setField call swaps
 * in a new completion context. A null field gets no suggestions, a boolean field gets TRUE and
 * FALSE, and a field with picklist values gets those values; any other field gets the empty list.
 */
package com.alrania.integration.client.ui.sfdc.wizard.soql;

import org.alrania.application.ui.widget.AutoCompleterFactory;
import org.alrania.integration.salesforce.wsdl.Picklist;
import org.alrania.integration.salesforce.wsdl.SObjectSchema;
import org.alrania.ui.text.contentassist.CompletionContext;
import org.alrania.ui.text.contentassist.DropDownAutoCompleter;
import org.alrania.ui.text.contentassist.TokenListCompletionContext;
import org.alrania.ui.widget.text.KongaTextField;

/**
 * Changes the values in the auto-complete dropdown of the condition value based on the field that
 * is currently selected.
 */
final class ConditionValueAutoCompleter {

    private final DropDownAutoCompleter autoCompleter;
    private final CompletionContext emptyContext = new TokenListCompletionContext(new String[0]);

    public ConditionValueAutoCompleter(KongaTextField textField) {

        autoCompleter = (DropDownAutoCompleter) AutoCompleterFactory.dropDownFactory().createAutoCompleter(emptyContext);
        // A single click is enough to open the suggestions.
        autoCompleter.setClickCountToTrigger(1);
        autoCompleter.install(textField);
    }

    public void setField(SObjectSchema.Field field) {

        CompletionContext newContext = getCompletionContextForField(field);

        autoCompleter.setCompletionContext(newContext);
    }

    private CompletionContext getCompletionContextForField(SObjectSchema.Field field) {

        if (field == null) {
            return emptyContext;
        }

        // The boolean type is checked before the picklist, so a boolean field always gets TRUE and
        // FALSE.
        if (field.getType() == SObjectSchema.Field.Type.BOOLEAN) {
            return createBooleanContext();
        }

        Picklist picklist = field.getPicklist();

        if (picklist.isEmpty()) {
            return emptyContext;
        }

        return new PicklistCompletionContext(picklist);
    }

    private CompletionContext createBooleanContext() {

        TokenListCompletionContext context = new TokenListCompletionContext("TRUE", "FALSE");
        context.setDeleteSupported(false);

        return context;
    }
}
