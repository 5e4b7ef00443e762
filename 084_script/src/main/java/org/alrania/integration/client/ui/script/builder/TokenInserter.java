/*
 * Receives insertion tokens from the builder's sections and turns each into an edit of the
 * expression area, choosing the edit by the token's subtype.
 */
package org.alrania.integration.client.ui.script.builder;

import com.google.common.base.Preconditions;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.data.script.ScriptConstants;
import org.alrania.system.callback.Receiver;

final class TokenInserter
    implements Receiver<InsertionToken>
{
    private final ExpressionArea expressionArea;

    public TokenInserter(ExpressionArea expressionArea) {
        this.expressionArea = expressionArea;
    }

    /**
     * A null token fails at once with a NullPointerException; project items and plugins become tag
     * strings inserted as plain text, while functions and data elements go through the area's own
     * insert methods. An unknown subtype is logged rather than thrown, so nothing is inserted and
     * the caller carries on.
     */
    @Override
    public void handle(InsertionToken token) {
        Preconditions.checkNotNull(token);

        if (token instanceof InsertionToken.Function) {
            insertFunction((InsertionToken.Function)token);
        } else if (token instanceof InsertionToken.ProjectItem) {
            insertProjectItem((InsertionToken.ProjectItem)token);
        } else if (token instanceof InsertionToken.DataElement) {
            insertDataElement((InsertionToken.DataElement)token);
        } else if (token instanceof InsertionToken.Plugin) {
            insertPlugin((InsertionToken.Plugin)token);
        } else {
            ErrorLog.log(getClass(), null, new Exception(
                "Unknown token type: " + token.getClass()));
        }
    }

    private void insertFunction(InsertionToken.Function token) {
        expressionArea.insertFunction(token.getFunction());
    }

    private void insertProjectItem(InsertionToken.ProjectItem token) {
        String tagString =
            ScriptConstants.getProjectItemTagString(token.getItem());
        expressionArea.insertText(tagString);
    }

    private void insertDataElement(InsertionToken.DataElement token) {
        expressionArea.insertGlobalDataElement(token.getName());
    }

    private void insertPlugin(InsertionToken.Plugin token) {
        String tagString =
            ScriptConstants.getPluginTagString(token.getManifest());
        expressionArea.insertText(tagString);
    }
}
