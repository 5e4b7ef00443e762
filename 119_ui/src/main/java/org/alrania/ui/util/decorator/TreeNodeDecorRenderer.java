package org.alrania.ui.util.decorator;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.alrania.ui.widget.text.TextDecorator;
import org.alrania.ui.widget.tree.KongaTreeNode;
import org.alrania.ui.widget.tree.NodeStatus;

/**
 * <code>TreeNodeDecorRenderer</code> decorates a node in a tree.
 */
public class TreeNodeDecorRenderer extends DefaultTreeCellRenderer
   implements
      TreeNodeDecor
{
//-----------------------------------------------------------------------------
// Fields
//-----------------------------------------------------------------------------

   private JTree tree;
   /**
    * Captured on each call so a decorator can read the state of the node being rendered through
    * isSelected and isExpanded.
    */
   private boolean isSelected;
   private boolean isExpanded;

   /**
    * When true, undecorated nodes get their display text as tool tip; when false, their tool tip
    * is cleared.
    */
   private boolean useDefaultToolTip;

//-----------------------------------------------------------------------------
// Instance Methods
//-----------------------------------------------------------------------------

   /**
    * {@inheritDoc}
    */
   public Component getTreeCellRendererComponent(JTree tree, Object value,
      boolean isSelected, boolean isExpanded, boolean isLeaf, int row,
      boolean hasFocus)
   {
      // These three must be set before decorate so getTree, isSelected, isExpanded and setEnabled
      // see the current node and tree.
      this.tree = tree;
      this.isSelected = isSelected;
      this.isExpanded = isExpanded;

      super.getTreeCellRendererComponent(tree, value, isSelected, isExpanded,
         isLeaf, row, hasFocus);

      // A decorator takes over text, icon, style and tool tip entirely; the tree font and
      // KongaTreeNode handling below are skipped for it.
      if(value instanceof TreeNodeDecorator)
      {
         // Allow the decorator to handle the text, icon, style, and tool tip:
         ((TreeNodeDecorator)value).decorate(this);
      }
      else
      {
         // Apply the tree font:
         setFont(tree.getFont());

         if(value instanceof KongaTreeNode)
         {
            KongaTreeNode node = (KongaTreeNode)value;
            setText(node.getDisplayName());
            NodeStatus status = isExpanded ?
               NodeStatus.OPENED : NodeStatus.CLOSED;
            // The opened or closed icon is chosen from the expansion state passed in, not from the
            // node.
            setIcon(node.getNodeIcon(status));
         }

         if(useDefaultToolTip)
            setToolTipText(getText());
         else
            setToolTipText(null);
      }

      return this;
   }

   /**
    * {@inheritDoc}
    */
   public JTree getTree()
   {
      return tree;
   }

   /**
    * {@inheritDoc}
    */
   public boolean isExpanded()
   {
      return isExpanded;
   }

   /**
    * {@inheritDoc}
    */
   public boolean isSelected()
   {
      return isSelected;
   }

   /**
    * {@inheritDoc}
    */
   public void setTextStyle(TextDecorator decorator)
   {
      Font font = decorator.getFont();
      if(font == null)
         font = tree.getFont();
      setFont(font);
      // Selected nodes keep the selection foreground set by the superclass.
      if(!isSelected)
         setForeground(decorator.getTextColor());
   }

   /**
    * {@inheritDoc}
    */
   public void setToolTip(String tip)
   {
      setToolTipText(tip);
   }

   /**
    * Sets whether to use the node's display text as the default tool tip.
    *
    * @param yes  Use the default tool tip? (otherwise disable the tool tip)
    */
   public void setUseDefaultToolTip(boolean yes)
   {
      useDefaultToolTip = yes;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void setEnabled(boolean enable)
   {
      // A node never appears enabled inside a disabled tree; with no tree captured yet, the flag
      // is used as given.
      super.setEnabled((tree != null) ? (tree.isEnabled() && enable) : enable);
   }
}
