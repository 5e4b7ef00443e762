/*
 * Ties a help button's wiring to a window element's lifecycle. The button is built at
 * construction, help is enabled when the window creates its resources, and help is disabled when
 * the window disposes them. forToolbar registers a new resource on a window and returns its
 * toolbar-styled button.
 */
package org.alrania.application.ui.help;

import javax.swing.JButton;

import org.alrania.application.ui.window.AbstractWindowElementResource;
import org.alrania.application.ui.window.WindowElement;
import org.alrania.ui.widget.button.ButtonUtils;

public final class HelpButtonResource extends AbstractWindowElementResource {

    private final String helpId;
    private final JButton helpButton;


    public static JButton forToolbar(final WindowElement window, final String helpId) {
        final HelpButtonResource resource = new HelpButtonResource(helpId);
        // Registering lets the window call create and dispose, which attach and remove the help
        // listener.
        window.addResource(resource);
        return resource.getButtonForToolbar();
    }

    public HelpButtonResource(final String helpId) {
        this.helpId = helpId;
        helpButton = ApplicationUiHelp.createHelpButton(false);
    }

    public JButton getButton() {
        return helpButton;
    }

    public JButton getButtonForToolbar() {
        return ButtonUtils.configureButtonForToolBar(helpButton);
    }

    @Override
    public void create(final WindowElement window) {
        ApplicationUiHelp.getHelp().enableHelpOnButton(helpButton, helpId);
    }

    @Override
    public void dispose(final WindowElement window) {
        ApplicationUiHelp.getHelp().disableHelpOnButton(helpButton);
    }
}
