/*
 * Puts text into a SOQL input component, replacing the first occurrence of the placeholder when
 * one is set and present, otherwise the current selection. Focus always returns to the input
 * afterwards.
 */
package com.alrania.integration.client.ui.sfdc.soql;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.List;

import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

/**
 * Inserts object and field names into a SOQL text. The text goes in place of the placeholder
 * (such as "...") when the text holds one, else in place of the selection, at the caret.
 * Field names are qualified with the object name unless that is empty, and are separated by
 * ", ".
 */
public abstract class AbstractSoqlInputInserter {

    private final JTextComponent input;
    /**
     * May be null or empty; then every insertion goes to the selection.
     */
    private final String placeholder;

    protected AbstractSoqlInputInserter(JTextComponent input, String placeholder) {
        this.input = Preconditions.checkNotNull(input);
        this.placeholder = placeholder;
    }

    protected final void insertObjectName(String objectName) {
        insert(objectName);
    }

    /**
     * An empty list inserts nothing and leaves focus alone. For "Account" with Id and Name the
     * text is "Account.Id, Account.Name"; with an empty object name it is "Id, Name".
     */
    protected final void insertFieldNames(String objectName, List<String> fieldNames) {
        if (fieldNames.isEmpty()) {
            return;
        }
        List<String> names = Lists.newArrayList();
        for (String field : fieldNames) {
            names.add(objectName.isEmpty() ? field : objectName + "." + field);
        }
        insert(Joiner.on(", ").join(names));
    }

    private void insert(String text) {
        String current = input.getText();
        // Only the first occurrence is used; its index in the text is also its document offset.
        int at = (placeholder == null || placeholder.isEmpty()) ? -1 : current.indexOf(placeholder);
        if (at >= 0) {
            try {
                // Remove and insert share one offset, and the caret ends after the new text:
                // "SELECT ... FROM Account" with "..." at 7 and "Id" inserted gives "SELECT Id
                // FROM Account", caret at 9.
                input.getDocument().remove(at, placeholder.length());
                input.getDocument().insertString(at, text, null);
                input.setCaretPosition(at + text.length());
            } catch (BadLocationException e) {
                // The offset was just found in the component's text, so a BadLocationException is
                // rethrown unchecked.
                throw new IllegalStateException(e);
            }
        } else {
            input.replaceSelection(text);
        }
        input.requestFocusInWindow();
    }
}
