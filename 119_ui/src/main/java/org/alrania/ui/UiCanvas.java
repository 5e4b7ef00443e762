package org.alrania.ui;

import java.awt.Component;

/**
 * Receives the component that a UiProvider hands over in decorate.
 */
public interface UiCanvas
{
    /**
     * Displays a component within the canvas.
     *
     * @param component the component to be shown in the canvas
     */
    void display(Component component);
}
