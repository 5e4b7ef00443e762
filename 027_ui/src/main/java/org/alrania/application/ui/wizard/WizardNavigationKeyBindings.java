/*
 * Adds Ctrl+Right and Ctrl+Left bindings to a component that ask a wizard for the next or previous
 * page. For each keystroke, any action the component already had for it in its focused input map
 * is recorded first, and the new binding runs that earlier action before the wizard request, so
 * existing behaviour is kept. All work happens in the private constructor called from install;
 * afterwards the instance is reachable only through the bound actions.
 */
package org.alrania.application.ui.wizard;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import org.alrania.ui.util.KeyBindingInstaller;
import org.alrania.ui.util.KeyUtils;

public final class WizardNavigationKeyBindings {

    private class NavigationAction extends AbstractAction {

        private final KeyStroke keyStroke;
        private final Action action;

        public NavigationAction(KeyStroke keyStroke, Action action) {
            this.keyStroke = keyStroke;
            this.action = action;
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            // A keystroke that had no earlier binding has no map entry, and then only the wizard
            // action runs.
            Action previousAction = originalActions.get(keyStroke);
            if (previousAction != null) {
                previousAction.actionPerformed(event);
            }
            action.actionPerformed(event);
        }
    }

    private final Wizard wizard;
    private final Map<KeyStroke, Action> originalActions;

    private WizardNavigationKeyBindings(Wizard wizard, JComponent c) {
        this.wizard = wizard;
        originalActions = Maps.newHashMap();
        KeyBindingInstaller installer = new KeyBindingInstaller(c);
        installMoveNext(installer, c);
        installMovePrevious(installer, c);
        installer.install();
    }

    public static void install(Wizard wizard, JComponent c) {
        Preconditions.checkNotNull(wizard, "wizard");
        Preconditions.checkNotNull(c, "c");
        new WizardNavigationKeyBindings(wizard, c);
    }

    private void installMoveNext(KeyBindingInstaller installer, JComponent c) {
        bindAction(
                new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent event) {
                        wizard.nextPageRequested();
                    }
                },
                new KeyStroke[]{ KeyUtils.getCtrlDown(KeyEvent.VK_RIGHT)}, installer, c);
    }

    private void installMovePrevious(KeyBindingInstaller installer, JComponent c) {
        bindAction(
                new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent event) {
                        wizard.previousPageRequested();
                    }
                },
                new KeyStroke[]{KeyUtils.getCtrlDown(KeyEvent.VK_LEFT)}, installer, c);
    }

    /**
     * The earlier action is captured before the new binding is added, and installer.install runs
     * only after both directions are added. The keystroke's text form serves as the binding's
     * action key.
     */
    private void bindAction(Action action, KeyStroke[] keys, KeyBindingInstaller installer, JComponent c) {
        for (KeyStroke keyStroke : keys) {
            storeOriginalActions(keyStroke, c);
            installer.addBinding(keyStroke, keyStroke.toString(), new NavigationAction(keyStroke, action));
        }
    }

    private void storeOriginalActions(KeyStroke keyStroke, JComponent c) {
        // Only the WHEN_FOCUSED input map is consulted; a key found there with no action in the
        // action map is stored as null and skipped when invoked.
        Object key = c.getInputMap(JComponent.WHEN_FOCUSED).get(keyStroke);
        if (key != null) {
            originalActions.put(keyStroke, c.getActionMap().get(key));
        }
    }
}
