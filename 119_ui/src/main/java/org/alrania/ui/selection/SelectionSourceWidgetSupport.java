package org.alrania.ui.selection;

import com.google.common.base.Preconditions;

import javax.swing.JComponent;

import org.alrania.ui.widget.DefaultActionHandler;

/**
 * Utility class that provides default implementations of some operations of
 * {@link SelectionSource}, for internal use by UI elements (widgets) that are
 * implemented by wrapping a Swing component.
 */
public final class SelectionSourceWidgetSupport {

    /**
     * Used as the event source and handed to the default action, so listeners and actions see the
     * widget rather than this helper.
     */
    private final SelectionSource selectionSource;
    private final JComponent component;

    private SelectionAction defaultAction;
    private DefaultActionHandler defaultActionHandler;

    private final SelectionListeners selectionListeners;
    /**
     * Kept even while no handler exists, so a handler created later starts with the same setting.
     */
    private boolean singleClickSelectionEnabled;

    public SelectionSourceWidgetSupport(
            SelectionSource selectionSource, JComponent component) {

        this.selectionSource = Preconditions.checkNotNull(selectionSource, "source");
        this.component = Preconditions.checkNotNull(component);

        selectionListeners = new SelectionListeners();
    }

    public void addListener(SelectionListener l) {
        selectionListeners.add(l);
    }

    public void removeListener(SelectionListener l) {
        selectionListeners.remove(l);
    }

    /**
     * Fires a new {@link SelectionChangedEvent} to all listeners registered
     * with {@code addListener(SelectionListener)}.
     *
     * @param selection the new selection
     */
    public void fireSelectionChange(Selection selection) {
        selectionListeners.call().selectionChanged(
                new SelectionChangedEvent(selectionSource, selection));
    }

    /**
     * Sets the default action to execute when the user "activates" elements of
     * this selection source (e.g. by double-clicking). Passing {@code null}
     * removes any existing default action.
     * <p>
     * Note that the same selection action <i>instance</i> should not be used in
     * more than one UI element, since the current {@code SelectionAction}
     * implementation does not allow the action to change sources once it is
     * set.
     *
     * @see #setSingleClickSelectionEnabled(boolean)
     */
    public void setDefaultAction(SelectionAction action) {
        // The old action is detached and its handler uninstalled before the new one is installed,
        // so the component never carries two handlers. Passing the current action again reinstalls
        // it.
        if (defaultAction != null) {
            uninstallDefaultAction();
        }

        defaultAction = action;
        if (defaultAction != null) {
            installDefaultAction(defaultAction);
        }
    }

    /**
     * Gets the default action for this selection source. Returns {@code null}
     * if no default action is set.
     */
    public SelectionAction getDefaultAction() {
        return defaultAction;
    }

    /**
     * Sets whether single-click selection is allowed, when a default action is
     * installed.
     */
    public void setSingleClickSelectionEnabled(boolean enabled) {
        singleClickSelectionEnabled = enabled;
        // With no default action there is no handler; the stored flag is applied at the next
        // install.
        if (defaultActionHandler != null) {
            defaultActionHandler.setSingleClickSelectionEnabled(enabled);
        }
    }

    private void uninstallDefaultAction() {
        // Clears the action's source so the removed action no longer refers to this widget.
        defaultAction.setSelectionSource(null);
        defaultAction = null;

        defaultActionHandler.uninstall();
        defaultActionHandler = null;
    }

    private void installDefaultAction(SelectionAction action) {
        action.setSelectionSource(selectionSource);

        defaultActionHandler = new DefaultActionHandler(component, action);
        // Set before install so the handler starts with the stored setting.
        defaultActionHandler.setSingleClickSelectionEnabled(
                singleClickSelectionEnabled);

        defaultActionHandler.install();
    }

}
