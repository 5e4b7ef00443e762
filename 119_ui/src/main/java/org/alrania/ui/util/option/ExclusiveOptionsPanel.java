package org.alrania.ui.util.option;

import com.google.common.collect.Sets;

import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JToggleButton;

import org.alrania.system.callback.Receiver;
import org.alrania.ui.util.Orientation;
import org.alrania.ui.widget.button.KongaRadioButton;

/**
 * Allows to select only one option, using radio buttons.
 */
public final class ExclusiveOptionsPanel<T extends Option> extends AbstractOptionsPanel<T>
{
    /**
     * One group per panel, so at most one of its radio buttons is selected.
     */
    private final ButtonGroup buttonGroup;

    public ExclusiveOptionsPanel(T[] options, T defaultOption, Orientation orientation)
    {
        // A null defaultOption gives a set holding only null, so no button starts selected.
        super(options, Sets.newHashSet(defaultOption), orientation);
        buttonGroup = new ButtonGroup();
    }

    /**
     * Returns the selected option. This should be safe to call at any time, but
     * when the panel has not been added to the UI the default option will be
     * returned.
     */
    public final T getSelectedOption()
    {
        List<T> selected = getSelectedOptions();
        // Returns null when no button is selected, for example with a null default and no choice
        // made yet.
        return selected.isEmpty() ? null : selected.get(0);
    }

    @Override
    protected final JToggleButton createSelectorButton(final T option, boolean select)
    {
        KongaRadioButton radioButton = new KongaRadioButton("", select);
        buttonGroup.add(radioButton);

        // notify selection or deselection
        registerSelectionListener(radioButton, option);

        return radioButton;
    }

    private void registerSelectionListener(KongaRadioButton radioButton, final T option)
    {
        radioButton.addSelectionChangeListener(new Receiver<Boolean>()
        {
            @Override
            public void handle(Boolean selected)
            {
                // Only the newly selected button reports. The button the group deselects stays
                // silent, so each change produces one event.
                if (selected)
                {
                    fireSelectionChanged(option);
                }
            }
        });
    }
}
