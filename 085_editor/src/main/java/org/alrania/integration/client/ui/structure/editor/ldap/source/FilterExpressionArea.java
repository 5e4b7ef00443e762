/*
 * Text pane for editing an LDAP search filter, initialised to an objectClass filter built from the
 * entry node. It adds syntax colouring, attribute-name completion, parenthesis highlighting,
 * drag-and-drop of attribute names, and a delayed check that reports unbalanced parentheses in a
 * status label below the text. Insertions from completion, drops or insertAttribute all go in at
 * the caret, and focus returns to the pane afterwards.
 */
package org.alrania.integration.client.ui.structure.editor.ldap.source;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.EnumSet;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.TransferHandler;
import javax.swing.event.DocumentEvent;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

import org.alrania.application.ui.look.Colors;
import org.alrania.application.ui.look.TextStyles;
import org.alrania.application.ui.resources.CommonIcons;
import org.alrania.application.ui.widget.AutoCompleterFactory;
import org.alrania.integration.client.ldap.ui.TransferableAttribute;
import org.alrania.integration.ldap.structure.LdapStructureAttribute;
import org.alrania.integration.ldap.structure.LdapStructureEntryNode;
import org.alrania.ui.DelayedJob;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.text.BracketMatcher;
import org.alrania.ui.text.BracketType;
import org.alrania.ui.text.highlight.DefaultSyntaxHighlightDocument;
import org.alrania.ui.text.highlight.SyntaxHighlightDocument;
import org.alrania.ui.text.partition.TextPartitioner;
import org.alrania.ui.widget.DocumentContentChangeListener;
import org.alrania.ui.widget.text.KongaTextPane;

final class FilterExpressionArea implements UiProvider {
    private final String defaultFilter;
    private final KongaTextPane textArea;
    private final StatusPanel statusPanel;
    
    
    public FilterExpressionArea(LdapStructureEntryNode node) {
        // Tab keys are disabled in the pane, per the disableTabs call.
        textArea = new KongaTextPane("").disableTabs();
        // The highlighting document must be installed first. Setting the text, completion and the
        // document listener all act on the pane's current document, and anything attached to an
        // earlier document would be lost when it is replaced.
        installSyntaxHighlighting(node);
        defaultFilter = SearchParamUtils.getDefaultFilter(node);
        textArea.setText(defaultFilter);
        textArea.setPreferredSize(new Dimension(500, 300));
        textArea.setTransferHandler(new DropHandler());
        statusPanel = new StatusPanel();
        
        TextStyles.DefaultMonoSpaced.makeOver(textArea);
        installAutoCompletion(node, textArea);
        installBracketMatching(textArea);
        // Added last, after the default filter text is set, so the initial text does not trigger a
        // parenthesis check.
        textArea.getDocument().addDocumentListener(new ParenthesesChecker());
    }

    @Override
    public void decorate(UiCanvas canvas) {
        BorderLayoutBuilder b = new BorderLayoutBuilder(0, 5);
        b.north(PackageResources.SearchParamsDefiner.FILTER).center(textArea);
        // The status label goes in the SOUTH slot of the same container that holds the caption and
        // the text.
        statusPanel.layout(b.container(), BorderLayout.SOUTH);
        b.decorate(canvas);
    }
    
    @Override
    public void requestFocus() {
        textArea.requestFocusInWindow();
    }

    public String getExpression() {
        return textArea.getText().trim();
    }

    public void setExpression(String filter) {
        textArea.setText(filter);
    }
    
    public void insertAttribute(LdapStructureAttribute a) {
        String qname = a.getName();
        insertAttributeName(qname);
    }
    
