package org.alrania.ui.util.option;

/**
 * A selectable option that knows how to decorate its own selector.
 */
public interface Option
{
    /**
     * Called once from the ToggleButtonOptionSelector constructor to set the button's text or
     * tooltip.
     */
    void decorate(OptionSelector<?> selector);
}
