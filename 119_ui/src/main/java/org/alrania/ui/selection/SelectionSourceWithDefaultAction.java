package org.alrania.ui.selection;

/**
 * Classes that implement this interface must allow their selection to be
 * activated by the user by means of a default action. Selection actions can
 * be assigned through the {@link #setDefaultAction(SelectionAction)} method.
 */
public interface SelectionSourceWithDefaultAction extends SelectionSource {

    /**
     * Sets the default action to execute when the user "activates" elements of
     * this selection source (e.g. by double-clicking). Passing {@code null}
     * removes any existing default action.
     * <p>
     * Note that the same selection action <i>instance</i> should not be used in
     * more than one UI element, since the current {@code SelectionAction}
     * implementation does not allow the action to change sources once it is
     * set.
     */
    void setDefaultAction(SelectionAction action);

}
