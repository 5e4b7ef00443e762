/*
 * Works like LeafDisplayNameFilter and recurses through nodes that allow children, except that a
 * leaf which is a selected CheckBoxNode always passes, whatever its name. Other leaves are tested
 * with the wrapped filter's name condition, and hasBeenApplied is forwarded to that filter.
 */
package org.alrania.ui.widget.tree;

import org.alrania.ui.widget.tree.check.CheckBoxNode;

public final class LeafDisplayNameFilterCheck implements KongaTreeFilter2
{
    private final LeafDisplayNameFilter filter;

    public LeafDisplayNameFilterCheck(LeafDisplayNameFilter filter)
    {
        this.filter = filter;
    }

    public boolean apply(KongaTreeNode node)
    {
        if (node.getAllowsChildren())
        {
            for (KongaTreeNode child : node.children())
            {
                if (apply(child))
                    return true;
            }
            return false;
        }
        else if (node instanceof CheckBoxNode && ((CheckBoxNode) node).isSelected())
        {
            return true;
        }
        else
        {
            return filter.applyCondition(node);
        }
    }

    @Override
    public void hasBeenApplied(KongaTree tree)
    {
        filter.hasBeenApplied(tree);
    }
}
