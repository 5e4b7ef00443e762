/*
 * Base for completion tokens that, after inserting their text, let a subclass adjust the script,
 * for example wrapping it in "<trans>" tags when they are missing. complete runs the default
 * insertion, then asks the subclass for a PostCompletionHandler and passes it to
 * doPostCompletionHandling. The handler's checkBeginTrans records in tokenStartsAt how far the
 * token's text moved, and getInterval adds that shift.
 */
package org.alrania.integration.client.ui.script.text;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import org.alrania.integration.data.script.ScriptConstants;
import org.alrania.ui.text.contentassist.DefaultCompletionToken;
import org.alrania.util.Interval;
import org.alrania.util.IntervalFactory;

/**
 * Auto-completing may generate a new script like this:
 *
 * <trans>
 * var aVar;
 * <script source="demo#RandomQuote"/>
 * MessagerProcess("aVal");
 * </trans>
 */
public abstract class ScriptCompletionToken extends DefaultCompletionToken {

    protected final JTextComponent inputComponent;
    /**
     * Zero until checkBeginTrans inserts the opening tag; afterwards every getInterval result is
     * shifted by it.
     */
    protected int tokenStartsAt;


    public ScriptCompletionToken(final String name, final int beginsAt, final int endsAt,
                                 final String info, final JTextComponent inputComponent)
    {
        super(name, beginsAt, endsAt, info);

        this.inputComponent = inputComponent;

        tokenStartsAt = 0;
    }


    @Override
    public void complete(final Document doc) {

        // The default insertion must happen first, since the handler reads the component text and
        // this token's interval when it is constructed.
        super.complete(doc);

        final PostCompletionHandler handler = createPostCompletionHandler(doc);

        doPostCompletionHandling(handler);
    }


    @Override
    public Interval getInterval(final Document doc) {

        final Interval toReturn = super.getInterval(doc);

        // Keeps the length and moves only the start, so the interval still covers the inserted
        // name after the opening tag was put in front of it.
        return tokenStartsAt > 0 ?
            IntervalFactory.fromStartAndLength(toReturn.startsAt() + tokenStartsAt, toReturn.length()) :
            toReturn;
    }


    /**
     * Implementations should complete the actions they need to on {@code handler}. It's up to
     * the implementer to override this and set the public/scope appropriately.
     */
    protected abstract void doPostCompletionHandling(final PostCompletionHandler handler);


    /**
     * Implementations should create and return a PostCompletionHandler instance.
     */
    protected abstract PostCompletionHandler createPostCompletionHandler(final Document doc);


    protected abstract class PostCompletionHandler {

        protected final Document document;
        protected final Interval interval;
        protected final String allText;


        public PostCompletionHandler(final Document doc) {
            this.document = doc;

            // Both values are taken at construction, so checkBeginTrans and checkEndTrans see the
            // text as it was before either inserts anything.
            allText = inputComponent.getText();
            interval = getInterval(doc);
        }


        /**
         * Implementations perform their post-completion work here.
         */
        public abstract void handle();


        public final void checkBeginTrans() {
            if (allText.indexOf("<trans>") == -1) {
                // The tag goes in at the token's start and pushes the token right; tokenStartsAt
                // then records that shift as BEGIN_TRANS_LENGTH plus one.
                insert("<trans>\n", interval.startsAt());
                tokenStartsAt = ScriptConstants.BEGIN_TRANS_LENGTH + 1;
            }
        }


        public final void checkEndTrans() {
            if (allText.indexOf("</trans>") == -1) {
                // interval predates the opening tag, so tokenStartsAt is added to place the
                // closing tag right after the token's end; checkBeginTrans must therefore run
                // first.
                insert("\n</trans>", tokenStartsAt + interval.startsAt() + interval.length());
            }
        }


        private void insert(final String s, final int index) {
            try {
                document.insertString(index, s, null);
            } catch (final BadLocationException e) {
                // A bad offset only prints the stack trace; the document keeps its text and no
                // error reaches the caller.
                e.printStackTrace();
            }
        }
    }
}
