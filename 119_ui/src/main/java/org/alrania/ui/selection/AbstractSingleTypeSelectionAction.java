package org.alrania.ui.selection;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.Lists;

import java.awt.event.ActionEvent;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;

/**
 * A selection action that expects a specific type of object as its selection. It can handle
 * selections of zero, one, or more objects. If all objects are of type T, then they will be
 * converted into a <tt>List<T></tt> and passed to <tt>run</tt>; otherwise <tt>run</tt>
 * will not be called at all and the item will be disabled. You should check that the action
 * is enabled before trusting that <tt>run</tt> will be called.
 * <p>
 * For a selection action that only supports one object in the selection, see {@linkplain
 * AbstractSingleObjectSelectionAction}.
 */
public abstract class AbstractSingleTypeSelectionAction<T>
extends AbstractSelectionAction
{
    /**
     * Every selected item must be an instance of this class for any of them to be used.
     */
    private final Class<T> objectClass;
    
    /** The currently-selected objects that match class T. */
    private List<T> selected = Lists.newArrayList();
    
    /** A list of predicates to test for whether the selected objects enable this action.
     * The last predicate is a standard test on the selection's contents; the ones before it
     * are custom tests provided by client code. */
    private final LinkedList<Predicate<List<T>>> selectionPredicates;
    
 // Constructor and initialization ------------------------------------------------------------
    
    protected AbstractSingleTypeSelectionAction(Class<T> objectClass) {
        this(objectClass, null, null);
    }
    
    protected AbstractSingleTypeSelectionAction(Class<T> objectClass, String name) {
        this(objectClass, name, null);
    }
    
    protected AbstractSingleTypeSelectionAction(Class<T> objectClass, String name, Icon icon) {
        super(name, icon);
        // A null class is rejected up front, because updateSelectedObjects calls isInstance on it.
        Preconditions.checkNotNull(objectClass, "clazz");
        this.objectClass = objectClass;
        
        this.selectionPredicates = Lists.newLinkedList();
        // The standard predicate is added first. Custom predicates are added with addFirst, so it
        // stays last.
        this.selectionPredicates.add(new StandardSelectionPredicate());
    }

 // Action methods ----------------------------------------------------------------------------
    
    @Override
    public final void actionPerformed(ActionEvent evt) {
        // Only emptiness is rechecked before running. The predicates are not evaluated again here.
        if (selected.isEmpty()) {
            setEnabled(false);
        } else {
            run(selected);
        }
    }
    
    // Protected operations ----------------------------------------------------------------------
    
    protected abstract void run(List<T> selectedObjects);

    /**
     * Get the selected objects, which are guaranteed to be of the generic type TYPE. Note
     * this will not include objects in the selection whose type does not match TYPE.
     */
    protected final List<T> getSelectedObjects() {
        // Returns the live list, which is replaced by a new list on every selection change.
        return selected;
    }
    
    /**
     * Add a custom predicate that must also hold for the selected objects for this action
     * to be enabled. Custom predicates are placed at the front of the list, so they are
     * tested before the standard predicate, which requires a non-empty selection in which
     * every object passes isEnabledFor(T).
     */
    public final void addSelectionPredicate(Predicate<List<T>> predicate) {
        // Adding a predicate does not re-evaluate the enabled state. It takes effect on the next
        // selection change.
        selectionPredicates.addFirst(predicate);
    }
    
    public final void removeSelectionPredicate(Predicate<List<T>> predicate) {
        // Removes the first predicate equal to the argument. The standard predicate is private, so
        // it cannot be removed this way.
        selectionPredicates.remove(predicate);
    }

    @Override
    protected final void handleSelectionChange()
    {
        // Extract the objects we are interested in handling. If all of the objects in the
        // selection are of class T, then they will all be returned. If at least one is not,
        // then none are handled.
        this.selected = updateSelectedObjects();
        // Calls the List overload, not the per-object isEnabledFor.
        setEnabled(isEnabledFor(selected));
    }
    
    /**
     * Determine whether this action is enabled given the selected objects, all of which
     * are of type T. This method is called from handleSelectionChange().
     * <p>
     * The default implementation returns true only if every selection predicate accepts
     * the objects.
     */
    protected boolean isEnabledFor(List<T> objects) {
        // Stops at the first predicate that rejects. Custom predicates run before the standard
        // one.
        for (Predicate<List<T>> predicate : selectionPredicates) {
            if (! predicate.apply(objects)) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Determine if this action should be enabled for a selected object. This method is
     * called internally in the default implementation of isEnabledFor().
     * @param object Object to test.
     * @return True if the object is valid; the default implementation always returns true.
     */
    protected boolean isEnabledFor(T object) {
        return true;
    }
    
    /**
     * Builds the list all-or-nothing. For example, [a, b] of type T gives [a, b], while [a, b, x]
     * with x not a T gives []. A mixed selection therefore disables the action, just like an empty
     * one.
     */
    private List<T> updateSelectedObjects() {
        List<T> selectedObjects = Lists.newArrayList();
        for (Object obj : getSelection().items()) {
            if (objectClass.isInstance(obj)) {
                selectedObjects.add(objectClass.cast(obj));
            } else {
                // Something doesn't match
                 selectedObjects.clear();
                 break;
            }
        }
        return selectedObjects;
    }
    
 // Private classes ---------------------------------------------------------------------------
    
    /** The standard selection predicate used by this class. */
    private class StandardSelectionPredicate implements Predicate<List<T>>
    {
        @Override
        public boolean apply(List<T> in) {
            // Not enabled for an empty selection
            if (in.isEmpty()) {
                // Because updateSelectedObjects returns an empty list for mixed selections, this
                // also rejects them.
                return false;
            }
            // Iterate the selected values and get out as soon as we know it is not enabled
            for (T object : in) {
                // Uses the per-object overload, so a single rejected item disables the whole
                // selection.
                if (! isEnabledFor(object)) {
                    return false;
                }
            }
            return true;
        }
    }
}
