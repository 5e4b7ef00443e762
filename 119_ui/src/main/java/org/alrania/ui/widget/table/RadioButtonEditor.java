/*
 * Edits a Boolean cell with a radio button that ends editing as soon as it is clicked. When
 * editing starts, the button takes the cell's value and copies the background and border of the
 * cell's renderer, so it looks like the rendered cell.
 */
package org.alrania.ui.widget.table;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellEditor;

/**
 * Implements a radio button editor for table cells.
 */
public final class RadioButtonEditor extends AbstractCellEditor
    implements TableCellEditor
{
    private final JRadioButton button;
    
    public RadioButtonEditor()
    {
        this(new JRadioButton());
    }
    
    public RadioButtonEditor( JRadioButton button )
    {
        this.button = button;
        // Stopping on each click means the table reads the new state at once, with no separate
        // commit step.
        button.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed( ActionEvent e )
            {
                fireEditingStopped();
            }});
        // Keeps a click from moving keyboard focus from the table to the button.
        button.setRequestFocusEnabled(false);
        button.setHorizontalAlignment(SwingConstants.CENTER);
        button.setOpaque(false);
    }
    
    @Override
    public Object getCellEditorValue()
    {
        return button.isSelected();
    }

    @Override
    public Component getTableCellEditorComponent( JTable table, Object value,
        boolean isSelected, int row, int column )
    {
        // The value must be a non-null Boolean; unboxing anything else fails here.
        boolean selected = (Boolean)value;
        button.setSelected(selected);
        // Asks the renderer for the component it would draw, with hasFocus true, purely to copy
        // its look onto the button.
        Component rendererComp =
            table.getCellRenderer(row, column).getTableCellRendererComponent(
                table, value, isSelected, true, row, column);
        if ( rendererComp != null )
        {
            button.setOpaque(true);
            button.setBackground(rendererComp.getBackground());
            if ( rendererComp instanceof JComponent )
            {
                button.setBorder(((JComponent)rendererComp).getBorder());
            }
        }
        else
        {
            // With no renderer component, the button stays transparent so the table's own
            // background shows through.
            button.setOpaque(false);
        }
        return button;
    }
    
}
