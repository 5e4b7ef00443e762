/*
 * Builds the text to insert into a SQL script expression for a dropped or chosen table, column
 * list, data element or reserved word, shaped by the characters around the insertion point. The
 * constructor removes any selected text first, so every decision reads a context string in which
 * the caret sits where the selection began. Each getStringToInsert method returns an InsertionData
 * whose text is spliced in at that point. When the context is blank apart from outer double
 * quotes, table and column insertion defer to the current Template instead of inserting bare
 * names.
 */
package com.alrania.integration.client.ui.script.fcn.db.sql;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.alrania.integration.client.ui.script.fcn.db.sql.StringDetector.isInString;
import static java.lang.Character.isWhitespace;
import static java.util.Collections.singletonList;
import static org.alrania.lang.KongaStringUtils.positionOfLastNoneWhitespaceBefore;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.alrania.integration.client.database.ui.sqlbuilder.NameGenerator;
import org.alrania.integration.database.info.DatabaseColumn;
import org.alrania.integration.database.info.DatabaseObject;
import org.alrania.lang.KongaStringUtils;

/**
 * Holds only immutable context plus a template, so a fresh instance is built for each insertion.
 */
final class Inserter {

    private final NameGenerator nameGenerator;
    private final String context;
    private final int position;
    /**
     * Defaults to SELECT until setTemplate is called; it only matters when the expression is
     * empty.
     */
    private Template template = Template.SELECT;

    public Inserter(NameGenerator nameGenerator, String context, int position) {
        this(nameGenerator, context, position, position);
    }

    /**
     * Names pass through QuoteEscapingNameGenerator so quoted identifiers can sit inside a script
     * string literal.
     */
    public Inserter(NameGenerator nameGenerator, String text, int selectionStart, int selectionEnd) {
        this.nameGenerator = new QuoteEscapingNameGenerator(nameGenerator);
        this.context = removeSelection(text, selectionStart, selectionEnd);
        // The selection is already cut out of context, so selectionStart now indexes the first
        // character that followed it.
        this.position = selectionStart;
    }

    /**
     * Example: "abcdef" with selection 2..4 gives "ab" + "ef" = "abef"; an empty selection returns
     * the text unchanged.
     */
    private static String removeSelection(String text, int selectionStart, int selectionEnd) {
        if (selectionStart == selectionEnd) {
            return text;
        }
        if (selectionStart == 0) {
            return text.substring(selectionEnd);
        }
        String result = text.substring(0, selectionStart);
        // A selection running to the end keeps only the prefix.
        if (selectionEnd >= text.length()) {
            return result;
        }
        return result + text.substring(selectionEnd);
    }

    public void setTemplate(Template template) {
        checkNotNull(template, "template");
        this.template = template;
    }

    /**
     * Outside an empty expression only the bare table name is inserted and the caret ends after
     * it.
     */
    public InsertionData getStringToInsertForTable(DatabaseObject table) {
        String tableName = nameGenerator.getTableName(table);
        if (isEmptyExpression()) {
            return template.getTableTemplate(tableName);
        }
        return new InsertionData(tableName);
    }

    /**
     * Context consisting only of an opening and closing double quote counts as empty.
     */
    private boolean isEmptyExpression() {
        String strippedContext = removeQuotes(context);
        return StringUtils.isBlank(strippedContext);
    }

    private static String removeQuotes(String s) {
        return KongaStringUtils.removeStartAndEnd(s, "\"");
    }

    public InsertionData getStringToInsertForColumn(DatabaseColumn column) {
        return getStringToInsertForColumns(singletonList(column));
    }

    /**
     * An empty list yields empty text, so no template or commas are produced.
     */
    public InsertionData getStringToInsertForColumns(List<DatabaseColumn> columns) {
        if (columns.isEmpty()) {
            return new InsertionData("");
        }
        if (isEmptyExpression()) {
            return template.getColumnTemplate(nameGenerator, columns);
        }
        String columnNames = Utils.concatenateColumnNames(nameGenerator, columns);
        columnNames = addLeadingAndTrailingCommasAsNeeded(columnNames);
        return new InsertionData(columnNames);
    }

    private String addLeadingAndTrailingCommasAsNeeded(String s) {
        String result = s;
        if (isCommaNeededBeforeColumnName()) {
            result = ", " + result;
        }
        if (isCommaNeededAfterColumnName()) {
            result = result + ", ";
        }
        return result;
    }

