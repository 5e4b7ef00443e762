/*
 * Wraps exactly one part and adds no chrome of its own. That part is always the active one and
 * contributes no toolbar component. Decoration, focus and connection events go straight to it.
 */
package org.alrania.integration.client.ui.admin.core.console;

import javax.swing.JComponent;

import org.alrania.integration.client.server.ServerConnectionEvent;
import org.alrania.ui.UiCanvas;

final class SinglePartContainer implements AdminConsolePartContainer {

    private final AdminConsolePart part;

    public SinglePartContainer(final AdminConsolePart part) {
        this.part = part;
    }

    @Override
    public AdminConsolePart getActivePart() {
        return part;
    }

    @Override
    public JComponent getToolBarContribution() {
        // There is no toolbar contribution, so the page receives null as its title decoration.
        return null;
    }

    @Override
    public void decorate(final UiCanvas canvas) {
        part.decorate(canvas);
    }

    @Override
    public void requestFocus() {
        part.requestFocus();
    }

    @Override
    public void serverConnectionChanged(final ServerConnectionEvent event) {
        part.serverConnectionChanged(event);
    }
}
