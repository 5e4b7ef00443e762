package org.alrania.ui.util.decorator;

import java.awt.Color;
import java.awt.Font;

import javax.swing.Icon;

/**
 * <code>ListDecor</code> decorates list cells.
 */
public interface ListDecor
{
//-----------------------------------------------------------------------------
// Instance Methods
//-----------------------------------------------------------------------------

   /**
    * Sets the cell icon.
    *
    * @param icon  Icon, or <code>null</code> for none
    */
   void setIcon(Icon icon);

   /**
    * Sets the cell display text.
    *
    * @param s  Display text
    */
   void setText(String s);

   /**
    * Sets a tool tip for the cell.
    *
    * @param toolTip  Tool tip, or <code>null</code> for none
    */
   void setToolTip(String toolTip);

   /**
    * Sets the cell's font.
    *
    * @param font
    *    Font for both selected and unselected cells
    */
   void setFont(Font font);

   /**
    * Sets the cell's text colour.
    *
    * @param color
    *    Colour for the cell text
    */
   void setTextColor(Color color);

   /**
    * Gets the list's font.
    *
    * @return
    *    Font, or <code>null</code> if the list is not known
    */
   Font getListFont();

   /**
    * Gets the list's text colour.
    *
    * @return
    *    Text colour, or <code>null</code> if the list is not known
    */
   Color getTextColor();
}