    /**
     * Example: context "SELECT a" with position 8 sees 'a' before the caret and yields ", col".
     * Position 0 never gets a leading comma.
     */
    private boolean isCommaNeededBeforeColumnName() {
        if (position == 0) {
            return false;
        }
        char c = context.charAt(position - 1);
        if (Character.isLetterOrDigit(c)) {
            return true;
        }
        // Looks past one double quote; this requires position of at least 3, so at position 2 a
        // quote is not looked past.
        if (c == '"' && position - 2 > 0) {
            c = context.charAt(position - 2);
            return Character.isLetterOrDigit(c);
        }
        return false;
    }

    /**
     * Only letters after the caret trigger a trailing comma, unlike the letter-or-digit test
     * before it.
     */
    private boolean isCommaNeededAfterColumnName() {
        if (position >= context.length()) {
            return false;
        }
        char c = context.charAt(position);
        if (Character.isLetter(c)) {
            return true;
        }
        // A double quote is looked past only when another character follows it.
        if (c == '"' && position < context.length() - 1) {
            c = context.charAt(position + 1);
            return Character.isLetter(c);
        }
        return false;
    }

    /**
     * The element is always wrapped in SqlEscape(...) and joined to the surrounding string with +
     * operators.
     */
    public InsertionData getStringToInsertForDataElement(String dataElement) {
        dataElement = "SqlEscape(" + dataElement + ")";
        // Inside a literal the current string is closed first. Example: context "a = '" with the
        // caret on the final double quote gives "a = '" + SqlEscape(d) + "'", reusing the existing
        // closing quote.
        if (isInString(context, position)) {
            String result = "\" + " + dataElement;
            if (isBetweenSingleQuoteAndDoubleQuote()) {
                result += " + \"'";
            } else if (isInMiddleOfString()) {
                // Mid-string the literal is reopened, so the text after the caret stays inside
                // quotes.
                result += " + \"";
            }
            return new InsertionData(result);
        }
        String result = dataElement;
        if (hasNonWhitespaceBeforeInsertPosition()) {
            result = " + " + result;
        }
        // Outside a string after a '" pair, a string holding the closing single quote is appended.
        if (isAfterSingleQuoteAndDoubleQuote()) {
            result += " + \"'\"";
        }
        return new InsertionData(result);
    }

    private boolean hasNonWhitespaceBeforeInsertPosition() {
        return positionOfLastNoneWhitespaceBefore(context, position) >= 0;
    }

    /**
     * Caller guarantees the caret is inside a string; true when the caret sits on a double quote
     * directly after a single quote.
     */
    private boolean isBetweenSingleQuoteAndDoubleQuote() {
        assert isInString(context, position);
        if (position == 0 || position >= context.length()) {
            return false;
        }
        return context.charAt(position) == '"' && context.charAt(position - 1) == '\'';
    }

    /**
     * The last character is excluded, so a caret just before the final character is not treated as
     * mid-string.
     */
    private boolean isInMiddleOfString() {
        assert isInString(context, position);
        if (position == 0 || position >= context.length() - 1) {
            return false;
        }
        return context.charAt(position) != '"';
    }

    /**
     * Skips whitespace back to the last visible character and checks it is a double quote preceded
     * by a single quote.
     */
    private boolean isAfterSingleQuoteAndDoubleQuote() {
        assert !isInString(context, position);
        int pos = positionOfLastNoneWhitespaceBefore(context, position);
        if (pos < 1) {
            return false;
        }
        return context.charAt(pos) == '"' && context.charAt(pos - 1) == '\'';
    }

    public InsertionData getStringToInsertForReservedWord(String word) {
        if (isInString(context, position)) {
            return getReservedWordInsideString(word);
        }
        return new InsertionData(getReservedWordOutsideString(word));
    }

    private InsertionData getReservedWordInsideString(String word) {
        String result = word;
        // Inside a string, isInString is false at position 0, so position - 1 is a valid index
        // here.
        if (!isWhitespace(context.charAt(position - 1))) {
            result = " " + result;
        }
        if (position < context.length() && !isWhitespace(context.charAt(position))) {
            result += " ";
        }
        return new InsertionData(result);
    }

    /**
     * Outside a string the word becomes its own space-padded literal joined with +.
     */
    private String getReservedWordOutsideString(String word) {
        return " + \" " + word + " \"";
    }

}
