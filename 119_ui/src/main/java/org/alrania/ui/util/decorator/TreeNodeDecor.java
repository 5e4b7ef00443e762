package org.alrania.ui.util.decorator;

import javax.swing.Icon;
import javax.swing.JTree;

import org.alrania.ui.widget.text.TextDecorator;

/**
 * <code>TreeNodeDecor</code> decorates a node in a tree.
 */
public interface TreeNodeDecor
{
//-----------------------------------------------------------------------------
// Instance Methods
//-----------------------------------------------------------------------------

   /**
    * Gets the tree this node decorator was created for.
    *
    * @return
    *    Tree, possibly <code>null</code>
    */
   JTree getTree();

   /**
    * Sets the node icon.
    *
    * @param icon  Icon, or <code>null</code> to use the default icon
    */
   void setIcon(Icon icon);

   /**
    * Sets the node display text.
    *
    * @param s  Display text
    */
   void setText(String s);

   /**
    * Sets a tool tip for the node.
    *
    * @param tip  Tool tip, or <code>null</code> for none
    */
   void setToolTip(String tip);

   /**
    * Sets the node's style.
    *
    * @param style
    *    Text style
    */
   void setTextStyle(TextDecorator style);

   /**
    * Sets whether the node is enabled.
    *
    * @param enable  Enable? (otherwise disable)
    */
   void setEnabled(boolean enable);


   /**
    * Is the node expanded?
    *
    * @return
    *    <code>true</code> if the node is expanded, <code>false</code> it not
    */
   boolean isExpanded();

   /**
    * Is the node selected?
    *
    * @return
    *    <code>true</code> if the node is selected, <code>false</code> it not
    */
   boolean isSelected();
}
