/*
 * Creates a help button already wired to a help id, and uses a window listener to remove that
 * wiring when the given window closes. It needs no window element lifecycle.
 */
package org.alrania.application.ui.help;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;

import org.alrania.ui.widget.button.ButtonUtils;

public final class WindowHelpButton {

    private final JButton helpButton;


    public WindowHelpButton(final Window window, final String helpId, final boolean includeText) {
        helpButton = ApplicationUiHelp.getHelp().createAndConfigureHelpButton(helpId, includeText);

        window.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(final WindowEvent ev) {
                ApplicationUiHelp.getHelp().disableHelpOnButton(helpButton);
            }
        });
    }

    public JButton getButton() {
        return helpButton;
    }

    public JButton getButtonForToolbar() {
        return ButtonUtils.configureButtonForToolBar(helpButton);
    }
}
