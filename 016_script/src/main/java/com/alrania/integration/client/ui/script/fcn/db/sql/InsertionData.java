/*
 * Text to insert plus the selection to set afterwards, given as offsets from the start of that
 * text; the one-argument form puts the caret just after the text.
 */
package com.alrania.integration.client.ui.script.fcn.db.sql;

final class InsertionData {

    public final String text;
    public final int selectionStart;
    public final int selectionEnd;

    public InsertionData(String text) {
        this(text, text.length());
    }

    public InsertionData(String text, int position) {
        this(text, position, position);
    }

    public InsertionData(String text, int selectionStart, int selectionEnd) {
        this.text = text;
        this.selectionStart = selectionStart;
        this.selectionEnd = selectionEnd;
    }

}
