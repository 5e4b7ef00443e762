/*
 * Creates VariableFields that all share one VariableCompletionContext. Setting global or source
 * data elements therefore changes the suggestions in fields already created. The parser, by
 * contrast, is copied into each field when it is created, so set it before calling newField.
 * dispose detaches the shared context from its global store, which affects every field made here.
 */
package org.alrania.integration.client.ui.script.text;

import org.alrania.integration.data.script.ExpressionParser;
import org.alrania.integration.data.script.de.GlobalDataElements;
import org.alrania.system.Disposable;
import org.alrania.ui.text.contentassist.CompletionContext;

/**
 * Creates {@code VariableField}s, incorporating global variable suggestions.
 */
public final class VariableFieldFactory implements Disposable {

    private final VariableCompletionContext completionContext;

    private ExpressionParser parser;

    public VariableFieldFactory() {
        this.completionContext = new VariableCompletionContext();
    }

    @Override
    public void dispose() {
        completionContext.dispose();
    }

    public void setGlobalDataElements(GlobalDataElements globalVariables) {
        completionContext.setGlobalDataElements(globalVariables);
    }

    public void setSourceDataElements(CompletionContext completionContext) {
        this.completionContext.setSourceDataElements(completionContext);
    }

    public void setParser(ExpressionParser parser) {
        this.parser = parser;
    }

    public VariableField newField() {
        // The field gets the parser current at this call; a later setParser reaches only fields
        // created afterwards.
        VariableField field = new VariableField(completionContext);
        field.setParser(parser);
        return field;
    }
}
