/*
 * A tree node with a checked flag that can be locked: while the node is disabled, setSelected and
 * toggle do nothing.
 */
package org.alrania.ui.widget.tree.check;

import org.alrania.ui.widget.tree.DefaultKongaTreeNode;
import org.alrania.ui.widget.tree.KongaTreeNode;

public class DefaultCheckBoxNode extends DefaultKongaTreeNode implements CheckBoxNode {

    private boolean selected;
    private boolean enabled = true;

    public DefaultCheckBoxNode(final KongaTreeNode parent,
                               final Object userObject,
                               final boolean allowsChildren) {
        super(parent, userObject, allowsChildren);
    }

    public DefaultCheckBoxNode(final Object userObject, final boolean allowsChildren) {
        super(userObject, allowsChildren);
    }

    public final boolean isSelected() {
        return selected;
    }

    /**
     * Disabling freezes the current value: a selected node that is disabled stays selected after
     * setSelected(false) or toggle().
     */
    public final void setSelected(final boolean selected) {
        if (enabled) {
            this.selected = selected;
        }
    }

    public final void toggle() {
        if (enabled) {
            selected = !selected;
        }
    }

    /**
     * Changes only the lock; the selected value is kept as it is.
     */
    public final void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean isEnabled() {
        return enabled;
    }
}
