package org.alrania.ui.util.find;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;

import org.alrania.system.Disposable;

/**
 * An action for doing some text search operation.
 *
 * The {@link #isActionSupported()} method is invoked
 * to determine the enabled state when the search
 * text or target changes, or when {@link #updateEnabledState()}
 * is called.
 *
 * {@link #dispose()} should be invoked when the action is
 * not needed anymore.
 */
public abstract class AbstractTextSearchAction extends AbstractAction implements Disposable {

    private final TextSearchModel model;
    protected final TextSearchController controller;
    protected SearchTarget target;
    private final boolean isReplace;
    private final PropertyChangeListener modelListener;

    /**
     * Constructor for subclasses.
     *
     * @param isReplace if this action is a replace action (determines
     *        how the action enabled state is set up).
     */
    protected AbstractTextSearchAction(TextSearchModel model, TextSearchController controller, boolean isReplace) {
        this.model = model;
        this.controller = controller;
        this.isReplace = isReplace;
        // Kept in a field so dispose can remove this same listener instance.
        this.modelListener = new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // Registered only for "searchString", so no other property reaches it.
                assert "searchString".equals(evt.getPropertyName());
                updateEnabledState();
            }
        };
        model.addPropertyChangeListener("searchString", modelListener);
        // Runs from the constructor, where target is still null, so the action starts disabled.
        // Subclass fields are not yet set when an override runs here.
        updateEnabledState();
    }

    public final void updateEnabledState() {
        setEnabled(isActionSupported());
    }

    /**
     * Determines the enabled state of this action and thereby
     * whether this action can be invoked.
     *
     * Subclasses may override this if more tests are needed.
     *
     * This method is invoked when the search text or target changes,
     * or when {@link #updateEnabledState()} is called.
     */
    protected boolean isActionSupported() {
        // Without a target the action is always disabled.
        if (target == null) {
            return false;
        }
        if (!hasSearchString()) {
            return false;
        }
        if (isReplace) {
            // Replace actions also need the controller's consent. Find actions need only a target
            // and a non-empty search string.
            return controller.canReplace();
        }
        return true;
    }

    protected final boolean hasSearchString() {
        // Expects the model never to return a null search string.
        return !model.getSearchString().isEmpty();
    }

    public final void setTarget(SearchTarget target) {
        this.target = target;
        updateEnabledState();
    }

    @Override
    public void dispose() {
        // Until this runs, the model keeps a reference to this action and keeps updating its
        // enabled state.
        model.removePropertyChangeListener("searchString", modelListener);
    }
}
