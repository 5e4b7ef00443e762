/*
 * Singleton decorator that gives a Swing action the localized "Undo" name from UiResourceBundle
 * and the undo accelerator from KeyUtils.
 */
package org.alrania.ui.undo;

import javax.swing.Action;

import org.alrania.ui.action.ActionDecorator;
import org.alrania.ui.resources.UiResourceBundle;
import org.alrania.ui.util.KeyUtils;

/**
 * Undo action decorator. <br>
 *
 */
public enum UndoActionDecorator implements ActionDecorator
{
    /**
     * Single instance.
     */
    INSTANCE;

    @Override
    public void decorate(Action action)
    {
        action.putValue(Action.NAME, UiResourceBundle.getString("Undo"));
        action.putValue(Action.ACCELERATOR_KEY, KeyUtils.UNDO);
    }
}
