/*
 * Wraps either a JButton or a fixed-width separator behind one toolbar-entry type. The factory
 * methods build buttons from ready buttons, plain actions, or actions with a dictionary icon. The
 * icon size depends on the configured toolbar mode. addToToolBar places the entry into a Swing
 * toolbar, and setEnabled reaches the underlying button.
 */
package org.alrania.application.ui.window.toolbar;

import com.google.common.base.Preconditions;

import java.awt.Dimension;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JToolBar;

import org.alrania.application.ui.action.ActionDictionary;
import org.alrania.application.ui.action.ApplicationAction;
import org.alrania.ui.widget.button.KongaButton;

/**
 * Represents either a button or a separator in a toolbar.
 */
public abstract class ToolBarEntry {

    public static ToolBarEntry of(JButton button) {
        // A ready-made button is used as given. Only its focus painting is switched off by the
        // Button constructor.
        return new Button(Preconditions.checkNotNull(button, "button"));
    }

    public static ToolBarEntry of(Action action) {
        final JButton b = createButton(Preconditions.checkNotNull(action, "action"));
        return new Button(b);
    }

    public static ToolBarEntry of(ApplicationAction action, ActionDictionary dictionary) {
        // The ID used for the icon lookup is taken from the action itself.
        return of((Action) Preconditions.checkNotNull(action, "action"), action.getID(), dictionary);
    }

    public static ToolBarEntry of(Action action, String id, ActionDictionary dictionary) {
        final JButton b = createButton(Preconditions.checkNotNull(action, "action"), id, dictionary);
        return new Button(b);
    }

    /**
     * The mode is read on each call, so a configuration change only affects buttons created
     * afterwards.
     */
    private static JButton createButton(Action action, String id, ActionDictionary dictionary) {
        final JButton button = createButton(action);

        // The minimal mode uses the large icons.
        final Icon icon = ToolbarMode.getConfiguredMode() == ToolbarMode.MINIMAL ? dictionary.getLargeIcon(id)
                : dictionary.getMediumIcon(id);

        // When the dictionary has no icon for the ID, the button keeps the icon it already has.
        if (icon != null) {
            button.setIcon(icon);
        }
        return button;
    }

    private static JButton createButton(Action action) {
        return KongaButton.forToolbar(action);
    }

    public static ToolBarEntry separator() {
        return new Separator();
    }

 	/**
     * Adds this button to the specified tool bar.
     * 
     * @param jToolbar
     *            the Java tool bar
     */
    public abstract void addToToolBar(JToolBar jToolbar);

    /**
     * Sets the enabled state of this entry.
     * 
     * @param enabled
     *            the enabled state
     */
    public abstract void setEnabled(boolean enabled);

    private static final class Button extends ToolBarEntry {

        private final JButton button;

        public Button(JButton button) {
            this.button = button;
            // Called for every button, including those passed in ready-made.
            button.setFocusPainted(false);
        }

        @Override
        public void addToToolBar(JToolBar jToolbar) {
            jToolbar.add(button);
        }

        @Override
        public void setEnabled(boolean enabled) {
            button.setEnabled(enabled);
        }
    }

    private static final class Separator extends ToolBarEntry {

        @Override
        public void addToToolBar(JToolBar jToolbar) {
            // Adds a fixed gap 5 pixels wide and 0 pixels high instead of the default separator
            // size.
            jToolbar.addSeparator(new Dimension(5, 0));
        }

        /**
         * Separators have no enabled state, so this does nothing.
         */
        @Override
        public void setEnabled(boolean enabled) {
            // Do nothing.
        }
    }
}
