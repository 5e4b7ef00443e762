/*
 * Shows errors as error alerts anchored on one owner component, acting both as a SOQL error
 * reporter and as a handler for failed editor saves, which get a fixed "Cannot Save" title.
 */
package com.alrania.integration.client.ui.sfdc.page.soql;

import javax.swing.JComponent;

import org.alrania.application.ui.Alert;
import org.alrania.application.ui.window.editor.SaveEditorException;
import org.alrania.integration.salesforce.parser.SoqlErrorReporter;
import org.alrania.lang.exception.ExceptionHandler;

public final class ErrorAlert
implements SoqlErrorReporter, ExceptionHandler<SaveEditorException> {

    private final JComponent owner;
    
    public ErrorAlert(JComponent owner) {
        this.owner = owner;
    }
    
    @Override
    public void reportError(String title, String text) {
        // Alert.error takes the text before the title, the reverse of reportError's order.
        Alert.error(owner, text, title);
    }
    
    @Override
    public void caught(SaveEditorException e) {
        Alert.error(owner, e.getMessage(), "Cannot Save");
    }
}
