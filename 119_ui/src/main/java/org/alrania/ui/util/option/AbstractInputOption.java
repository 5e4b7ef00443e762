/*
 * Gives InputOption implementations the active flag as a plain field, so subclasses implement only
 * the rest of the interface; the flag starts false.
 */
package org.alrania.ui.util.option;

/**
 * Base class of input options: keeps the active flag that the options panel sets.
 */
public abstract class AbstractInputOption<T> implements InputOption<T>
{
    private boolean active;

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
