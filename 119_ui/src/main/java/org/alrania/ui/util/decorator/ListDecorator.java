package org.alrania.ui.util.decorator;

/**
 * <code>ListDecorator</code> is implemented by list items to decorate a cell.
 */
public interface ListDecorator
{
//-----------------------------------------------------------------------------
// Instance Methods
//-----------------------------------------------------------------------------

   /**
    * Decorates this cell in a list.
    *
    * @param decor       List cell decorator
    * @param isSelected  Is the cell currently selected?
    */
   void decorate(ListDecor decor, boolean isSelected);
}
