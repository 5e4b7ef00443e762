package org.alrania.integration.client.ui.script.text;

import java.awt.EventQueue;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import org.alrania.integration.client.ui.script.prefs.AutoSuggestFunctionArgumentsPreference;
import org.alrania.integration.data.script.Function;
import org.alrania.integration.data.script.ScriptConstants;
import org.alrania.ui.text.contentassist.DefaultCompletionToken;
import org.alrania.util.Interval;
import org.alrania.util.IntervalFactory;

/**
 * The {@link CompletionToken completion token} for the {Function function}.
 *
 */
public class FunctionCompletionToken extends DefaultCompletionToken {

    private final Function                   function;
    private final JTextComponent             inputComponent;
    /**
     * Offset added to the token's interval once a "<trans>\n" header has been inserted in front of
     * it; 0 until then.
     */
    private int                              tokenStartsAt;
    private       FunctionArgumentSuggestion argumentSuggestion;

    /**
     * Creates a new function completion token.
     *
     * @param function   function
     * @param start      start index
     * @param end        end index
     * @param srcText    a text component to get the completion token from
     */
    public FunctionCompletionToken(Function function, int start, int end, JTextComponent srcText) {
        // The function's insert value is the inserted text, and its name is the description.
        super(function.getInsertValue(), start, end, function.getName());

        this.function = function;
        this.inputComponent = srcText;
        this.tokenStartsAt = 0;
        // Defaults to NONE so the post-completion step has something to call when no suggestion is
        // set.
        this.argumentSuggestion = FunctionArgumentSuggestion.NONE;
    }

    public void setArgumentSuggestion(FunctionArgumentSuggestion argumentSuggestion) {
        this.argumentSuggestion = argumentSuggestion;
    }

    @Override public void complete(Document document) {
        super.complete(document);

        // Created after super.complete, so allText already includes the inserted token.
        PostCompletionHandler handler = new PostCompletionHandler(document);

        // If the component's entire text is exactly one of these placeholders, no trans wrapping,
        // highlighting or suggestion is done.
        if (handler.allText.equals("<SQLIDENTITY>")) return;
        if (handler.allText.equals("<SEQUENCE>")) return;
        if (handler.allText.equals("<UDF>")) return;

        handler.handle();
    }

    @Override public Interval getInterval(Document document) {
        Interval constant = super.getInterval(document);

        // Shifts the interval right once the header is in. For example, if tokenStartsAt were 8,
        // start 5 and length 10 become start 13 and length 10.
        return tokenStartsAt > 0 ?
            IntervalFactory.fromStartAndLength(
                constant.startsAt() + tokenStartsAt, constant.length()
            ) :
            constant;
    }

    private class PostCompletionHandler {

        private final Document document;
        private final Interval interval;
        private final String allText;

        /**
         * Creates a post-completion handler for the token.
         *
         * @param document the document the token was completed in
         */
        public PostCompletionHandler(Document document) {
            this.document = document;
            allText = inputComponent.getText();
            // Captured before checkBeginTrans changes tokenStartsAt, so later offsets add
            // tokenStartsAt explicitly.
            interval = getInterval(document);
        }

        /**
         * Is called after the token has been completed.
         */
        public void handle() {
            // Order matters: the header goes first so tokenStartsAt is set before the highlight
            // and footer offsets are computed.
            checkBeginTrans();
            int firstArgRelativeStart = getRelativeIndexOfFirstArgument();
            if (firstArgRelativeStart >= 0) {
                highlightFirstArgument(firstArgRelativeStart);
            }
            checkEndTrans();
            suggestArgument();
        }

        private void checkBeginTrans() {
            if (allText.indexOf("<trans>") == -1) {
                // Inserted at the token's start, which pushes the token right. The check uses
                // allText, read before this insert.
                insert("<trans>\n", interval.startsAt());
                // Must equal the length of the inserted "<trans>\n" for the shifted offsets to
                // line up.
                tokenStartsAt = ScriptConstants.BEGIN_TRANS_LENGTH + 1;
            }
        }

        private void checkEndTrans() {
            if (allText.indexOf("</trans>") == -1) {
                // The footer goes right after the token's end, shifted by the header if one was
                // inserted.
                insert("\n</trans>", tokenStartsAt + interval.startsAt() + interval.length());
            }
        }

        // Sneaky trick to have the proposal dialog pop up after this completion token has been completed.
        private void suggestArgument() {
            // Runs only when the preference is on.
            if (AutoSuggestFunctionArgumentsPreference.get()) {
                EventQueue.invokeLater(new Runnable() {
                    @Override public void run() {
                        argumentSuggestion.insertArgument(function, inputComponent);
                    }});
            }
        }

        private void insert(String str, int index) {
            try {
                document.insertString(index, str, null);
            }
            catch (BadLocationException e) {
                // A failed insert is printed and otherwise ignored; the remaining steps still run.
                e.printStackTrace();
            }
        }

        private int getRelativeIndexOfFirstArgument() {
            // Offset is relative to the token text. For "Foo(a,b)", '(' is at 3 and the first
            // argument starts at 4; with no '(' the result is -1.
            int start = getValue().indexOf('(');
            return (start >= 0) ? start + 1 : -1;
        }

        private void highlightFirstArgument(int relativeStart) {
            int relativeEnd = findFirstArgumentEnd(relativeStart);
            // Don't highlight the argument if there isn't any.
            if (relativeEnd > relativeStart) {
                // Need to add the offset of the <trans> insert start point to start and end, otherwise the Java text commands below won't work.
                int base = tokenStartsAt + interval.startsAt();
                setSelection(base + relativeStart, base + relativeEnd);
            }
        }
        private int findFirstArgumentEnd(int start) {
            // Starts one past start, so an argument needs at least one character. For "Foo(a,b)"
            // from 4, ',' at 5 gives end 5 and selects "a". For "Foo()" the loop never runs and
            // returns -1.
            for (int i = start + 1; i < getValue().length(); i++) {
                char ch = getValue().charAt(i);
                if (ch == ',' || ch == ')') return i;
            }
            return -1;
        }
        private void setSelection(final int start, final int end) {
            EventQueue.invokeLater(new Runnable() {
                @Override public void run() {
                    // Deferred so the selection is applied after the current event handling,
                    // including the completion's document changes.
                    inputComponent.select(start, end);
                }});
        }
    }
}
