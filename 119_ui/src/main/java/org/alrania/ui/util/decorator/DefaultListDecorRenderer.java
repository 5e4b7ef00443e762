package org.alrania.ui.util.decorator;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.border.Border;

/**
 * <code>DefaultListDecorRenderer</code> renders list cells.
 */
public class DefaultListDecorRenderer extends DefaultListCellRenderer
   implements
      ListDecor
{
//-----------------------------------------------------------------------------
// Fields
//-----------------------------------------------------------------------------

   private JList list;
   /**
    * Applied after the superclass and the decorator, so it replaces the focus and selection border
    * that DefaultListCellRenderer sets.
    */
   private Border customBorder;

//-----------------------------------------------------------------------------
// Public Instance Methods
//-----------------------------------------------------------------------------

   /**
    * Sets a custom border to use for every rendered cell.
    *
    * @param border
    *    Custom border, or <code>null</code> to use the default border
    */
   public final void setCustomBorder(Border border)
   {
      customBorder = border;
   }

   /**
    * {@inheritDoc}
    */
   public final Font getListFont()
   {
      // Null until the first cell is rendered, since list is only captured in
      // getListCellRendererComponent.
      return (list != null) ? list.getFont() : null;
   }

   /**
    * {@inheritDoc}
    */
   public Color getTextColor()
   {
      return (list != null) ? list.getForeground() : null;
   }

   /**
    * {@inheritDoc}
    */
   public void setTextColor(Color color)
   {
      setForeground(color);
   }


   /**
    * {@inheritDoc}
    */
   @Override
   public Component getListCellRendererComponent(JList list, Object value,
      int index, boolean isSelected, boolean cellHasFocus)
   {
      // Stored before decorate so getListFont and getTextColor return this list's values while the
      // item decorates itself.
      this.list = list;

      // DefaultListCellRenderer.getListCellRendererComponent() sets the
      // default text, font, colours and border:
      super.getListCellRendererComponent(list, value, index, isSelected,
         cellHasFocus);
      setToolTipText(null);

      // Miscellaneous stuff from ListDecorator:
      if(value instanceof ListDecorator)
         ((ListDecorator)value).decorate(this, isSelected);

      // If specified, use a custom border:
      if(customBorder != null)
         setBorder(customBorder);

      // The same component is returned for every cell, so each call must reset whatever the
      // previous cell changed.
      return this;
   }

   /**
    * {@inheritDoc}
    */
   public void setToolTip(String toolTip)
   {
      super.setToolTipText(toolTip);
   }
}
