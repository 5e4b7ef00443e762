/*
 * Decorates another list renderer by adding empty padding, taken from the given insets, around the
 * component it returns. The padding border is built once in the constructor and shared by every
 * cell. For a JComponent, an existing border is combined with the padding through BorderBuilder,
 * and a component with no border gets the padding alone; any other component is returned
 * unchanged.
 */
package org.alrania.ui.widget.list;

import java.awt.Component;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;

import org.alrania.ui.Empty;
import org.alrania.ui.util.border.BorderBuilder;
import org.alrania.ui.util.decorator.DefaultListDecorRenderer;

/**
 * An empty border drawing list renderer decorator.
 *
 */
public class PaddingListRenderer implements ListCellRenderer
{
    private final ListCellRenderer toPad;
    private final Border padding;

    /**
     * Constructor.
     */
    public PaddingListRenderer(Insets insets)
    {
        // Pads the default decorated list renderer.
        this(new DefaultListDecorRenderer(), insets);
    }

    /**
     * Constructor.
     *
     * @param toPad The renderer to pad.
     */
    public PaddingListRenderer(ListCellRenderer toPad, Insets insets)
    {
        if (toPad == null)
        {
            throw new NullPointerException("toPad");
        }

        this.toPad = toPad;
        // Built once and reused for every rendered cell.
        this.padding = Empty.border(insets);
    }

    public Component getListCellRendererComponent(
        JList list, Object value, int index,
        boolean isSelected, boolean cellHasFocus)
    {
        Component component = toPad.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (component instanceof JComponent)
        {
            JComponent jcomponent = (JComponent) component;
            // The border is read after the wrapped renderer has run, so whatever border it set for
            // this cell is combined with the padding rather than replaced.
            Border border = jcomponent.getBorder();
            if (border != null)
            {
                jcomponent.setBorder(new BorderBuilder(jcomponent.getBorder(), padding));
            }
            else
            {
                jcomponent.setBorder(padding);
            }
        }
        return component;
    }
}
