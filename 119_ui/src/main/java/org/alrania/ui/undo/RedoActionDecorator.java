/*
 * Singleton decorator that gives a Swing action the localized "Redo" name from UiResourceBundle
 * and the redo accelerator from KeyUtils.
 */
package org.alrania.ui.undo;

import javax.swing.Action;

import org.alrania.ui.action.ActionDecorator;
import org.alrania.ui.resources.UiResourceBundle;
import org.alrania.ui.util.KeyUtils;

/**
 * Standard redo action decorator. <br>
 *
 */
public enum RedoActionDecorator implements ActionDecorator
{
    /**
     * Single instance.
     */
    INSTANCE;

    @Override
    public void decorate(Action action)
    {
        action.putValue(Action.NAME, UiResourceBundle.getString("Redo"));
        action.putValue(Action.ACCELERATOR_KEY, KeyUtils.REDO);
    }
}
