/*
 * Adapts a Swing toggle button to OptionSelector, so an option can label the button and read or
 * change its state.
 */
package org.alrania.ui.util.option;

import javax.swing.JToggleButton;

import org.apache.commons.lang.StringUtils;

public final class ToggleButtonOptionSelector<T extends Option> implements OptionSelector<T>
{
    private final T option;
    private final JToggleButton button;

    public ToggleButtonOptionSelector(T option, JToggleButton button)
    {
        this.option = option;
        this.button = button;
        // Called last, after both fields are set, because the option calls back into setText or
        // setDescription on this selector.
        option.decorate(this);
    }

    @Override
    public T getOption()
    {
        return option;
    }

    @Override
    public boolean isSelected()
    {
        return button.isSelected();
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        button.setEnabled(enabled);
    }

    @Override
    public void setSelected(boolean select)
    {
        button.setSelected(select);
    }

    @Override
    public void setText(String text)
    {
        button.setText(text);
    }

    @Override
    public void setDescription(String description)
    {
        // A null or empty description becomes null, which removes the tooltip instead of showing
        // an empty one.
        button.setToolTipText(StringUtils.isEmpty(description) ? null : description);
    }
}
