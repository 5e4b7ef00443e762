/*
 * Installs key bindings on a script text component that add a closing character after an opening
 * one and step over a closing character already in place. Each binding is an action for one typed
 * character that asks the shared ScriptPartitioner for the token at the caret and falls back to
 * plain typing inside strings and comments. Parentheses get both an opening and a closing action.
 * Double and single quotes get only the opening action, where opening and closing are the same
 * character, so typing a quote just before an existing one inside a string moves the caret past
 * it.
 */
package org.alrania.integration.client.ui.script.text;

import com.google.common.collect.Sets;

import java.awt.event.ActionEvent;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import org.alrania.integration.client.ui.script.partition.ScriptPartitioner;
import org.alrania.integration.client.ui.script.partition.Tokens;
import org.alrania.ui.text.DocumentUtils;
import org.alrania.ui.text.partition.TextPartitioner;
import org.alrania.ui.text.partition.Token;

/**
 * Configuration of matching characters.
 *
 */
public class MatchingCharactersSupport {

    /**
     * Passed to every action installed here; token checks assume its partitions match the
     * component's document.
     */
    private final ScriptPartitioner partitioner;

    /**
     * Creates an instance of {@link MatchingCharactersSupport}.
     *
     * @param partitioner partitioner to identify tokens
     */
    public MatchingCharactersSupport(ScriptPartitioner partitioner) {
        this.partitioner = partitioner;
    }

    /**
     * Configures matching parenthesis.
     *
     * @param textComponent text component
     */
    public final void installParenthesisAction(JTextComponent textComponent) {
        // Both bindings are needed: the opening action inserts ( together with ), and the closing
        // action lets a typed ) step over the one added.
        new InsertOpeningCharacterAction(partitioner, '(', ')').install(textComponent);
        new InsertClosingCharacterAction(partitioner, ')').install(textComponent);
    }

    /**
     * Configures matching double quote characters.
     *
     * @param textComponent text component
     */
    public final void installDoubleQuoteAction(JTextComponent textComponent) {
        // Only the opening action is installed for quotes; its same-character branch handles
        // typing over the closing quote.
        new InsertOpeningCharacterAction(partitioner, '"', '"').install(textComponent);
    }

    /**
     * Configures matching single quote characters.
     *
     * @param textComponent text component
     */
    public final void installSingleQuoteAction(JTextComponent textComponent) {
        new InsertOpeningCharacterAction(partitioner, '\'', '\'').install(textComponent);
    }


    private static class ActionBase extends DefaultEditorKit.DefaultKeyTypedAction {

        private final ScriptPartitioner partitioner;
        private final Set<Token> excludedTokens;

        private ActionBase(ScriptPartitioner partitioner) {
            this.partitioner = partitioner;
            // Pairing is switched off inside strings and both comment kinds.
            this.excludedTokens = Sets.newHashSet(Tokens.STRING, Tokens.SINGLE_LINE_COMMENT, Tokens.BLOCK_COMMENT);
        }

        /**
         * Also false when no partition covers the offset, so unknown positions get no pairing.
         */
        protected final boolean isAvailableAt(int offset) {
            Token token = getTokenAt(offset);
            return token != null && !excludedTokens.contains(token);
        }

        protected final Token getTokenAt(int offset) {
            TextPartitioner.Partition partition = partitioner.getPartitionAt(offset);
            return partition != null ? partition.token : null;
        }

        /**
         * Compares the one character at offset; an offset at or past the end returns false before
         * any text is read, e.g. a caret at the end of a 10-character document gives offset 10 and
         * false.
         */
        protected final boolean isNextCharacter(JTextComponent text, int offset, String ch) {
            Document doc = text.getDocument();
            if (offset >= doc.getLength())
                return false;
            return ch.equals(DocumentUtils.getText(doc, offset, 1));
        }
    }


    private static class InsertOpeningCharacterAction extends ActionBase {

        private final String opening;
        private final String closing;

        private InsertOpeningCharacterAction(ScriptPartitioner partitioner, char opening, char closing) {
            super(partitioner);
            this.opening = String.valueOf(opening);
            this.closing = String.valueOf(closing);
        }

        @Override public void actionPerformed(ActionEvent evt) {
            // The binding is keyed to the opening character, so it arrives as the action command
            // that DefaultKeyTypedAction inserts.
            assert opening.equals(evt.getActionCommand());
            JTextComponent text = getTextComponent(evt);
            int offset = text.getCaretPosition();
            // For quotes, when the caret is inside a string and the next character is the quote,
            // typing it only moves the caret past the existing quote, e.g. typing " in "ab|"
            // leaves the caret after the closing quote.
            if (opening.equals(closing) && getTokenAt(offset) == Tokens.STRING && isNextCharacter(text, offset, closing)) {
                text.setCaretPosition(offset + 1);
                return;
            }
            // Availability is checked before inserting, because the insertion changes the document
            // and the token at offset.
            boolean available = isAvailableAt(offset);
            super.actionPerformed(evt);
            if (available) {
                // The closing character is inserted through a new event whose command is the
                // closing text, then the caret is put back between the pair; typing ( at offset 5
                // gives ( at 5, ) at 6 and the caret at 6.
                int savedOffset = text.getCaretPosition();
                super.actionPerformed(new ActionEvent(evt.getSource(), evt.getID(), closing));
                text.setCaretPosition(savedOffset);
            }
        }

        @SuppressWarnings("synthetic-access")
        public void install(JTextComponent textComponent) {
            // The name carries the character so each pair has its own map entry;
            // KeyStroke.getKeyStroke(char) binds the key-typed event for that character.
            String name = "insert-opening-" + opening;
            textComponent.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(opening.charAt(0)), name);
            textComponent.getActionMap().put(name, this);
        }
    }


    private static class InsertClosingCharacterAction extends ActionBase {

        private final String closing;

        private InsertClosingCharacterAction(ScriptPartitioner partitioner, char closing) {
            super(partitioner);
            this.closing = String.valueOf(closing);
        }

        @Override public void actionPerformed(ActionEvent evt) {
            assert closing.equals(evt.getActionCommand());
            JTextComponent text = getTextComponent(evt);
            int offset = text.getCaretPosition();
            // Outside strings and comments, a matching next character is stepped over rather than
            // duplicated, e.g. typing ) in f(x|) moves the caret past the existing ); otherwise
            // the character is typed normally.
            if (isAvailableAt(offset) && isNextCharacter(text, offset, closing)) {
                text.setCaretPosition(offset + 1);
            }
            else {
                super.actionPerformed(evt);
            }
        }

        @SuppressWarnings("synthetic-access")
        public void install(JTextComponent textComponent) {
            // The insert-closing prefix keeps this binding separate from the opening action's
            // entry.
            String name = "insert-closing-" + closing;
            textComponent.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(closing.charAt(0)), name);
            textComponent.getActionMap().put(name, this);
        }
    }
}
