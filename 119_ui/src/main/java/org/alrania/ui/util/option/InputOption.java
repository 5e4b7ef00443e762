package org.alrania.ui.util.option;

import org.alrania.ui.UiProvider;

/**
 * A selectable option that also needs to be filled in.
 */
public interface InputOption<T> extends Option, UiProvider
{
    T getValue();

    /**
     * The panel sets this as the option's radio button toggles.
     */
    boolean isActive();

    void setActive(boolean active);
}
