/*
 * Input option with nothing to fill in: its UI and focus methods do nothing, its value is the
 * object given at construction, and the only visible part is the label it puts on its selector.
 * The active flag is only stored, for the owning panel to set as the option's button toggles.
 */
package org.alrania.ui.util.option;

import org.alrania.ui.UiCanvas;

/**
 * An option with no fields, but that may be selected.
 */
public final class NoUiInputOption<T> implements InputOption<T>
{
    private boolean active;

    private final T option;
    private final String selectorText;

    public NoUiInputOption(T option, String selectorText)
    {
        this.option = option;
        this.selectorText = selectorText;
    }

    @Override
    public void decorate(UiCanvas container)
    {
    }

    @Override
    public void requestFocus()
    {
    }

    @Override
    public void decorate(OptionSelector<?> selector)
    {
        selector.setText(selectorText);
    }

    @Override
    public T getValue()
    {
        return option;
    }

    @Override
    public boolean isActive()
    {
        return active;
    }

    @Override
    public void setActive(boolean active)
    {
        this.active = active;
    }
}
