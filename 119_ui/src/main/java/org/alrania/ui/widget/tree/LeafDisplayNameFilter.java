/*
 * A leaf passes when its display name satisfies a string condition, and a node that allows
 * children passes when any leaf below it does. After the filter has been applied, the tree expands
 * every non-empty folder.
 */
package org.alrania.ui.widget.tree;

import com.google.common.base.Predicate;

import org.alrania.string.StringMatcher;
import org.alrania.string.StringMatcherPredicate;

public final class LeafDisplayNameFilter implements KongaTreeFilter2
{
    private final Predicate<String> condition;

    public LeafDisplayNameFilter(StringMatcher matcher, String pattern)
    {
        this.condition = (Predicate) new StringMatcherPredicate(matcher, pattern);
    }

    public LeafDisplayNameFilter(Predicate<String> condition)
    {
        this.condition = condition;
    }

    public boolean apply(KongaTreeNode node)
    {
        // Example: a folder holding leaves "apple" and "pear" passes when the condition accepts
        // "apple", while a folder with no children fails.
        if (node.getAllowsChildren())
        {
            for (KongaTreeNode child : node.children())
            {
                if (apply(child))
                    return true;
            }
            return false;
        }
        else
        {
            return applyCondition(node);
        }
    }

    boolean applyCondition(KongaTreeNode node)
    {
        String name = node.getDisplayName();
        return condition.apply(name);
    }

    @Override
    public void hasBeenApplied(KongaTree tree)
    {
        tree.expandAllNonEmptyFolderNodes();
    }
}
