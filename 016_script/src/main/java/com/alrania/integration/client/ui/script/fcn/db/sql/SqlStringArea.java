/*
 * Provides the SQL editing area of the script builder, where SQL is written as script string
 * literals that may be joined with escaped data elements. Table, column, data element and reserved
 * word insertions first adjust an unselected caret, then build an Inserter from the current text
 * and selection, then splice its result in on a later event-queue turn. A document filter wraps
 * text in double quotes when the whole document is replaced, and a transfer handler turns
 * drag-and-drop into the same insert calls. Template and name generator settings apply to the next
 * insertion.
 */
package com.alrania.integration.client.ui.script.fcn.db.sql;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.alrania.integration.client.ui.script.fcn.db.sql.StringDetector.isInString;
import static java.lang.Character.isWhitespace;

import com.google.common.base.Supplier;

import java.awt.EventQueue;
import java.util.List;

import javax.swing.Action;
import javax.swing.JScrollPane;
import javax.swing.TransferHandler;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.integration.client.database.ui.sqlbuilder.NameGenerator;
import org.alrania.integration.client.database.ui.sqlbuilder.NameGenerators;
import org.alrania.integration.client.database.ui.sqlbuilder.SqlInputArea;
import org.alrania.integration.client.ui.script.builder.ExpressionAreaTextPane;
import org.alrania.integration.client.ui.script.partition.ScriptSyntaxHighlighter;
import org.alrania.integration.client.ui.script.prefs.TabSizePreference;
import org.alrania.integration.database.info.DatabaseColumn;
import org.alrania.integration.database.info.DatabaseObject;
import org.alrania.integration.dataelement.DataElementTemplate;
import org.alrania.integration.dataelement.GlobalDE;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.action.ActionKeyBinding;

public final class SqlStringArea implements SqlInputArea {

    /**
     * Built at field initialisation, so the filter and drop handler exist before any other field
     * is used.
     */
    private final ExpressionAreaTextPane textPane = createTextPane();
    private NameGenerator nameGenerator = NameGenerators.SIMPLE;
    private Template template = Template.SELECT;

    private ExpressionAreaTextPane createTextPane() {
        ExpressionAreaTextPane textPane = new ExpressionAreaTextPane(true);
        textPane.disableTabs();
        ScriptSyntaxHighlighter.installWithoutTransTags(textPane);
        textPane.setWrapping(true);
        textPane.setTabSize(TabSizePreference.get());
        textPane.setFont(TextStyles.LargeMonoSpaced.getFont());
        ((AbstractDocument) textPane.getDocument()).setDocumentFilter(new QuoteInserter());
        installDropSupport(textPane);
        return textPane;
    }

    /**
     * The previous handler is kept as a delegate for ordinary text transfers.
     */
    private void installDropSupport(ExpressionAreaTextPane textPane) {
        TransferHandler next = textPane.getTransferHandler();
        textPane.setTransferHandler(new SqlStringAreaTransferHandler(this, next));
    }

    public void setTemplate(Template template) {
        checkNotNull(template, "template");
        this.template = template;
    }

    public void setNameGenerator(NameGenerator generator) {
        this.nameGenerator = generator;
    }

    /**
     * Text is trimmed both when set and when read.
     */
    public void setSql(String sql) {
        textPane.setText(sql.trim());
    }

    public String getSql() {
        return textPane.getText().trim();
    }

    /**
     * Counts raw document length, so whitespace alone counts as non-empty.
     */
    public boolean isEmpty() {
        return textPane.getDocument().getLength() == 0;
    }

    public void installActionShortCut(Action action) {
        ActionKeyBinding.install(action, textPane);
    }

    public Supplier<String> asStringSupplier() {
        return textPane.asTrimmingStringSupplier();
    }

    public void addChangeListener(DocumentListener listener) {
        textPane.getDocument().addDocumentListener(listener);
    }

    public void removeChangeListener(DocumentListener listener) {
        textPane.getDocument().removeDocumentListener(listener);
    }

    @Override
    public void decorate(UiCanvas canvas) {
        canvas.display(new JScrollPane(textPane));
    }

    @Override
    public void requestFocus() {
        textPane.requestFocusInWindow();
    }

    @Override
    public void insertTable(DatabaseObject table) {
        checkCaretLocationBeforeInsertingStringLiteral();
        Inserter inserter = createInserter();
        replaceSelection(inserter.getStringToInsertForTable(table));
    }

    /**
     * Only an empty selection moves the caret; a selection is replaced where it is.
     */
    private void checkCaretLocationBeforeInsertingStringLiteral() {
        if (getSelectionStart() == getSelectionEnd()) {
            moveCaretBackIntoStringLiteralIfPossible();
        }
    }

    /**
     * Walks backwards over whitespace until a position inside a literal is found. Example: with
     * "abc" (quoted) followed by two spaces and the caret at 7, positions 6 and 5 are outside, 4
     * is inside, so the caret moves before the closing quote. Visible text outside a string stops
     * the search without moving; reaching 0 moves the caret to 0.
     */
    private void moveCaretBackIntoStringLiteralIfPossible() {
        String text = textPane.getText();
        int position = textPane.getCaretPosition();
        if (isInString(text, position)) {
            return;
        }
        int p = position;
        while (p > 0) {
            --p;
            if (isInString(text, p)) {
                break;
            }
            if (isWhitespace(text.charAt(p))) {
                continue;
            }
            return;
        }
        textPane.setCaretPosition(p);
    }

    /**
     * Reads text and selection now, before replaceSelection runs later.
     */
    private Inserter createInserter() {
        Inserter inserter = new Inserter(nameGenerator, textPane.getText(), getSelectionStart(), getSelectionEnd());
        inserter.setTemplate(template);
        return inserter;
    }

