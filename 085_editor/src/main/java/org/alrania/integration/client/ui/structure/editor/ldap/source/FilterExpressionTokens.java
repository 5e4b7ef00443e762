/*
 * Builds the token set used to colour LDAP filter text. It contains a token for the node's
 * attribute names, one for filter operators, and a catch-all for any other character. The scanner
 * takes all three through getAllTokens, and the styles class uses the attribute and operator
 * tokens to pick colours, so all three share the same Token instances.
 */
package org.alrania.integration.client.ui.structure.editor.ldap.source;

import java.util.List;

import org.alrania.integration.ldap.structure.LdapStructureEntryNode;
import org.alrania.ui.text.partition.OneOfToken;
import org.alrania.ui.text.partition.Token;
import org.alrania.util.name.Nameables;

public class FilterExpressionTokens {
    private final Token attributeToken;
    private final Token operatorToken;
    private final Token everythingElseToken;

    
    public FilterExpressionTokens(LdapStructureEntryNode node) {
        attributeToken = createAttributeToken(node);
        operatorToken = createOperatorToken();
        everythingElseToken = new EverythingElseToken();
    }

    
    public Token getAttributeToken() {
        return attributeToken;
    }

    public Token getOperatorToken() {
        return operatorToken;
    }

    
    public Token[] getAllTokens() {
        // A new array is returned on each call, but it holds the same three token objects. The
        // catch-all is placed last.
        return new Token[] { attributeToken, operatorToken, everythingElseToken };
    }

    private Token createAttributeToken(LdapStructureEntryNode node) {
        // Uses all attributes of the node, not just the selected ones offered by completion.
        List<String> qnames = Nameables.getNames(node.getAttributes());
        return new OneOfToken(qnames, true, true);
    }
    
    private Token createOperatorToken() {
        // The two-character operators are listed alongside the single "=".
        String[] ops = { "|", "&", "!", "=", "~=", "<=", ">=" };
        return new OneOfToken(ops, true, false);
    }

    
    //
    // A catch all token, picks up everything that is not recognized by
    // the specific tokens
    //
    
    private static class EverythingElseToken implements Token {
        /**
         * Mutable state: each matches call overwrites the lexeme and offset, so lexeme() and
         * offset() describe only the most recent match.
         */
        private String lexeme;
        private int offset;
        
        
        @Override
        public String lexeme() {
            return lexeme;
        }

        @Override
        public boolean matches(String text, int offset) {
            this.offset = offset;
            // The match always succeeds and consumes exactly one character at the offset.
            this.lexeme = text.substring(offset, offset + 1);
            return true;
        }

        @Override
        public int offset() {
            return offset;
        }
        
        @Override
        public boolean isWhitespace() {
            return false;
        }
        
        @Override
        public String toString() {
            return lexeme + " @" + offset;
        }
    }
}
