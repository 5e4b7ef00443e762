package org.alrania.application.ui.action.delegator;

import javax.swing.Icon;

/**
 * Represents a Swing action.
 *
 */
public interface ActionState {

    /**
     * Modifies the name of the action held by this state holder. This method may
     * be called on any thread.
     *
     * @param name The name for the action. May be null.
     */
    void setName(String name);

    /**
     * Modifies the tool tip of the action held by this state holder. This method
     * may be called on any thread.
     *
     * @param toolTip The tool tip for the action. May be null.
     */
    void setToolTip(String toolTip);

    /**
     * Modifies the icon of the action held by this state holder. This method may
     * be called on any thread.
     *
     * @param icon The icon for the action. May be null.
     */
    void setIcon(Icon icon);

    /**
     * Modifies the enabled state of the action held by this state holder. This
     * method may be called on any thread.
     *
     * @param enabled Whether this action should be enabled.
     */
    void setEnabled(boolean enabled);

    /**
     * Modifies the selected state of the action held by this state holder. This
     * method may be called on any thread.
     *
     * @param selected Whether this action should be selected.
     */
    void setSelected(boolean selected);
}
