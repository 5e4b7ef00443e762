/*
 * Supplies auto-completion for LDAP filter text, offering the names of the node's selected
 * attributes. Token lookup and deletion are delegated to a token-list context set up once in the
 * constructor. Word boundaries are used when matching, and every suggestion is displayed with an
 * attribute marker prefix.
 */
package org.alrania.integration.client.ui.structure.editor.ldap.source;

import java.util.List;

import javax.swing.Icon;
import javax.swing.text.Document;

import org.alrania.integration.ldap.structure.LdapStructureEntryNode;
import org.alrania.ui.text.contentassist.CompletionContext;
import org.alrania.ui.text.contentassist.CompletionToken;
import org.alrania.ui.text.contentassist.TokenDecorator;
import org.alrania.ui.text.contentassist.TokenListCompletionContext;
import org.alrania.util.name.Nameables;

public final class FilterCompletionContext implements CompletionContext {
    private final TokenListCompletionContext delegate;
    
    
    public FilterCompletionContext(LdapStructureEntryNode node) {
        // Only selected attributes are offered, so the candidate list is fixed when this context
        // is built and does not follow later selection changes.
        List<String> names = Nameables.getNames(node.getSelectedAttributes());
        delegate = new TokenListCompletionContext(names);
        delegate.setUseWordBoundaries(true);
        delegate.setTokenDecorator(new Decorator());
    }

    @Override
    public CompletionToken[] getAvailableTokens(Document doc, int offset) {
        return delegate.getAvailableTokens(doc, offset);
    }

    @Override
    public boolean delete(CompletionToken token) {
        return delegate.delete(token);
    }
    
    
    //
    // Token decorator
    // 
    
    private static class Decorator implements TokenDecorator {
        @Override
        public String getDisplayName(String lexeme) {
            return "[A] " + lexeme;
        }

        @Override
        public Icon getIcon(String lexeme) {
            return null;
        }

        @Override
        public String getInfo(String lexeme) {
            return null;
        }
    }
}
