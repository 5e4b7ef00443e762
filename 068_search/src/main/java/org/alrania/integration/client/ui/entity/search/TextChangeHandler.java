/*
 * Reacts to document content changes through its delayed base class by passing its action, itself
 * and the command "search" to ActionUtils.run.
 */
package org.alrania.integration.client.ui.entity.search;

import javax.swing.Action;

import org.alrania.ui.action.ActionUtils;
import org.alrania.ui.widget.DelayedDocumentContentChangeReaction;

final class TextChangeHandler
        extends DelayedDocumentContentChangeReaction {
    
    private final Action action;
    
    public TextChangeHandler(Action action) {
        this.action = action;
    }
    
    public void run() {
        ActionUtils.run(action, this, "search");
    }
    
}
