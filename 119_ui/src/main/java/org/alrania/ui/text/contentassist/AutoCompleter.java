package org.alrania.ui.text.contentassist;

import javax.swing.text.JTextComponent;

/**
 * Performs content assist in an associated {@link JTextComponent}.
 */
public interface AutoCompleter {
    
	/**
	 * Installs this auto completer into the given target component. This
	 * auto completer will be associated with and receive events for the
	 * target component until uninstalled.
	 * 
	 * @param target  target component to install to, not null
	 */
    void install( JTextComponent target );
    
    /**
     * Uninstalls this auto completer from its current target component.
     * This auto completer will cease receiving events for the target
     * component.
     * <p>
     * Does nothing if this auto completer is not currently installed on
     * a target component.
     */
    void uninstall();
    
    /**
     * Associates this auto completer with the given completion context
     * that defines the options for completion.
     * 
     * @param context the completion context, or null to disable
     */
    void setCompletionContext( CompletionContext context );
}
