package org.alrania.ui.selection;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

/**
 * An action that is only enabled for selections with a single object of the same type. (For
 * multi-object selections, the action should be disabled.)
 * <p>
 * For a selection action that supports multiple objects, see {@linkplain
 * AbstractSingleTypeSelectionAction}.
 */
public abstract class AbstractSingleObjectSelectionAction<T>
extends AbstractSelectionAction
{
    /**
     * T is the type a single selected object must match.
     */
    private final Class<T> objectClass;
    
    /** Keep the single selected object, or <tt>null</tt> if the current selection is
     * invalid. */
    private T selected;
    
    public AbstractSingleObjectSelectionAction(Class<T> objectClass) {
        this.objectClass = objectClass;
    }
    
    public AbstractSingleObjectSelectionAction(Class<T> objectClass, String name, Icon icon) {
        super(name, icon);
        this.objectClass = objectClass;
    }
    
    public AbstractSingleObjectSelectionAction(Class<T> objectClass, String name) {
        super(name);
        this.objectClass = objectClass;
    }

 // Action methods ----------------------------------------------------------------------------
    
    @Override
    public final void actionPerformed(ActionEvent evt) {
        // Only null is rejected here. An object that isEnabledFor turned down is still stored and
        // would be run if the action were invoked.
        if (selected != null) {
            run(selected, evt);
        } else {
            // We shouldn't get here unless we have an invalid selection, in which case all
            // we can do is disable the action.
            setEnabled(false);
        }
    }
    
    // Protected operations ----------------------------------------------------------------------

    protected abstract void run(T selectedObject, ActionEvent evt);

    protected final T getSelectedObject() {
        return selected;
    }

    @Override
    protected final void handleSelectionChange() {
        // This method is final. Subclasses adjust behaviour through isEnabledFor and
        // onInvalidSelection.
        selected = SelectionUtils.getSingleSelection(getSelection(), objectClass);
        if (selected != null) {
            setEnabled(isEnabledFor(selected));
        } else {
            setEnabled(false);
            // Called on every change to an unusable selection, including a change to an empty one.
            onInvalidSelection();
        }
    }
    
    protected boolean isEnabledFor(T object) {
        return true;
    }
    
    protected void onInvalidSelection() {
        // Nothing by default
    }
}
