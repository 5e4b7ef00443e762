/*
 * A tree node predicate built on Guava's Predicate; the NONE constant rejects every node it is
 * given.
 */
package org.alrania.ui.widget.tree;

import com.google.common.base.Predicate;

public interface KongaTreeFilter extends Predicate<KongaTreeNode>
{
    @Override
    boolean apply(KongaTreeNode input);

    static KongaTreeFilter NONE = new KongaTreeFilter()
    {
        @Override
        public boolean apply(KongaTreeNode input)
        {
            return false;
        }
    };
}
