/*
 * Tree node wrapping one attribute. Its label text and tooltip are computed once at construction,
 * while its text style and enabled state stay mutable and are pushed to the tree's decor each time
 * decorate is called. Instances come only from the static create factory.
 */
package org.alrania.integration.client.ldap.ui;

import java.awt.Color;
import java.awt.Font;

import org.alrania.integration.ldap.structure.LdapStructureAttribute;
import org.alrania.integration.ldap.structure.LdapUtils;
import org.alrania.ui.util.decorator.TreeNodeDecor;
import org.alrania.ui.util.decorator.TreeNodeDecorator;
import org.alrania.ui.widget.text.TextDecorator;
import org.alrania.ui.widget.tree.DefaultKongaTreeNode;
import org.alrania.ui.widget.tree.KongaTreeNode;

/**
 * A tree node representing an {@link LdapStructureAttribute}.
 */
public final class AttributeNode extends DefaultKongaTreeNode implements TreeNodeDecorator
{
   private final String display;
   private final String tooltip;
   private TextDecorator textStyle;
   private boolean enabled;

   private AttributeNode(KongaTreeNode parent, LdapStructureAttribute attribute)
   {
      super(parent, attribute, false);
      // Label and tooltip are fixed here, so changes to the attribute after construction do not
      // show in the node.
      display = "[ A ] " + LdapUtils.getRepresentation(attribute); //$NON-NLS-1$
      tooltip = new AttributeToolTip(attribute).get();
      enabled = true;
   }

   /**
    * Creates an AttributeNode.
    *
    * @param parent parent
    * @param attribute attribute
    * @return attribute node
    */
   public static AttributeNode create(KongaTreeNode parent, LdapStructureAttribute attribute)
   {
      return new AttributeNode(parent, attribute);
   }

   @Override
   public LdapStructureAttribute getUserObject()
   {
      // The cast matches the attribute that the constructor hands to the superclass as the user
      // object.
      return (LdapStructureAttribute) super.getUserObject();
   }

   @Override
   public void decorate(TreeNodeDecor decor)
   {
      decor.setText(display);
      decor.setToolTip(tooltip);

      // Without an explicit style, a default is built lazily from the first decor seen; calling
      // setTextStyle(null) makes the next decorate rebuild it.
      if (textStyle == null)
      {
         textStyle = getDefaultStyle(decor);
      }
      decor.setTextStyle(textStyle);

      // Attribute nodes show no icon; it is cleared explicitly on each decoration.
      decor.setIcon(null);
      decor.setEnabled(enabled);
   }

   public String getDisplayName()
   {
      return display;
   }

   /**
    * Sets the text style.
    *
    * @param textStyle text style
    */
   public void setTextStyle(TextDecorator textStyle)
   {
      this.textStyle = textStyle;
   }

   /**
    * Sets whether node is enabled.
    *
    * @param enabled node is enabled
    */
   public void setEnabled(boolean enabled)
   {
      this.enabled = enabled;
   }

   /**
    * The returned style reads the font from the decor's tree on each call, so it follows later
    * font changes on that tree, and it always uses black text.
    */
   private static TextDecorator getDefaultStyle(final TreeNodeDecor decor)
   {
      return new TextDecorator()
      {
         @Override
         public Font getFont()
         {
            return decor.getTree().getFont();
         }

         @Override
         public Color getTextColor()
         {
            return Color.BLACK;
         }
      };
   }
}