    private void insertAttributeName(String qname) {
        try {
            // Inserts at the caret without replacing any selection. On a bad offset the error is
            // printed and nothing is inserted, but focus is still requested.
            int at = textArea.getCaretPosition();
            textArea.getDocument().insertString(at, qname, null);
        }
        catch (BadLocationException e1) {
            e1.printStackTrace();
        }
        
        // Focus is deferred to a later event so it happens after the current event, such as a
        // drop, has finished.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                requestFocus();
            }
        });
    }

    private void installAutoCompletion(LdapStructureEntryNode node, JTextComponent comp) {
        AutoCompleterFactory f = AutoCompleterFactory.codeEditorFactory();
        f.setGrabFocus(false);
        f.createAutoCompleter(new FilterCompletionContext(node)).install(comp);
    }
    
    private void installBracketMatching(JTextComponent comp) {
        EnumSet<BracketType> bSet = EnumSet.of(BracketType.PARENTHESES);
        new BracketMatcher(comp, bSet).setHighlightColors(Colors.CHARACTER_PAIR_MATCHING_HIGHLIGHT, Colors.CHARACTER_PAIR_MISMATCH_HIGHLIGHT);
    }
    
    private void installSyntaxHighlighting(LdapStructureEntryNode node) {
        FilterExpressionTokens eToks = new FilterExpressionTokens(node);
        FilterTokenScanner scanner = new FilterTokenScanner(eToks);
        FilterTokenStyles tstyles = new FilterTokenStyles(eToks);
        DefaultSyntaxHighlightDocument sDoc = new DefaultSyntaxHighlightDocument(tstyles);
        textArea.setDocument(sDoc);
        ((SyntaxHighlightDocument) sDoc).setPartitioner(new TextPartitioner(scanner));
    }

    
    private class DropHandler extends TransferHandler {
        
        @Override
        public boolean canImport(JComponent comp, DataFlavor[] flavors) {
            // Accepts a drag only when it offers exactly one flavor and that flavor is either an
            // attribute or plain text. Offers with several flavors are refused.
            if (flavors.length == 1) {
                DataFlavor f = flavors[0];
                return 
                        TransferableAttribute.FLAVOR.equals(f) || 
                        DataFlavor.stringFlavor.equals(f);
            }
            
            return false;
        }

        @Override
        public boolean importData(JComponent comp, Transferable t) {
            try {
                // Plain text is checked before the attribute flavor, so data offering both is
                // inserted as its string form. Any failure while reading the data is printed and
                // reported as not imported.
                if (t.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                    String qname = (String)t.getTransferData(DataFlavor.stringFlavor);
                    insertAttributeName(qname);
                    return true;
                }
                else if (t.isDataFlavorSupported(TransferableAttribute.FLAVOR)) {
                    LdapStructureAttribute a = (LdapStructureAttribute)t.getTransferData(TransferableAttribute.FLAVOR);
                    insertAttribute(a);
                    return true;
                }
                else
                    return false;
            }
            catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }
    
    /**
     * Debounces content changes: each edit cancels the pending check and schedules a new one 500
     * ms later, so the check runs only after typing pauses.
     */
    private class ParenthesesChecker extends DocumentContentChangeListener implements Runnable {
        private DelayedJob timer;
        /**
         * Token returned by the last error report; -1 until an error has been shown, so clearing
         * before that does nothing.
         */
        private long statusPanelToken = -1;
        
        
        @Override
        public void contentChanged(DocumentEvent e) {
            if (timer != null)
                timer.cancel();
            
            timer = DelayedJob.createAndSchedule(500, this);
        }
        
        @Override
        public void run() {
            timer = null;
            checkParantheses();
        }

        private void checkParantheses() {
            String expr = getExpression();
            int balance = 0;
            
            // Only counts opening minus closing parentheses. For example, "(&(cn=a)" ends at
            // balance 1 and shows the error, while "(cn=a)" ends at 0 and clears it.
            for (char c : expr.toCharArray())
                if (c == '(')
                    ++balance;
                else if (c == ')')
                    --balance;
            
            if (balance == 0)
                statusPanel.clear(statusPanelToken);
            else
                statusPanelToken = statusPanel.error("The expression contains unbalanced parentheses");
        }
    }

    // 
    // Status panel
    //

    private static class StatusPanel {
        /**
         * Shows one status message with an icon.
         */
        private final JLabel label = new JLabel("");
        /**
         * Counter that identifies the current message. clear(token) and the delayed clearer act
         * only when their value still equals it, so a newer message is not wiped by an older
         * request.
         */
        private long modifications;
        
        
        /**
         * Error messages are sticky, so they do not advance the counter or schedule auto-clearing.
         * The returned token is the counter value at the time of the call.
         */
        public long error(String m) {
            assert EventQueue.isDispatchThread();
            label.setForeground(Colors.ERROR_TEXT_COLOR);
            return setStatus(CommonIcons.ERROR_16, m, true);
        }
        
        public void clear(long token) {
            if (token == modifications)
                clear();
        }
        
        public void layout(Container outer, Object c) {
            outer.add(label, c);
        }
        
        
        private long setStatus(Icon ic, String m, boolean sticky) {
            label.setIcon(ic);
            label.setText(m);
            
            // Non-sticky messages bump the counter and are cleared 5000 ms later, unless another
            // non-sticky message has bumped it again by then.
            if (! sticky)
                new StatusClearer(++modifications).schedule();
            
            return modifications;
        }

        private void clear() {
            label.setIcon(null);
            label.setText("");
        }
        
        
        private class StatusClearer {
            private final long state;
            
            
            public StatusClearer(long state) {
                this.state = state;
            }
            
            public void schedule() {
                DelayedJob.createAndSchedule(5000, new Runnable() {
                    @Override
                    public void run() {
                        if (modifications == state)
                            clear();
                    }
                });
            }
        }
    }
}