    private int getSelectionStart() {
        return textPane.getSelectionStart();
    }

    private int getSelectionEnd() {
        return textPane.getSelectionEnd();
    }

    /**
     * The replacement runs after the focus request is processed, and rereads the selection start
     * then rather than using the value the Inserter saw.
     */
    private void replaceSelection(final InsertionData data) {
        textPane.requestFocusInWindow();
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                String text = data.text;
                int offset = textPane.getSelectionStart();
                int selectionStart = offset + data.selectionStart;
                int selectionEnd = offset + data.selectionEnd;
                // Text at the very start must open a string literal unless it is an escaped data
                // element. Example: "ORDERS" at offset 0 becomes "ORDERS" in quotes and a
                // selection of 6..6 shifts to 7..7, before the closing quote.
                if (offset == 0 && !text.startsWith("SqlEscape(")) {
                    if (!text.startsWith("\"")) {
                        ++selectionStart;
                        ++selectionEnd;
                        text = "\"" + text;
                    }
                    // A trailing escaped quote does not count, so a name ending in \" still gets a
                    // closing quote.
                    if (!endsWithStringQuote(text)) {
                        text += "\"";
                    }
                }
                textPane.replaceSelection(text);
                // Setting then moving the caret creates the selection the InsertionData asked for.
                textPane.setCaretPosition(selectionStart);
                textPane.moveCaretPosition(selectionEnd);
            }
        });
    }

    private static boolean endsWithStringQuote(String s) {
        return s.endsWith("\"") && !s.endsWith("\\\"");
    }

    @Override
    public void insertColumns(List<DatabaseColumn> columns) {
        checkCaretLocationBeforeInsertingStringLiteral();
        Inserter inserter = createInserter();
        replaceSelection(inserter.getStringToInsertForColumns(columns));
    }

    public void insertGlobalDataElement(DataElementTemplate dataElement) {
        insertGlobalDataElement(dataElement.getName());
    }

    public void insertGlobalDataElement(String name) {
        insertDataElementImpl(GlobalDE.forScript(name));
    }

    private void insertDataElementImpl(String dataElement) {
        checkCaretLocationBeforeInsertingDataElement();
        Inserter inserter = createInserter();
        replaceSelection(inserter.getStringToInsertForDataElement(dataElement));
    }

    /**
     * Data elements must go outside literals, so an unselected caret is pushed past a closing
     * quote.
     */
    private void checkCaretLocationBeforeInsertingDataElement() {
        if (getSelectionStart() == getSelectionEnd()) {
            moveCaretOutOfStringLiteral();
        }
    }

    private void moveCaretOutOfStringLiteral() {
        String text = textPane.getText();
        int position = textPane.getCaretPosition();
        // Moves only when the next position is outside a string. Example: with "abc" in quotes and
        // the caret at 4, position 5 is outside, so the caret moves to 5; a caret at 2 stays and
        // the Inserter splits the string.
        if (!isInString(text, position) || isInString(text, position + 1)) {
            return;
        }
        textPane.setCaretPosition(position + 1);
    }

    public void insertSourceDataElement(String dataElement) {
        insertDataElementImpl(dataElement);
    }

    public void insertReservedWord(String word) {
        checkCaretLocationBeforeInsertingStringLiteral();
        Inserter inserter = createInserter();
        replaceSelection(inserter.getStringToInsertForReservedWord(word));
    }

    /**
     * Each override detaches the filter, edits the document directly and reattaches it, so its own
     * edits do not pass through the filter again; the bypass is not used.
     */
    private class QuoteInserter extends DocumentFilter {

        @Override
        public void remove(FilterBypass fb, int offset, int length) throws BadLocationException {
            setFilter(null);
            textPane.getDocument().remove(offset, length);
            setFilter(this);
        }

        private void setFilter(DocumentFilter filter) {
            ((AbstractDocument) textPane.getDocument()).setDocumentFilter(filter);
        }

        @Override
        public void insertString(FilterBypass fb, int offset, String string, AttributeSet attr) throws BadLocationException {
            setFilter(null);
            textPane.getDocument().insertString(offset, string, attr);
            setFilter(this);
        }

        @Override
        public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
            setFilter(null);
            AbstractDocument doc = (AbstractDocument) textPane.getDocument();
            // Only replacements covering the whole document are quoted, such as typing into an
            // empty area: typing a at offset 0 with length 0 stores "a" in quotes.
            if (offset == 0 && length >= doc.getLength()) {
                boolean quoteInserted = false;
                // A single typed quote becomes a pair so the caret can sit between them.
                if (text.equals("\"")) {
                    text = "\"\"";
                    quoteInserted = true;
                } else if (needsSurroundingQuotes(text)) {
                    text = "\"" + text + "\"";
                    quoteInserted = true;
                }
                if (quoteInserted) {
                    moveCaret(text);
                }
            }
            doc.replace(offset, length, text, attrs);
            setFilter(this);
        }

        /**
         * Text already opened by two quotes, an escaped data element, or text already quoted at
         * both ends is left alone.
         */
        private boolean needsSurroundingQuotes(String text) {
            if (text.startsWith("\"\"") || text.startsWith("SqlEscape(")) {
                return false;
            }
            if (text.startsWith("\"") && endsWithStringQuote(text)) {
                return false;
            }
            return true;
        }

        /**
         * Deferred because the document replace has not happened yet; length - 1 puts the caret
         * before the closing quote, as an absolute offset since the whole document was replaced.
         */
        private void moveCaret(String text) {
            final int caretPos = text.length() - 1;
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    textPane.setCaretPosition(caretPos);
                }
            });
        }

    }

}
