package org.alrania.ui.selection;

import javax.swing.AbstractAction;
import javax.swing.Icon;

import org.alrania.ui.action.Action2;

/**
 * Base for actions that are enabled only while they hold a non-empty selection. The selection
 * comes either from setSelection or from a bound SelectionSource.
 */
public abstract class AbstractSelectionAction
extends AbstractAction
implements SelectionAction, Action2
{
    /**
     * Starts as EMPTY. setSelection maps null to EMPTY, and unbinding a source resets it to EMPTY.
     */
    private Selection selection = Selection.EMPTY;
    
    private SelectionSource selectionSource;
    
    private SelectionListener selectionListener;

    /**
     * All constructors start disabled, because no selection has arrived yet.
     */
    public AbstractSelectionAction() {
        setEnabled(false);
    }
    
    public AbstractSelectionAction(String name) {
        super(name);
        setEnabled(false);
    }
    
    public AbstractSelectionAction(String name, Icon icon) {
        super(name, icon);
        setEnabled(false);
    }
    
    // SelectionAction methods -------------------------------------------------------------------

    @Override
    public Selection getSelection() {
        return selection;
    }
    
    @Override
    public void setSelection(Selection selection) {
        // The comparison is by identity, so setting the same instance again is a no-op. Passing
        // null while holding EMPTY still re-runs handleSelectionChange.
        if (this.selection != selection) {
            this.selection = selection != null ? selection : Selection.EMPTY;
            handleSelectionChange();
        }
    }
    
    @Override
    public void setSelectionSource(SelectionSource source) {
        // Rebinding the same source is ignored, which keeps the listener from being registered
        // twice.
        if (source == selectionSource) {
            return;
        }
        
        // The old source is detached before the new one is attached, so at most one source ever
        // holds the listener.
        if (selectionSource != null) {
            uninstallSelectionSource();
        }
        
        if (source != null) {
            installSelectionSource(source);
        }
        
        // Runs even when source is null. The selection is then EMPTY, so the action is disabled.
        handleSelectionChange();
    }
    
    // Protected operations ----------------------------------------------------------------------
    
    protected final SelectionSource getSelectionSource() {
        return selectionSource;
    }

    private void uninstallSelectionSource() {
        selectionSource.removeSelectionListener(selectionListener);
        selectionSource = null;
        selection = Selection.EMPTY;
    }
    
    private void installSelectionSource(SelectionSource selectionSource) {
        // One listener instance is created on first use and reused for every later source.
        if (selectionListener == null) {
            // Avoid creating listeners and all that unless we actually have a node source
            // to bind them to, as in some cases an action might be created without having
            // a selection source.
            selectionListener = new SelectionListenerImpl();
        }
        
        // The listener is added before the current selection is read, so a change made in between
        // is still delivered.
        selectionSource.addSelectionListener(selectionListener);
        selection = selectionSource.getSelection();
        this.selectionSource = selectionSource;
    }
    
    /** Called if the selection has changed. The enabled state of the menu item will be set
     * based on whether the selection is empty or not. */
    protected void handleSelectionChange() {
        // Subclasses replace this to apply their own enable rules.
        setEnabled(! isSelectionEmpty());
    }
    
    protected final boolean isSelectionEmpty() {
        return selection.isEmpty();
    }
    
    // Private classes ---------------------------------------------------------------------------
    
    private class SelectionListenerImpl implements SelectionListener
    {
        @Override
        public void selectionChanged(SelectionChangedEvent event) {
            selection = event.getSelection();
            handleSelectionChange();
        }
    }
}
