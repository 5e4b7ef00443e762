/*
 * Acts as a part container that holds no parts and shows a large error label naming the console
 * whose configuration is wrong. It returns null for the active part and the tool bar items, and
 * ignores focus requests and connection changes.
 */
package org.alrania.integration.client.ui.admin.core.console;

import javax.swing.JComponent;
import javax.swing.JLabel;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.integration.client.server.ServerConnectionEvent;
import org.alrania.ui.UiCanvas;

final class NoPartContainer implements AdminConsolePartContainer {

    private final String consoleName;

    public NoPartContainer(String consoleName) {
        this.consoleName = consoleName;
    }

    @Override
    public AdminConsolePart getActivePart() {
        return null;
    }

    @Override
    public JComponent getToolBarContribution() {
        return null;
    }

    @Override
    public void decorate(UiCanvas canvas) {
        // The label uses HTML so the message breaks across lines, and the font is then enlarged to
        // 20 points.
        JLabel label = TextStyles.ErrorInfoText.makeLabel("<html>Configuration error: The " + consoleName
                + " configuration is incorrect." + "<br><br>" +
                "This is a bug. Please report it to Examplesoft Support.");
        label.setFont(label.getFont().deriveFont(20f));
        canvas.display(label);
    }

    @Override
    public void requestFocus() {
    }

    @Override
    public void serverConnectionChanged(ServerConnectionEvent evt) {
    }

}
