package org.alrania.ui.util.decorator;

/**
 * <code>TreeNodeDecorator</code> decorates a tree node for display.
 */
public interface TreeNodeDecorator
{
//-----------------------------------------------------------------------------
// Instance Methods
//-----------------------------------------------------------------------------

   /**
    * Decorates the node.
    *
    * @param node  Tree node decorator
    */
   void decorate(TreeNodeDecor node);
}
