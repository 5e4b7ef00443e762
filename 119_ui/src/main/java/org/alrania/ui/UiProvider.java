/*
 * Contract for objects that place their UI on a canvas and accept focus.
 */
package org.alrania.ui;

public interface UiProvider
{
    void decorate(UiCanvas canvas);
    void requestFocus();
}
