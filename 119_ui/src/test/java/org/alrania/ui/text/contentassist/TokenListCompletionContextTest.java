/*
 * Checks that a history-backed completion context with a display prefix still deletes by the raw
 * token. The token offered as "[A] cn" is deleted through its UI wrapper, then drops out of the
 * offered tokens and reaches the history as plain "cn".
 */
package org.alrania.ui.text.contentassist;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.text.PlainDocument;

import org.junit.Test;

public class TokenListCompletionContextTest {

    /** Shows every token under a prefix, as the LDAP filter editor does. */
    private static final TokenDecorator PREFIX = new TokenDecorator() {
        @Override
        public String getDisplayName(String token) {
            return "[A] " + token;
        }

        @Override
        public Icon getIcon(String token) {
            return null;
        }

        @Override
        public String getInfo(String token) {
            return null;
        }
    };

    @Test
    public void deleteRemovesADecoratedTokenFromContextAndHistory() {
        // Records every value the history is asked to delete.
        final List<String> deleted = new ArrayList<String>();
        StringValueHistoryCompletionContext context = new StringValueHistoryCompletionContext(
                new StringValueHistory() {
                    @Override
                    public String[] values() {
                        return new String[] { "cn", "mail" };
                    }

                    @Override
                    public boolean delete(String value) {
                        // ArrayList.add always returns true, so the history reports every delete
                        // as done.
                        return deleted.add(value);
                    }
                });
        context.setTokenDecorator(PREFIX);
        PlainDocument document = new PlainDocument();
        // Asked at offset 0 of an empty document, with cn expected first.
        CompletionToken[] offered = context.getAvailableTokens(document, 0);
        assertEquals("[A] cn", offered[0].getDisplayValue());

        // The chooser hands the context the token as shown in its list.
        assertTrue(context.delete(new CompletionTokenUi(offered[0])));
        // Only one of the two values is still offered.
        assertEquals(1, context.getAvailableTokens(document, 0).length);
        // The history receives the plain value, not the "[A] cn" shown in the list.
        assertArrayEquals(new Object[] { "cn" }, deleted.toArray());
    }
}
