/*
 * Checkbox form of the option panel: any number of options can be checked, and each click reports
 * the full current selection.
 */
package org.alrania.ui.util.option;

import com.google.common.collect.Sets;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JToggleButton;

import org.alrania.ui.util.Orientation;
import org.alrania.ui.widget.button.KongaCheckBox;

/**
 * A list of checkboxes.
 */
public final class MultipleOptionsPanel<T extends Option> extends AbstractOptionsPanel<T>
{
    public MultipleOptionsPanel(T[] options, T[] defaultSelectedOptions, Orientation orientation)
    {
        super(options, Sets.newHashSet(defaultSelectedOptions), orientation);
    }

    @Override
    protected JToggleButton createSelectorButton(T option, boolean select)
    {
        KongaCheckBox checkBox = new KongaCheckBox(select);

        // notify selection or deselection
        registerSelectionListener(checkBox);

        return checkBox;
    }

    private void registerSelectionListener(JCheckBox checkBox)
    {
        // Action events come from clicks and doClick but not from setSelected, so a selection made
        // through the base class's setter methods sends no notification.
        checkBox.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                fireSelectionChanged();
            }
        });
    }
}
