package org.alrania.integration.client.ui.script.text;

import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import org.alrania.util.Interval;

/**
 * The {@link CompletionToken completion token} for global data elements.
 */
public class GlobalDataElementCompletionToken extends ScriptCompletionToken {

    /**
     * Creates a new global data element completion token.
     *
     * @param value         actual value, also used as the description
     * @param start         start index
     * @param end           end index
     * @param textComponent text component the token is completed in
     */
    public GlobalDataElementCompletionToken(String value, int start, int end, JTextComponent textComponent) {
        // The value serves as both the inserted text and the description.
        super(value, start, end, value, textComponent);
    }

    @Override protected PostCompletionHandler createPostCompletionHandler(Document document) {
        return new PostCompletionHandlerImpl(document);
    }
    @Override protected void doPostCompletionHandling(PostCompletionHandler handler) {
        // Always runs; unlike FunctionCompletionToken, there is no placeholder check.
        handler.handle();
    }

    private class PostCompletionHandlerImpl extends PostCompletionHandler {

        public PostCompletionHandlerImpl(Document document) {
            super(document);
        }

        @Override public void handle() {
            // Adds missing trans tags before the caret is placed.
            checkBeginTrans();
            checkEndTrans();
            // Caret goes to the end of the token interval; for example, start 8 and length 5 give
            // 13.
            Interval interval = getInterval(document);
            inputComponent.setCaretPosition(interval.startsAt() + interval.length());
        }
    }
}
