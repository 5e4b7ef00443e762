/*
 * Adapts a Swing Action into a console launcher. The label shows the action's name, large icon and
 * tooltip, launching runs the action, and the context menu receives the action itself.
 */
package org.alrania.integration.client.ui.admin.core.console;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.action.ActionUtils;
import org.alrania.ui.widget.popup.KongaPopupMenu;

final class DefaultConsoleLauncher implements ConsoleLauncher {

    private final Action action;
    private final JComponent ui;

    /**
     * action must be assigned before createLabel runs, because the label reads its name, icon and
     * tooltip from the action.
     */
    public DefaultConsoleLauncher(Action action) {
        this.action = action;
        this.ui = createLabel();
    }

    @Override
    public String getName() {
        // The raw action name is passed through the mnemonic factory's asText before it is shown.
        String name = (String) action.getValue(Action.NAME);
        return ApplicationResources.MNEMONIC_FACTORY.asText(name);
    }

    @Override
    public void launch() {
        // Passes this launcher and the string "activate" along with the action.
        ActionUtils.run(action, this, "activate");
    }

    @Override
    public void addToContextMenu(KongaPopupMenu menu) {
        menu.add(action);
    }

    @Override
    public void decorate(UiCanvas canvas) {
        canvas.display(ui);
    }

    @Override
    public void requestFocus() {
        ui.requestFocusInWindow();
    }

    private JLabel createLabel() {
        JLabel label = new JLabel(getName());
        label.setIcon((Icon) action.getValue(Action.LARGE_ICON_KEY));
        label.setToolTipText((String) action.getValue(Action.SHORT_DESCRIPTION));
        TextStyles.AdminHintBold.makeOver(label);
        return label;
    }
}
