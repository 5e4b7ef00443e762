package org.alrania.ui.widget.list;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import org.alrania.util.name.Nameable;

/**
 * Renders nameable values in a list. For non-nameables, it defaults to
 * {@link DefaultListCellRenderer}.
 *
 */
public class NameableRenderer extends DefaultListCellRenderer
{
    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index,
                                                  boolean isSelected, boolean cellHasFocus)
    {
        // The superclass sets colours, font, border and default text first; only the text is then
        // replaced by the name of a Nameable, or by the non-nameable hook's text otherwise.
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (value instanceof Nameable)
        {
            setText(getDisplayText(value));
        }
        else
        {
            setText(getDisplayTextForNonNameable(value));
        }
        return this;
    }

    private String getDisplayText(Object item)
    {
        if (item instanceof Nameable)
        {
            return ((Nameable) item).getName();
        }
        return getDisplayTextForNonNameable(item);
    }

    /**
     * Subclasses may override this; a null item gives an empty string.
     */
    protected String getDisplayTextForNonNameable(Object item)
    {
        return (item == null ? "" : item.toString());
    }
}
