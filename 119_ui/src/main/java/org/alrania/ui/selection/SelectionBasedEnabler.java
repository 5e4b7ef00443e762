package org.alrania.ui.selection;

import java.awt.Component;

import javax.swing.Action;

import org.alrania.ui.Enablabes;
import org.alrania.ui.Enablable;

/**
 * Utility class that can be used by any class that wishes to enable or disable its
 * state (be it a button, menu, etc.) based on the selection of another component.
 * A common case for using this class would be dialogs, which may need to disable the
 * 'OK' button or others based on their own contents.
 * <p>
 * An example of its use on an OK button:
 * <pre>
 *    SelectionBasedEnabler foo = new SelectionBasedEnabler(someSelectionSource, okButton);
 * </pre>
 * The above line will cause the OK button to be enabled whenever <tt>someSelectionSource</tt>
 * has a non-empty selection, and disabled whenever it does not.
 */
public class SelectionBasedEnabler {

    private final SelectionSource source;
     
    private final Enablable enablable;
    
    private final Listener listener;
    
    // Public operations -----------------------------------------------------
    
    public SelectionBasedEnabler(SelectionSource source, Component component) {
        this(source, Enablabes.fromComponent(component));
    }
    
    public SelectionBasedEnabler(SelectionSource source, Action action) {
        this(source, Enablabes.fromAction(action));
    }
    
    public SelectionBasedEnabler(SelectionSource source, Enablable enablable) {
        this.source = source;
        this.enablable = enablable;
        this.listener = new Listener();
        
        // The listener is registered before the current selection is read, so no change is missed
        // in between.
        source.addSelectionListener(listener);
        
        Selection current = source.getSelection();
        // Sets the initial state immediately. This calls an overridable isEnabledFor during
        // construction, before any subclass fields are set.
        updateEnablable(current);
    }

    private void updateEnablable(Selection selection) {
        boolean enabled = isEnabledFor(selection);
        enablable.setEnabled(enabled);
    }
    
    public final void uninstall() {
        // Leaves the enablable in its last state. It is not re-enabled or disabled here.
        source.removeSelectionListener(listener);
    }
    
    /**
     * Determine if the action should be enabled for a given selection. The default
     * behavior is that the action will be disabled for an empty selection, and will
     * be enabled otherwise.
     * <p>
     * Subclasses should override if this isn't desired behavior. This method is called
     * from within selectionChanged().
     */
    protected boolean isEnabledFor(Selection selection) {
        // Empty selections disable, and anything else enables.
        return ! selection.isEmpty();
    }
    
    private final class Listener implements SelectionListener
    {
        @Override
        public void selectionChanged(SelectionChangedEvent event) {
            updateEnablable(event.getSelection());
        }
    }
}
